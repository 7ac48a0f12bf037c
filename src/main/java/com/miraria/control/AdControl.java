/*
 * Gives static entry points for showing, rotating, recommending and closing ads, for feedback and
 * for offers, plus a holder type for one ad's data. Every entry point has an empty body, so each
 * call returns at once with no effect and no checks on its arguments, null included. getAdInfoList
 * always returns null. AdInfoEx is a plain bean of six private fields, each with a setter and a
 * getter that store and return the reference as given.
 */
package com.miraria.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class AdControl {
    public static void init(Activity context) {}

    public static void RotateAd(final Activity context) {}

    public static void RecommendAd(final Context context, final ImageView iconToBind) {}

    public static void ShowInterAd(final Context context, final LinearLayout la_inter) {}

    /**
     * 显示广告详情
     */
    public static void showAdDetail(Context context, AdInfoEx info) {}

    public static void CloseAd(final Activity context) {}

    public static void FeedBack(final Context context) {}

    public static void showOffers(final Context context) {}

    /**
     * Returns null, not an empty list, so a caller that iterates the result must test for null
     * first.
     */
    public static List<AdInfoEx> getAdInfoList(Context context) {
        List<AdInfoEx> adInfos = null;
        return adInfos;
    }

    /**
     * AdInfoEx is a non-static inner class, so creating one needs an enclosing AdControl instance,
     * as in new AdControl().new AdInfoEx().
     */
    public class AdInfoEx {
        private Bitmap _adIcon;
        private String _adName;
        private String _adId;
        private String _adPackage;
        private String _adType;
        private String _adAdUrl;

        public void setAdIcon(Bitmap icon) {
            this._adIcon = icon;
        }

        public Bitmap getAdIcon() {
            return this._adIcon;
        }

        public void setAdName(String adName) {
            this._adName = adName;
        }

        public String getAdName() {
            return this._adName;
        }

        public void setAdId(String adId) {
            this._adId = adId;
        }

        public String getAdId() {
            return this._adId;
        }

        public void setAdPackage(String adPackage) {
            this._adPackage = adPackage;
        }

        public String getAdPackage() {
            return this._adPackage;
        }

        public void setAdType(String adType) {
            this._adType = adType;
        }

        public String getAdType() {
            return this._adType;
        }

        /**
         * The URL setter and getter work on the _adAdUrl field, and no other member reads or
         * writes it.
         */
        public void setAdUrl(String adAdUrl) {
            this._adAdUrl = adAdUrl;
        }

        public String getAdUrl() {
            return this._adAdUrl;
        }
    }
}
