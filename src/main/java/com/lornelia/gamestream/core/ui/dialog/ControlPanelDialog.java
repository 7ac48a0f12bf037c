/*
 * A dialog fragment that shows a control panel over the game stream, with two tabs: one holds
 * action buttons and switches, the other shows session usage loaded from the server.
 * onCreateDialog inflates the layout, binds the views and then wires the listeners. Each action
 * click is passed to an OperateListener set by the host, and the click is ignored while no
 * listener is set. Choosing the usage tab sends a request with the session cid and ctype read from
 * the arguments, and the reply's callback fills or hides the usage views. onResume re-selects the
 * auxiliary tab, and onPause cancels pending requests and clears the flag that show(Activity)
 * checks.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.dialog.FixedDialogFragment;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.widget.switchbutton.SwitchButton;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * 控制面板
 *
 */
public class ControlPanelDialog extends FixedDialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the fragment arguments in setupListeners and sent with every usage request;
     * Bundle.getString gives null when a key is absent.
     */
    private String sessionCid;
    private String sessionCtype;
    /**
     * Hidden when the reply's getIsShowUsedMoney flag is 0, shown for any other value.
     */
    LinearLayout consumedLayout;
    TextView onlineTimeTitle;

    /**
     * Every click handler checks this listener for null first, so with no listener set only the
     * close and mouse-mode controls do anything.
     */
    public interface OperateListener {

        void onClickedHungUp();

        void onCLickedSystemReset();

        void onClickedQuality();

        void onClickedRestart();

        void onCLickedExitUse();

        void onClickedScreenCut();

        void onClickedCseCombinationKey();

        void onClickedAtCombinationKey();

        void onClickedShowKeyboard(boolean isShow);

        /**
         * Unlike onClickedShowKeyboard, this gets no checked state, so the receiver has to keep
         * track of the mode itself.
         */
        void onClickedIsMouseMode();

        void onClickedReCharge();
    }

    /**
     * setupListeners dereferences getArguments(), so the bundle must be non-null and should carry
     * the KEY_SESSION_CID and KEY_SESSION_CTYPE strings.
     */
    public static ControlPanelDialog newInstance(Bundle bundle) {
        ControlPanelDialog dialogFragment = new ControlPanelDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and bindViews has to run before
        // setupListeners because that method dereferences the bound view fields.
        Dialog dialog = new Dialog(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dl_dialog_control_panel, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bindViews(contentView);
        setupListeners();
        dialog.setContentView(contentView);
        return dialog;
    }


    /**
     * 绑定控件
     */
    private void bindViews(View contentView) {
        // Each cast assumes the widget type used in dl_dialog_control_panel; a different type
        // throws ClassCastException when the dialog is created, and an id absent from the layout
        // leaves its field null.
        screenCutButton = (ImageView) contentView.findViewById(R.id.iv_screen_cut);
        cseCombinationKeyButton = (ImageView) contentView.findViewById(R.id.iv_cse_combination_key);
        atCombinationKeyButton = (ImageView) contentView.findViewById(R.id.iv_at_combination_key);
        auxiliaryFuncLayout = (LinearLayout) contentView.findViewById(R.id.ll_auxiliary_func);
        userSituationLayout = (LinearLayout) contentView.findViewById(R.id.ll_user_situtation);
        modeSwitchLayout = (LinearLayout) contentView.findViewById(R.id.ll_2d_3d_mode_switch);
        modeSwitchIcon = (ImageView) contentView.findViewById(R.id.iv_2d_3d_mode_switch);
        auxiliaryFunctionRadio = (RadioButton) contentView.findViewById(R.id.rbtn_auxiliary_function);
        useSituationRadio = (RadioButton) contentView.findViewById(R.id.rbtn_use_situation);
        loadingUserSituationLayout = (LinearLayout) contentView.findViewById(R.id.ll_loading_user_situation);
        consumedLayout = (LinearLayout) contentView.findViewById(R.id.ll_has_consumed);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close_control_panel);
        onlineTimeTitle = (TextView) contentView.findViewById(R.id.tv_online_time_title);
        onlineTimeValue = (TextView) contentView.findViewById(R.id.tv_online_time_value);
        hasBeenConsumedValue = (TextView) contentView.findViewById(R.id.tv_has_been_consumed_value);
        consumedIntegralValue = (TextView) contentView.findViewById(R.id.tv_has_been_consumed_integral_value);
        consumedIntegralLabel = (TextView) contentView.findViewById(R.id.tv_has_been_consumed_integral);
        cloudBeansBalanceValue = (TextView) contentView.findViewById(R.id.tv_cloud_beans_balance_value);
        rechargeButton = (TextView) contentView.findViewById(R.id.tv_recharge);
        hungUpLayout = (LinearLayout) contentView.findViewById(R.id.ll_hung_up);
        systemResetLayout = (LinearLayout) contentView.findViewById(R.id.ll_system_reset);
        qualityLayout = (LinearLayout) contentView.findViewById(R.id.ll_quality);
        restartLayout = (LinearLayout) contentView.findViewById(R.id.ll_restart);
        exitUseLayout = (LinearLayout) contentView.findViewById(R.id.ll_exit_use);
        shortKeyboardSwitch = (SwitchButton) contentView.findViewById(R.id.sb_short_keyboard);
        mouseOrTouchScreenSwitch = (SwitchButton) contentView.findViewById(R.id.sb_mouse_or_touch_screen);
    }

    private void setupListeners() {
        // Icon and background follow the static GameStreamActivity.isMouse3dMode as it is when the
        // dialog is built; nothing in this class updates them afterwards.
        modeSwitchIcon.setImageResource(GameStreamActivity.isMouse3dMode ? R.drawable.dl_mouse_3d_mode : R.drawable.dl_mouse_2d_mode);
        modeSwitchIcon.setBackgroundResource(GameStreamActivity.isMouse3dMode ? R.drawable.dl_sel_mouse_3d_mode : R.drawable.dl_sel_system_reset);
        closeButton.setOnClickListener(new OnNoDoubleClickListener() {// 关闭控制面板
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        rechargeButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedReCharge();
                }
            }
        });
        hungUpLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedHungUp();
                }
            }
        });
        systemResetLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onCLickedSystemReset();
                }
            }
        });
        qualityLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedQuality();
                }
            }
        });
        restartLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedRestart();
                }
            }
        });
        exitUseLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onCLickedExitUse();
                }
            }
        });
        // The MouseModeDialog is created on first click and reused; this panel closes before it
        // shows, and dismissAllowingStateLoss avoids an exception if the fragment state has
        // already been saved.
        modeSwitchLayout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mouseModeDialog == null) {
                    mouseModeDialog = new MouseModeDialog(getActivity());
                }
                dismissAllowingStateLoss();
                mouseModeDialog.showSwitchMouseModeDialog();
            }
        });
        // Both tab radios share this class's onCheckedChanged, which resizes their labels and
        // switches the content.
        auxiliaryFunctionRadio.setOnCheckedChangeListener(this);
        useSituationRadio.setOnCheckedChangeListener(this);
        screenCutButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedScreenCut();
                }
            }
        });
        atCombinationKeyButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedAtCombinationKey();
                }
            }
        });
        cseCombinationKeyButton.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (operateListener != null) {
                    operateListener.onClickedCseCombinationKey();
                }
            }
        });
        shortKeyboardSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (operateListener != null) {
                    operateListener.onClickedShowKeyboard(isChecked);
                }
            }
        });
        mouseOrTouchScreenSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                    if (operateListener != null) {
                        operateListener.onClickedIsMouseMode();
                }

            }
        });
        // Read on each dialog creation; the key strings must match the ones the caller put into
        // the bundle.
        sessionCid = getArguments().getString("com.lornelia.gamestream.KEY_SESSION_CID");
        sessionCtype = getArguments().getString("com.lornelia.gamestream.KEY_SESSION_CTYPE");
        // One listener instance serves every usage request of this dialog, and its toString() is
        // the tag onPause cancels by.
        userInfoListener = new OnGetSessionUserInfoListener() {
            @Override
            public void onGetSessionUserInfoSuccess(SessionUserInfoRes res) {
                // Undoes the disable made in onCheckedChanged, as the failure branch also does, so
                // the user can return to the auxiliary tab once a reply arrives.
                auxiliaryFunctionRadio.setEnabled(true);
                loadingUserSituationLayout.setVisibility(View.GONE);
                userSituationLayout.setVisibility(View.VISIBLE);
                // The views are filled only when the response reports success and has data with
                // online time; otherwise a server-busy toast shows and the usage views keep their
                // earlier text.
                if ((res != null && res.isSuccess()) && (res.getData() != null && res.getData().getOnlinetime() != null)) {
                    setTextOrHide(onlineTimeTitle, res.getData().getOnlinetime().getTitle());
                    setTextOrHide(onlineTimeValue, res.getData().getOnlinetime().getValue());
                    consumedLayout.setVisibility(res.getData().getIsShowUsedMoney() == 0 ? View.GONE : View.VISIBLE);
                    // Appending "" means the text is never empty, so this value view is always
                    // shown whenever its row is visible.
                    setTextOrHide(hasBeenConsumedValue, res.getData().getUsedMoney() + "");

                    // A used integral of 0 hides both label and value; 15, for example, shows the
                    // label with "15".
                    if (res.getData().getUsedIntegral() == 0) {
                        consumedIntegralValue.setVisibility(View.GONE);
                        consumedIntegralLabel.setVisibility(View.GONE);
                    } else {
                        consumedIntegralValue.setVisibility(View.VISIBLE);
                        consumedIntegralLabel.setVisibility(View.VISIBLE);
                        consumedIntegralValue.setText(res.getData().getUsedIntegral() + "");
                    }
                    // A missing balance is written back as "0" on the response, so the view shows
                    // "0" plus the cloud-beans suffix.
                    if (res.getData().getYundouAmount() == null)
                        res.getData().setYundouAmount("0");
                    setTextOrHide(cloudBeansBalanceValue, res.getData().getYundouAmount() + getString(R.string.dl_cloud_beans));
                } else {
                    ToastUtil.getInstance().show(getString(R.string.dl_the_server_is_busy));
                }
            }

            @Override
            public void onGetSessionUserInfoFailed(DLFailLog failMsg) {
                auxiliaryFunctionRadio.setEnabled(true);
                ToastUtil.getInstance().show(getActivity().getString(R.string.dl_exception_msg_net_error));
                loadingUserSituationLayout.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Returns null until onCreateDialog has run bindViews.
     */
    public View getQualityView() {
        return qualityLayout;
    }

    /**
     * Created in the mode-switch click handler and reused for every later click.
     */
    MouseModeDialog mouseModeDialog;


    /**
     * Stops show(Activity) from adding the fragment again while it is already up; set before the
     * transaction and cleared in onPause.
     */
    private boolean isShown;

    /**
     * 显示对话框
     */
    public void show(Activity activity) {
        // A repeat call while the flag is set does nothing; the fragment tag is the simple class
        // name.
        if (!isShown) {
            isShown = true;
            show(activity.getFragmentManager(), ControlPanelDialog.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The auxiliary label is enlarged to (int)(px25 × 1.2) before it is checked; with px25 at
        // 25px that gives 30px. setChecked(true) brings each resume back to the auxiliary tab and
        // fires onCheckedChanged when the state actually changes.
        auxiliaryFunctionRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getResources().getDimension(R.dimen.px25) * 1.2));
        auxiliaryFunctionRadio.setChecked(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null only if setupListeners has not run yet.
        if (userInfoListener != null) {
            // Requests are cancelled by the listener's toString() value as tag. The listener stays
            // for the requests that the usage tab sends after the panel resumes.
            SiteApi.getInstance().cancelRequestByTag(userInfoListener.toString());
        }
        // Cleared on every pause, so the next show(Activity) call adds the fragment again.
        isShown = false;
    }

    /**
     * These view fields and the ones below are set in bindViews and stay null until onCreateDialog
     * runs.
     */
    LinearLayout loadingUserSituationLayout;
    private LinearLayout hungUpLayout;
    private LinearLayout systemResetLayout;
    private LinearLayout qualityLayout;
    private LinearLayout restartLayout;
    private LinearLayout exitUseLayout;
    private LinearLayout auxiliaryFuncLayout;
    LinearLayout userSituationLayout;
    private LinearLayout modeSwitchLayout;
    private ImageView modeSwitchIcon;
    private ImageView closeButton;
    RadioButton auxiliaryFunctionRadio;
    private RadioButton useSituationRadio;
    private ImageView screenCutButton;
    private ImageView cseCombinationKeyButton;
    private ImageView atCombinationKeyButton;
    private SwitchButton shortKeyboardSwitch;
    private SwitchButton mouseOrTouchScreenSwitch;
    TextView hasBeenConsumedValue;
    TextView onlineTimeValue;
    TextView consumedIntegralValue;
    TextView consumedIntegralLabel;
    TextView cloudBeansBalanceValue;
    private TextView rechargeButton;
    /**
     * Set through setOnControlPanelOperateListener; it may stay null, and then action clicks are
     * ignored.
     */
    private OperateListener operateListener;
    private OnGetSessionUserInfoListener userInfoListener;


    public void setOnControlPanelOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * A null or empty string hides the view; any other string shows the view with that text, e.g.
     * "12 min".
     */
    final void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked tab label gets (int)(px25 × 1.2) pixels and the unchecked one gets px25;
        // with px25 at 25px that is 30px and 25px. Both radios fire on a switch, so one grows
        // while the other shrinks.
        if (isChecked) {
            buttonView.getTextSize();
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getResources().getDimension(R.dimen.px25) * 1.2));
        } else {
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimension(R.dimen.px25));
        }
        // Only the newly checked radio switches the content, so each tab change acts once even
        // though both radios report it.
        if (isChecked) {
            // Every selection of the usage tab sends a new request with the app version code as a
            // string and shows the loading layout. The auxiliary tab stays disabled until a
            // success or failure callback re-enables it.
            if (buttonView.getId() == R.id.rbtn_use_situation) {
                auxiliaryFuncLayout.setVisibility(View.GONE);
                SiteApi.getInstance().getSessionUserInfo(String.valueOf(AppInfo.getVersionCode()), sessionCid, sessionCtype, userInfoListener);
                loadingUserSituationLayout.setVisibility(View.VISIBLE);
                auxiliaryFunctionRadio.setEnabled(false);
            } else {
                // Showing the auxiliary content hides the usage layout but leaves the loading
                // layout's visibility unchanged.
                auxiliaryFuncLayout.setVisibility(View.VISIBLE);
                userSituationLayout.setVisibility(View.GONE);
            }
        }
    }

}
