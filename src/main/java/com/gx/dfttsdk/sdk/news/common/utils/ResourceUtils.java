/*
 * Looks up a dimension resource by its bare name in the app's own package.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.content.Context;

public class ResourceUtils {
    /** 0 when there is no such dimension. */
    public static float getDimensionByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        // getDimension returns pixels scaled for the current display.
        return id == 0 ? 0 : context.getResources().getDimension(id);
    }
}
