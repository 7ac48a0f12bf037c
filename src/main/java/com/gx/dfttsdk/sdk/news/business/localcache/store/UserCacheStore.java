package com.gx.dfttsdk.sdk.news.business.localcache.store;

import android.content.Context;

/** The SDK's cached user records, one preferences entry per user. */
public class UserCacheStore {
    public static void delete(Context context, String userId) {
        context.getSharedPreferences("dftt_user_cache", Context.MODE_PRIVATE).edit().remove(userId).apply();
    }
}
