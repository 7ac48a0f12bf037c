/*
 * Process-wide entry point. init records the server address in the shared DFTTSdkNewsConfig and
 * starts the image loader once, using the application context. getUserId and isAdsSourceShow
 * return fixed values.
 */
package com.gx.dfttsdk.sdk.news.global;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The SDK's entry: the host calls init once before showing its screens. */
public class DFTTSdkNews {
    private static final DFTTSdkNews INSTANCE = new DFTTSdkNews();

    public static DFTTSdkNews getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String serverUrl) {
        getdFTTSdkConfig().setServerUrl(serverUrl);
        // This check lets init run more than once without initialising the loader again.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public DFTTSdkNewsConfig getdFTTSdkConfig() {
        return DFTTSdkNewsConfig.getInstance();
    }

    public String getUserId() {
        return "";
    }

    public boolean isAdsSourceShow() {
        return false;
    }
}
