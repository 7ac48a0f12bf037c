/*
 * Clears the signed-in user's local data: first the login info, then the cached user record for
 * the current SDK user id. It then posts a bridge event with the clear-user-info action on the
 * default EventBus, so its subscribers can react.
 */
package com.gx.dfttsdk.sdk.news.business.dfttmanager;

import android.content.Context;

import com.gx.dfttsdk.components.event.BridgeEvent;
import com.gx.dfttsdk.sdk.news.business.localcache.store.UserCacheStore;
import com.gx.dfttsdk.sdk.news.common.util.LoginInfoUtils;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import org.greenrobot.eventbus.EventBus;

/**
 * =====================================
 *
 * @文件描述 :缓存管理
 * =====================================
 */
public class DfttCacheManager {
    /**
     * 清空登录信息
     */
    public static void delLoginInfo(Context mContext) {
        LoginInfoUtils.clearLoginInfo(mContext);
        UserCacheStore.delete(mContext, DFTTSdkNews.getInstance().getUserId());
        BridgeEvent event = BridgeEvent.obtain();
        EventBus bus = EventBus.getDefault();
        event.action = "com.gx.dfttsdk.core.components.eventbus.CORE_FRAMEWORK_BRIDGE_CLEAR_USER_INFO";
        bus.post(event);
    }
}
