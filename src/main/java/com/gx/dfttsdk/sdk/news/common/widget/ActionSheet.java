/*
 * Builds a plain AlertDialog holding a list of choices and a negative cancel button, and reports
 * through one listener. The Builder stores the cancel title, the items, the outside-touch flag and
 * the listener; show creates the dialog, wires it to the listener and displays it at once. An item
 * tap reports its index and then a dismissal with isCancel false. The cancel button, the back key
 * or an outside touch report a dismissal with isCancel true.
 */
package com.gx.dfttsdk.sdk.news.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/** A sheet of choices with a cancel button, built with create(...).…show(). */
public class ActionSheet {
    public interface ActionSheetListener {
        void onSheetDismiss(ActionSheet actionSheet, boolean isCancel);

        void onSheetItemClick(ActionSheet actionSheet, int index);
    }

    private AlertDialog dialog;

    public static Builder create(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancel;
        /**
         * Empty by default, so show without addItems gives a sheet with only the cancel button.
         */
        private String[] items = {};
        private boolean cancelableOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancel = title;
            return this;
        }

        public Builder addItems(String... items) {
            // Replaces rather than appends, so a second call drops the items of the first.
            this.items = items;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOutside = cancelable;
            return this;
        }

        /**
         * Must be set before show, since every dialog path calls the listener directly.
         */
        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Created before the dialog so the click callbacks can hand this sheet back, even
            // though its dialog field is filled in just after.
            final ActionSheet sheet = new ActionSheet();
            sheet.dialog = new AlertDialog.Builder(context)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onSheetItemClick(sheet, which);
                            listener.onSheetDismiss(sheet, false);
                        }
                    })
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onSheetDismiss(sheet, true);
                        }
                    }).create();
            // Governs outside touches only; the back key still cancels because the dialog stays
            // cancelable.
            sheet.dialog.setCanceledOnTouchOutside(cancelableOutside);
            sheet.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    listener.onSheetDismiss(sheet, true);
                }
            });
            sheet.dialog.show();
            return sheet;
        }
    }
}
