/*
 * Saves the gallery picture at savePath when the user picks the first entry of the action sheet.
 * PicSaver.savePic receives the gallery presenter's view together with that path. The presenter,
 * the sheet's option labels and the path are fixed when the listener is built.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import com.gx.dfttsdk.sdk.news.common.utils.PicSaver;
import com.gx.dfttsdk.sdk.news.common.widget.ActionSheet;

class SavePictureSheetListener implements ActionSheet.ActionSheetListener {
    final NewsDetailsGalleryPresenter presenter;
    final String[] options;
    final String savePath;

    SavePictureSheetListener(NewsDetailsGalleryPresenter presenter, String[] options, String savePath) {
        this.presenter = presenter;
        this.options = options;
        this.savePath = savePath;
    }

    /**
     * Closing or cancelling the sheet needs no action, because a save happens only through an item
     * click.
     */
    @Override
    public void onSheetDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onSheetItemClick(ActionSheet actionSheet, int index) {
        // The sheet holds a single option, so index 0 saves the image at savePath and other
        // indices do nothing.
        if (index >= 0 && index <= options.length) {
            switch (index) {
                case 0:
                    PicSaver.savePic(presenter.getView(), savePath);
                    break;
            }
        }
    }
}
