/*
 * Fetches ads for three kinds of placement (a news list, the middle of and list under a news
 * detail page, and a paused video) and pairs them with insertion slots before handing them to a
 * caller's listener. loadAds drops expired cached ads, resets per-request state, then runs a
 * request* method, which asks for ads plus a slot list (Type) through requestAds. An ensure*Cache
 * method then calls requestAdsAt repeatedly until a per-placement cache reaches its
 * server-supplied threshold or passes its try limit. deliverAds finally matches slots with
 * returned or cached ads via assignListAds or assignMiddleAds. The single shared instance keeps
 * the latest request's tag, activity, type, source fields and listener, and callbacks read these
 * fields when they fire.
 */
package com.gx.dfttsdk.sdk.news.business.ads.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.business.ads.source.AdsRemoteSource;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttAdvertisment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * One instance holds every cache and counter, so a call for one page shares the list, detail and
 * video caches with calls for any other page.
 */
public class AdsRequestManager {

    /**
     * Passed to every network call and used in prepareRequest to cancel earlier calls made under
     * the same tag.
     */
    private Object requestTag;
    private Activity activity;
    /**
     * Read by requestAdsAt and deliverAds when they run, so it is the type of the most recent
     * loadAds, not necessarily the one that started the retry chain.
     */
    private AdsRequestType requestType;
    private ColumnTag columnTag;
    /**
     * These four fields are package-visible and are read inside the anonymous callbacks, which
     * pass them back to the listener with each result.
     */
    String sourceId;
    String sourceName;
    String sourcePosition;
    AdsRequestListener listener;

    /**
     * A threshold of -1 (or any value <= 0) makes every ensure*Cache call go to the network. The
     * same value is written as sourcePosition into detail-page statistics logs.
     */
    private static final int NO_LIMIT = -1;
    /*最大重试次数*/
    private static final int MAX_LIST_TRY_COUNT = 5;
    /**
     * The counter is incremented before it is compared, so with a limit of 5 a cache that never
     * fills is requested six times (the first call plus five retries) before deliverAds runs
     * anyway.
     */
    private static final int MAX_NORMAL_TRY_COUNT = 5;
    private static final int MAX_DETAIL_TRY_COUNT = 5;
    private static final int MAX_UNION_TRY_COUNT = 5;
    private static final int MAX_VIDEO_TRY_COUNT = 5;
    private static final int MAX_PAUSE_TRY_COUNT = 5;
    /**
     * 列表页滚动广告冗余数
     */
    static int listThreshold = NO_LIMIT;
    /**
     * 详情页中插广告冗余数
     */
    static int normalDetailThreshold = NO_LIMIT;
    /**
     * 详情页列表页广告冗余数
     */
    static int detailListThreshold = NO_LIMIT;
    /**
     * 暂不考虑的广告位，留位
     */
    private static int defaultThreshold = NO_LIMIT;
    /**
     * 视频暂停广告冗余数
     */
    static int videoPauseThreshold = NO_LIMIT;

    //    列表页广告有关缓存变量
    CopyOnWriteArrayList<News> listNewsCache = new CopyOnWriteArrayList<>();
    /**
     * Slots from the latest list placement response. prepareRequest clears them on each loadAds,
     * while listNewsCache keeps its ads across requests until they expire or are assigned.
     */
    ArrayList<Type> listTypeCache = new ArrayList<>();
    /**
     * Counts failed top-up rounds for the list cache; both prepareRequest and deliverAds set it
     * back to zero.
     */
    int listTryCount = 0;
    //  普通资讯详情页广告有关缓存变量
    CopyOnWriteArrayList<News> normalDetailNewsCache = new CopyOnWriteArrayList<>();
    /**
     * Only slots whose position is "middle" land here; every other non-empty position from a
     * detail response goes to detailListTypeCache.
     */
    ArrayList<Type> normalDetailTypeCache = new ArrayList<>();
    int normalDetailTryCount = 0;
    //  普通资讯详情页列表广告有关缓存变量
    CopyOnWriteArrayList<News> detailListNewsCache = new CopyOnWriteArrayList<>();
    /**
     * Slots and cached ads for the list shown under a detail page, filled from the same detail
     * responses as the middle slot.
     */
    ArrayList<Type> detailListTypeCache = new ArrayList<>();
    int detailListTryCount = 0;
    //  暂不考虑的广告位，留位
    private CopyOnWriteArrayList<News> unionListNewsCache = new CopyOnWriteArrayList<>();
    private ArrayList<Type> unionListTypeCache = new ArrayList<>();
    private int unionListTryCount = 0;
    //   视频暂停处有关缓存变量
    CopyOnWriteArrayList<News> videoPauseNewsCache = new CopyOnWriteArrayList<>();
    /**
     * Slots, cached ads and retry count for the paused-video placement; it follows the same
     * fill-and-retry cycle as the list placement.
     */
    ArrayList<Type> videoPauseTypeCache = new ArrayList<>();
    int videoPauseTryCount = 0;

    private static AdsRequestManager instance;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private AdsRequestManager() {
    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    static public AdsRequestManager getInstance() {
        if (instance == null) {
            synchronized (AdsRequestManager.class) {
                if (instance == null) {
                    instance = new AdsRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every argument but columnTag and the three source strings must be non-empty according to
     * EmptyUtils; otherwise an IllegalArgumentException is thrown before any field changes. Slot
     * lists and try counters are reset, while cached ads are kept for reuse.
     */
    private void prepareRequest(@NonNull Object tag, @NonNull Activity activity, @NonNull AdsRequestType type, ColumnTag columnTag, String sourceId, String sourceName, String sourcePosition, @NonNull AdsRequestListener listener) {
        if (EmptyUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag == null !!!");
        }
        if (EmptyUtils.isEmpty((Object) activity)) {
            throw new IllegalArgumentException("mActivity == null !!!");
        }
        if (EmptyUtils.isEmpty(type)) {
            throw new IllegalArgumentException("mAdsRequestType == null !!!");
        }
        if (EmptyUtils.isEmpty(listener)) {
            throw new IllegalArgumentException("mAdsRequestListener == null !!!");
        }
        this.requestTag = tag;
        this.activity = activity;
        this.requestType = type;
        this.columnTag = columnTag;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourcePosition = sourcePosition;
        this.listener = listener;
        /*清楚没用穿过来的对象*/
        listTypeCache.clear();
        // Zeroing each counter here gives the new request its full set of retries, even if an
        // earlier chain stopped partway.
        listTryCount = 0;
        normalDetailTypeCache.clear();
        normalDetailTryCount = 0;
        detailListTypeCache.clear();
        detailListTryCount = 0;
        unionListTypeCache.clear();
        unionListTryCount = 0;
        videoPauseTypeCache.clear();
        videoPauseTryCount = 0;
        // Asks OkHttpUtils to cancel calls still registered under this tag, so an older request
        // from the same caller does not also answer.
        com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Expired ads are pruned before prepareRequest so that the cache sizes checked by the ensure
     * methods count only ads that are still valid. Only the two video types check the
     * configuration switches; LIST and NORMAL_DETAIL always go to the network.
     */
    public void loadAds(@NonNull Object tag, @NonNull Activity activity, @NonNull AdsRequestType type, ColumnTag columnTag, String sourceId, String sourceName, String sourcePosition, @NonNull AdsRequestListener listener) {
        removeExpiredAds();
        prepareRequest(tag, activity, type, columnTag, sourceId, sourceName, sourcePosition, listener);
        DFTTSdkNewsConfig config = DFTTSdkNews.getInstance().getdFTTSdkConfig();
        // Video ads need both the global ad switch and the video ad switch; if either is off, the
        // message reads "DfTTSdkConfig.isVideoAdSWork()=false".
        boolean isVideoOpen = config.isAdSWork() && config.isVideoAdSWork();
        switch (type) {
            case LIST:
                requestListAds();
                break;
            case NORMAL_DETAIL:
                requestNormalDetailAds();
                break;
            case VIDEO_DETAIL:
                if (isVideoOpen) {
                    // With video ads enabled, a video-detail request still ends in onError,
                    // because notifyVideoDetailUnsupported reports an error with empty code and
                    // message.
                    notifyVideoDetailUnsupported();
                } else {
                    listener.onError("", "DfTTSdkConfig.isVideoAdSWork()=" + isVideoOpen);
                }
                break;
            case VIDEO_PAUSE:
                if (isVideoOpen) {
                    requestVideoPauseAds();
                } else {
                    listener.onError("", "DfTTSdkConfig.isVideoAdSWork()=" + isVideoOpen);
                }
                break;
        }
    }

    /**
     * 请求列表页广告
     */
    private void requestListAds() {
        // The placement request runs first; only when it returns ads or slots does the cache fill
        // start, and the caller hears back once, through either branch below.
        requestAds(AdsRequestType.LIST, new AdsLoadCallback() {
            @Override
            public void onSuccess(ArrayList<News> newses, ArrayList<Type> adsTypes) {
                // Slots are appended to the list just cleared by prepareRequest, so only this
                // response's slots are used by assignListAds.
                if (!EmptyUtils.isEmpty(adsTypes)) {
                    listTypeCache.addAll(adsTypes);
                }
                /*填充列表页广告缓存并回调*/
                ensureListCache(newses, new AdsDeliveryCallback() {
                    @Override
                    public void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds) {
                        AppLogger.log(adsList);
                        AppLogger.log(extraAds);
                        // The source fields are read from the instance when this fires, so a newer
                        // loadAds in the meantime changes what is reported.
                        listener.onSuccess(adsList, extraAds, sourceId, sourceName, sourcePosition, AdsRequestType.LIST);
                        //缓存不足，需要继续请求广告
                        if (listNewsCache.size() < listThreshold) {
                            // This is a background top-up. Its null list and callback are never
                            // touched, because with isFillCacheOnly true deliverAds only logs.
                            ensureListCache(null, null, true);
                        }
                    }

                    @Override
                    public void onError(String bizCode, String msg) {
                        listener.onError(bizCode, msg);
                        //缓存不足，需要继续请求广告
                        if (listNewsCache.size() < listThreshold) {
                            ensureListCache(null, null, true);
                        }
                    }

                }, false);
            }

            @Override
            public void onError(String bizCode, String msg) {
                // A failed placement request goes straight to the listener; no cache top-up is
                // attempted on this path.
                listener.onError(bizCode, msg);
            }
        });
    }

    /**
     * 填充列表页广告缓存
     */
    void ensureListCache(ArrayList<News> list, AdsDeliveryCallback callback, boolean isFillCacheOnly) {
        // The cache is requested when it is short or when the threshold is still unknown (<= 0).
        // Example: threshold 3 and cache size 1 sends requestAdsAt(1); if it adds one ad the size
        // is 2, the counter becomes 1, and this method runs again with position 2. At size 3
        // deliverAds runs.
        if (listNewsCache.size() < listThreshold || listThreshold <= 0) {
            // 广告缓存为空或不足, 请求服务端广告, ensureListCache()内部具有递归调用功能
            requestAdsAt(listNewsCache.size(), new AdsDeliveryCallback() {
                // The position call's raw extra objects arrive here. The first element is taken as
                // the threshold string for the list cache.
                @Override
                public void onExtra(Object... extras) {
                    // No extras returns the threshold to NO_LIMIT. NumberUtils.toInt turns a
                    // non-numeric string into 0, which makes the next call request once and then
                    // deliver, since any size is >= 0.
                    if (EmptyUtils.isEmpty(extras)) {
                        listThreshold = NO_LIMIT;
                    } else {
                        listThreshold = NumberUtils.toInt(((String) extras[0]));
                    }
                }

                @Override
                public void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds) {
                    // Every extra ad is appended with no cap, so one response can push the cache
                    // past the threshold.
                    if (!EmptyUtils.isEmpty(extraAds)) {
                        for (News ad : extraAds) {
                            listNewsCache.add(ad);
                        }
                        AppLogger.log("THRESHOLD_LIST>>" + listThreshold + "\n" + "mUnionAdsListCacheList.size()>>" + listNewsCache.size());
                    }
                    // With the threshold still at -1 after a response, this check always passes,
                    // so an unknown threshold costs one request and then delivers.
                    if (listNewsCache.size() >= listThreshold) {//重试可能已经获得了足够的缓存
                        deliverAds(list, callback, isFillCacheOnly);
                    } else if (++listTryCount > MAX_LIST_TRY_COUNT) {
                        // The try limit is passed, so delivery goes ahead with whatever the cache
                        // holds rather than retrying forever.
                        deliverAds(list, callback, isFillCacheOnly);
                    } else {
                        AppLogger.log("onSuccess:" + "\n" + "listTryCount>>" + listTryCount);
                        AppLogger.log(listNewsCache);
                        // Recursing re-reads the cache size, so the next request asks for the
                        // position just after the ads already cached.
                        ensureListCache(list, callback, isFillCacheOnly);
                    }
                }

                @Override
                public void onError(String bizCode, String msg) {
                    // A failed position request also uses up one try, so repeated network errors
                    // end in delivery after the same number of rounds as short responses.
                    if (listNewsCache.size() >= listThreshold) {//重试可能已经获得了足够的缓存
                        deliverAds(list, callback, isFillCacheOnly);
                    } else if (++listTryCount > MAX_LIST_TRY_COUNT) {
                        deliverAds(list, callback, isFillCacheOnly);
                    } else {
                        AppLogger.log("onError:" + "\n" + "listTryCount>>" + listTryCount);
                        AppLogger.log(listNewsCache);
                        ensureListCache(list, callback, isFillCacheOnly);
                    }
                }
            });
        } else {
            //可直接分发广告
            deliverAds(list, callback, isFillCacheOnly);
        }
    }

    /**
     * 请求普通资讯详情页广告
     */
    private void requestNormalDetailAds() {
        // Same two-stage flow as the list placement, but one response feeds two slot lists and two
        // caches: the detail middle slot and the list under the detail page.
        requestAds(AdsRequestType.NORMAL_DETAIL, new AdsLoadCallback() {
            @Override
            public void onSuccess(ArrayList<News> newses, ArrayList<Type> adsTypes) {
                if (!EmptyUtils.isEmpty(adsTypes)) {
                    for (Type adsType : adsTypes) {
                        String position;
                        // Slots with an empty position are dropped. Numeric positions were already
                        // rewritten by requestAds, so list slots reach detailListTypeCache with
                        // shifted numbers.
                        if (!StringUtils.isEmpty(position = adsType.getPosition())) {
                            switch (position) {
                                case "middle":
                                    normalDetailTypeCache.add(adsType);
                                    break;
                                default:
                                    detailListTypeCache.add(adsType);
                                    break;
                            }
                        }
                    }
                }
                /*填充普通资讯详情页广告缓存并回调*/
                ensureNormalDetailCache(newses, new AdsDeliveryCallback() {
                    @Override
                    public void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds) {
                        AppLogger.log(adsList);
                        AppLogger.log(extraAds);
                        // One delivery covers both detail placements; the listener cannot tell
                        // middle ads from list ads except through each ad's Ads fields.
                        listener.onSuccess(adsList, extraAds, sourceId, sourceName, sourcePosition, AdsRequestType.NORMAL_DETAIL);
                        //缓存不足，需要继续请求广告
                        if (normalDetailNewsCache.size() < normalDetailThreshold
                                || detailListNewsCache.size() < detailListThreshold) {
                            // The top-up runs if either detail cache is below its threshold.
                            ensureNormalDetailCache(null, null, true);
                        }
                    }

                    @Override
                    public void onError(String bizCode, String msg) {
                        listener.onError(bizCode, msg);
                        //缓存不足，需要继续请求广告
                        if (normalDetailNewsCache.size() < normalDetailThreshold
                                || detailListNewsCache.size() < detailListThreshold) {
                            ensureNormalDetailCache(null, null, true);
                        }
                    }

                }, false);
            }

            @Override
            public void onError(String bizCode, String msg) {
                listener.onError(bizCode, msg);
            }
        });
    }

    /**
     * 填充普通资讯详情页广告缓存
     */
    void ensureNormalDetailCache(ArrayList<News> list, AdsDeliveryCallback callback, boolean isFillCacheOnly) {
        // A request goes out if either detail cache is short or either threshold is unknown, so
        // both caches are refilled by the same position call.
        if (normalDetailNewsCache.size() < normalDetailThreshold || normalDetailThreshold <= 0
                || detailListNewsCache.size() < detailListThreshold || detailListThreshold <= 0) {
            // 广告缓存为空或不足, 请求服务端广告
            requestAdsAt(listNewsCache.size(), new AdsDeliveryCallback() {
                @Override
                public void onExtra(Object... extras) {
                    if (EmptyUtils.isEmpty(extras)) {
                        normalDetailThreshold = NO_LIMIT;
                    } else {
                        // One threshold string sets both detail thresholds to the same number.
                        String threshold = ((String) extras[0]);
                        normalDetailThreshold = NumberUtils.toInt(threshold);
                        detailListThreshold = NumberUtils.toInt(threshold);
                    }
                }

                @Override
                public void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds) {
                    if (!EmptyUtils.isEmpty(extraAds)) {
                        for (News ad : extraAds) {
                            Ads ads;
                            // Ads are routed by their Ads location. Entries with no Ads, no
                            // location, or a location other than "middle" or "list" are discarded.
                            if (!EmptyUtils.isEmpty(ads = ad.getAds()) && !StringUtils.isEmpty(ads.getLocation())) {
                                switch (ads.getLocation()) {
                                    case "middle":
                                        // Additions are capped: with threshold 2 and two middle
                                        // ads already cached, a further middle ad is dropped
                                        // rather than stored.
                                        if (normalDetailNewsCache.size() < normalDetailThreshold) {
                                            normalDetailNewsCache.add(ad);
                                        }
                                        break;
                                    case "list":
                                        if (detailListNewsCache.size() < detailListThreshold) {
                                            detailListNewsCache.add(ad);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    // Delivery needs both caches to be full at once; one full cache is not enough.
                    if (normalDetailNewsCache.size() >= normalDetailThreshold
                            && detailListNewsCache.size() >= detailListThreshold) {//重试可能已经获得了足够的缓存
                        deliverAds(list, callback, isFillCacheOnly);
                    } else {
                        // Only one counter moves per round: the middle counter while the middle
                        // cache is short, otherwise the list counter. Example: middle full but
                        // list short for six rounds gives detailListTryCount 6, which passes its
                        // limit of 5.
                        if (normalDetailNewsCache.size() < normalDetailThreshold) {
                            normalDetailTryCount++;
                        } else {
                            detailListTryCount++;
                        }
                        // Delivery after retries needs either counter to exceed its limit.
                        if (normalDetailTryCount > MAX_NORMAL_TRY_COUNT || detailListTryCount > MAX_DETAIL_TRY_COUNT) {
                            deliverAds(list, callback, isFillCacheOnly);
                        } else {
                            AppLogger.log("onSuccess:" + "\n" + "normalDetailTryCount>>" + normalDetailTryCount + " " + "\n" + "detailListTryCount>>" + detailListTryCount);
                            AppLogger.log(normalDetailNewsCache);
                            AppLogger.log(detailListNewsCache);
                            //重试时继续填充详情页缓存
                            ensureNormalDetailCache(list, callback, isFillCacheOnly);
                        }
                    }
                }

                @Override
                public void onError(String bizCode, String msg) {
                    if (normalDetailNewsCache.size() >= normalDetailThreshold
                            && detailListNewsCache.size() >= detailListThreshold) {//重试可能已经获得了足够的缓存
                        deliverAds(list, callback, isFillCacheOnly);
                    } else {
                        // Failures are charged to the counters the same way as short responses, so
                        // the two paths stop after the same number of rounds.
                        if (normalDetailNewsCache.size() < normalDetailThreshold) {
                            normalDetailTryCount++;
                        } else {
                            detailListTryCount++;
                        }
                        if (normalDetailTryCount > MAX_NORMAL_TRY_COUNT || detailListTryCount > MAX_DETAIL_TRY_COUNT) {
                            deliverAds(list, callback, isFillCacheOnly);
                        } else {
                            AppLogger.log("onError:" + "\n" + "normalDetailTryCount>>" + normalDetailTryCount + " " + "\n" + "detailListTryCount>>" + detailListTryCount);
                            AppLogger.log(normalDetailNewsCache);
                            AppLogger.log(detailListNewsCache);
                            //重试时继续填充详情页缓存
                            ensureNormalDetailCache(list, callback, isFillCacheOnly);
                        }
                    }
                }
            });
        } else {
            //可直接分发广告
            deliverAds(list, callback, isFillCacheOnly);
        }
    }

    /**
     * 请求视频暂停处广告
     */
    private void requestVideoPauseAds() {
        // Same two-stage flow as the list placement, with results reported as VIDEO_PAUSE and the
        // video cache topped up afterwards.
        requestAds(AdsRequestType.VIDEO_PAUSE, new AdsLoadCallback() {
            @Override
            public void onSuccess(ArrayList<News> newses, ArrayList<Type> adsTypes) {
                if (!EmptyUtils.isEmpty(adsTypes)) {
                    videoPauseTypeCache.addAll(adsTypes);
                }
                /**强制设置视频广告标识*/
                for (News news : newses) {
                    // Overrides the server's adType with "video" on each returned item that has
                    // Ads, before the items are cached or assigned.
                    Ads ads;
                    if (!EmptyUtils.isEmpty(news) && !EmptyUtils.isEmpty(ads = news.getAds())) {
                        ads.setAdType("video");
                    }
                }
                /*填充视频广告缓存并回调*/
                ensureVideoPauseCache(newses, new AdsDeliveryCallback() {
                    @Override
                    public void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds) {
                        AppLogger.log(adsList);
                        AppLogger.log(extraAds);
                        // The caller receives both the slot-matched ads and the full returned
                        // list, the same as for list ads.
                        listener.onSuccess(adsList, extraAds, sourceId, sourceName, sourcePosition, AdsRequestType.VIDEO_PAUSE);
                        //缓存不足，需要继续请求广告
                        if (videoPauseNewsCache.size() < videoPauseThreshold) {
                            ensureVideoPauseCache(null, null, true);
                        }
                    }

                    @Override
                    public void onError(String bizCode, String msg) {
                        listener.onError(bizCode, msg);
                        //缓存不足，需要继续请求广告
                        if (videoPauseNewsCache.size() < videoPauseThreshold) {
                            ensureVideoPauseCache(null, null, true);
                        }
                    }

                }, false);
            }

            @Override
            public void onError(String bizCode, String msg) {
                listener.onError(bizCode, msg);
            }
        });
    }

    /**
     * 填充视频暂停处广告缓存
     */
    void ensureVideoPauseCache(ArrayList<News> list, AdsDeliveryCallback callback, boolean isFillCacheOnly) {
        // Mirrors ensureListCache on the video cache, with the same threshold handling and the
        // same limit of six requests.
        if (videoPauseNewsCache.size() < videoPauseThreshold || videoPauseThreshold <= 0) {
            // 广告缓存为空或不足, 请求服务端广告, ensureVideoPauseCache()内部具有递归调用功能
            requestAdsAt(videoPauseNewsCache.size(), new AdsDeliveryCallback() {
                @Override
                public void onExtra(Object... extras) {
                    if (EmptyUtils.isEmpty(extras)) {
                        videoPauseThreshold = NO_LIMIT;
                    } else {
                        videoPauseThreshold = NumberUtils.toInt(((String) extras[0]));
                    }
                }

                @Override
                public void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds) {
                    if (!EmptyUtils.isEmpty(extraAds)) {
                        for (News ad : extraAds) {
                            videoPauseNewsCache.add(ad);
                        }
                    }

                    if (videoPauseNewsCache.size() >= videoPauseThreshold) {//重试可能已经获得了足够的缓存
                        deliverAds(list, callback, isFillCacheOnly);
                    } else if (++videoPauseTryCount > MAX_PAUSE_TRY_COUNT) {
                        deliverAds(list, callback, isFillCacheOnly);
                    } else {
                        AppLogger.log("onSuccess:" + "\n" + "videoPauseTryCount>>" + videoPauseTryCount);
                        AppLogger.log(videoPauseNewsCache);
                        // Recursing rechecks the threshold first, so an onExtra that arrived
                        // during this round changes whether another request goes out.
                        ensureVideoPauseCache(list, callback, isFillCacheOnly);
                    }
                }

                @Override
                public void onError(String bizCode, String msg) {
                    if (videoPauseNewsCache.size() >= videoPauseThreshold) {//重试可能已经获得了足够的缓存
                        deliverAds(list, callback, isFillCacheOnly);
                    } else if (++videoPauseTryCount > MAX_PAUSE_TRY_COUNT) {
                        deliverAds(list, callback, isFillCacheOnly);
                    } else {
                        AppLogger.log("onError:" + "\n" + "videoPauseTryCount>>" + videoPauseTryCount);
                        AppLogger.log(videoPauseNewsCache);
                        ensureVideoPauseCache(list, callback, isFillCacheOnly);
                    }
                }
            });
        } else {
            //可直接分发广告
            deliverAds(list, callback, isFillCacheOnly);
        }
    }

    /**
     * 暂时不支持视频详情页广告
     */
    private void notifyVideoDetailUnsupported() {
        // Reports video-detail requests as errors with an empty code and message.
        listener.onError("", "");
    }

    /**
     * Loads one placement's ads and slot list for the given type value. The caller's callback is
     * reached through onPersonalSuccess or onError below.
     */
    private void requestAds(final AdsRequestType type, final AdsLoadCallback callback) {
        AdsRemoteSource.getInstance().loadAds(requestTag, activity, type.getValue(), columnTag, sourceId, sourceName, sourcePosition, new NetCallback() {
            @Override
            public void onSuccess(Object o, Object o1, @Nullable Response response) {
                handleAds((ArrayList<News>) o, (DfttAdvertisment) o1, response);
            }

            public void handleAds(ArrayList<News> newses, DfttAdvertisment dfttAdvertisment, @Nullable Response response) {

            }

            @Override
            public void onPersonalSuccess(final Object... objects) {
                // The first extra object is the ad list. A slot list is read only when exactly two
                // objects arrive; with any other count adsTypes stays empty.
                if (EmptyUtils.isEmpty(objects)) {
                    callback.onError("", "can't get dsp Ads !!!");
                    return;
                }
                final ArrayList<News> newses = (ArrayList<News>) objects[0];
                final ArrayList<Type> adsTypes = new ArrayList<>();
                if (objects.length == 2) {
                    ArrayList<Type> positionList = (ArrayList<Type>) objects[1];
                    /**根据指定规则生成广告类型列表，供后续插广告操作*/
                    if (!EmptyUtils.isEmpty(positionList)) {
                        // Each numeric-position slot's index is increased by the number of numeric
                        // slots before it, and its position string is set to match. Example:
                        // indexes 3, 5, 8 become 3, 6, 10, the offsets that earlier insertions add
                        // to a list. Non-numeric slots such as "middle" keep their values and do
                        // not advance the count.
                        int index = 0;
                        for (Type type : positionList) {
                            if (!EmptyUtils.isEmpty(type) && NumberUtils.isDigits(type.getPosition())) {
                                int newPosition = index++ + type.getIndex();
                                type.setIndex(newPosition);
                                type.setPosition(newPosition + "");
                            }
                        }
                        // The same slot objects, changed in place, are added to adsTypes, so the
                        // caller's caches hold the shifted values.
                        adsTypes.addAll(positionList);
                    }
                }

                // Success needs either ads or slots; a response with slots but no ads still goes
                // to onSuccess.
                if (EmptyUtils.isEmpty(newses) && EmptyUtils.isEmpty(adsTypes)) {
                    callback.onError("", "can't get dsp ads and insert postion list !!!");
                } else {
                    callback.onSuccess(newses, adsTypes);
                }
            }

            @Override
            public void onError(String bizCode, String msg, @Nullable Response response, @Nullable Exception e) {
                // The network error's code and message are passed on unchanged; the Response and
                // exception are not forwarded.
                callback.onError(bizCode, msg);
            }
        });
    }

    /**
     * Requests ads for one position of the current requestType, sending the position as a decimal
     * string.
     */
    private void requestAdsAt(int position, final AdsDeliveryCallback callback) {
        AdsRemoteSource.getInstance().loadAdsAt(requestTag, activity, requestType.getValue(), columnTag, sourceId, sourceName, sourcePosition, "" + position, new NetCallback() {
            @Override
            public void onSuccess(Object o, Object o1, @Nullable Response response) {
                handleAds((ArrayList<News>) o, (DfttAdvertisment) o1, response);
            }

            public void handleAds(ArrayList<News> newses, DfttAdvertisment dfttAdvertisment, @Nullable Response response) {
                // Ads from a position call arrive as extraAds with a null adsList; the ensure
                // methods only read the second argument.
                callback.onSuccess(null, newses);
            }

            @Override
            public void onPersonalSuccess(Object... objects) {
                // The raw extra objects go to onExtra, where each ensure method reads element 0 as
                // its threshold string.
                callback.onExtra(objects);
            }

            @Override
            public void onError(String bizCode, String msg, @Nullable Response response, @Nullable Exception e) {
                // Errors go to the ensure method's onError, which decides between retrying and
                // delivering.
                callback.onError(bizCode, msg);
            }
        });
    }

    /**
     * 按照请求类型分发广告，并把剩余广告填充进对应的缓存中备用
     *
     * @param list            服务端返回的广告
     * @param callback        插广告后，回馈给调用方的回调
     * @param isFillCacheOnly 只填充缓存，不分发广告
     */
    void deliverAds(ArrayList<News> list, AdsDeliveryCallback callback, boolean isFillCacheOnly) {
        // 分发前重置各重试计数
        listTryCount = 0;
        // Counters are zeroed on every delivery, so a later top-up or request starts with the full
        // try allowance.
        normalDetailTryCount = 0;
        detailListTryCount = 0;
        videoPauseTryCount = 0;
        // The fill-only path neither assigns nor calls back. It leaves slot caches untouched, and
        // the cached ads stay in place for later deliveries.
        if (isFillCacheOnly) {
            AppLogger.log("isFillCacheOnly>>" + isFillCacheOnly);
        } else {
            // The full copy survives only for a request type with no case below; each listed case
            // clears it and rebuilds it from slot matches.
            ArrayList<News> resultList = new ArrayList<>();
            resultList.addAll(list);
            switch (requestType) {
                case LIST:
                    resultList.clear();
                    assignListAds(resultList, list, listTypeCache, listNewsCache);
                    break;
                case NORMAL_DETAIL:
                    resultList.clear();
                    assignMiddleAds(resultList, list, normalDetailTypeCache, normalDetailNewsCache, detailListTypeCache, detailListNewsCache);
                    break;
                case VIDEO_PAUSE:
                    resultList.clear();
                    // If no video slot matched an ad, the caller receives every returned ad
                    // instead of an empty list.
                    assignListAds(resultList, list, videoPauseTypeCache, videoPauseNewsCache);
                    if (EmptyUtils.isEmpty(resultList)) {
                        resultList.addAll(list);
                    }
                    break;
            }
            AppLogger.log(resultList);
            // The second argument is always the unfiltered returned list, which the request*
            // callbacks pass to the listener as whiteAds.
            callback.onSuccess(resultList, list);
        }
    }

    /**
     * 普通资讯详情页中间广告和详情页列表广告分配
     */
    private void assignMiddleAds(@NonNull ArrayList<News> result, @NonNull ArrayList<News> list, @NonNull ArrayList<Type> normalDetailTypeCache, @NonNull CopyOnWriteArrayList<News> normalDetailNewsCache, @NonNull ArrayList<Type> detailListTypeCache, @NonNull CopyOnWriteArrayList<News> detailListNewsCache) {
        /*先分配中间广告*/
        for (Type middleType : normalDetailTypeCache) {
            Ads ads;
            // Only slots whose position is "middle" in any letter case and that name a source are
            // handled here. A "dsp" slot takes a returned ad and a "union" slot takes a cached
            // one.
            if (!EmptyUtils.isEmpty(middleType) && StringUtils.equalsIgnoreCase(middleType.getPosition(), "middle") && !StringUtils.isEmpty(middleType.getSource())) {
                switch (middleType.getSource()) {
                    case "dsp":
                        /*找出服务器返回的广告中的中间广告数据*/
                        for (News ad : list) {
                            if (!EmptyUtils.isEmpty(ad) && !EmptyUtils.isEmpty(ads = ad.getAds()) && StringUtils.equalsIgnoreCase("middle", ads.getLocation())) {
                                ads.setAdType("middle");
                                ads.setDsp(true);
                                // The statistics log is changed and set back on the ad, so later
                                // reporting sees the detail page type and the slot's position.
                                StatisticsLog dsiLog = ad.getStatisticsLog();
                                dsiLog.setSourcePosition(NO_LIMIT);
                                dsiLog.setPageType("detail");
                                dsiLog.setAdPosition("middle");
                                ad.setStatisticsLog(dsiLog);
                                result.add(ad); // 插入结果列表
                                break;
                            }
                        }
                        break;
                    case "union":
                        /*找出联盟缓存中的中间广告数据，缓存为空时不再分配其它广告*/
                        if (EmptyUtils.isEmpty(normalDetailNewsCache)) {
                            return;
                        }
                        // Each entry examined is removed from the cache whether or not it is used;
                        // the loop stops at the first entry that has Ads.
                        for (int i = 0; i < normalDetailNewsCache.size(); i++) {
                            News ad = normalDetailNewsCache.remove(i);
                            if (!EmptyUtils.isEmpty(ad) && !EmptyUtils.isEmpty(ads = ad.getAds())) {
                                ads.setDsp(false);
                                ads.setAdType("middle");
                                StatisticsLog unionLog = ad.getStatisticsLog();
                                unionLog.setSourcePosition(NO_LIMIT);
                                unionLog.setPageType("detail");
                                unionLog.setAdPosition("middle");
                                ad.setStatisticsLog(unionLog);
                                result.add(ad);  // 插入结果列表
                                break;
                            }
                        }
                        break;
                }
            }
        }
        /*找出服务器返回的广告中的第一个列表广告*/
        LinkedList<News> listNewsList = new LinkedList<>();
        // Only the first returned ad located "list" is kept, so at most one dsp list slot under a
        // detail page gets an ad per delivery.
        for (News it : list) {
            Ads ads;
            if (!EmptyUtils.isEmpty(it) && !EmptyUtils.isEmpty(ads = it.getAds()) && StringUtils.equalsIgnoreCase("list", ads.getLocation())) {
                listNewsList.add(it);
                break;
            }
        }
        for (Type detailListType : detailListTypeCache) {
            // List slots need a numeric position, which requestAds sets when it rewrites slot
            // indexes.
            if (!EmptyUtils.isEmpty(detailListType) && NumberUtils.isDigits(detailListType.getPosition()) && !StringUtils.isEmpty(detailListType.getSource())) {
                switch (detailListType.getSource()) {
                    case "dsp":
                        if (!EmptyUtils.isEmpty(listNewsList)) {
                            // Taking the ad out of the one-element list means a second dsp slot
                            // finds it empty and gets nothing.
                            News remove = listNewsList.removeFirst();
                            Ads ads = remove.getAds();
                            ads.setIndex(detailListType.getIndex());
                            ads.setDsp(true);
                            StatisticsLog dsiLog = remove.getStatisticsLog();
                            dsiLog.setSourcePosition(NO_LIMIT);
                            dsiLog.setAdIndex(detailListType.getIndex());
                            dsiLog.setPageType("detail");
                            dsiLog.setAdPosition(detailListType.getPosition());
                            remove.setStatisticsLog(dsiLog);
                            result.add(remove); // 插入结果列表
                        }
                        break;
                    case "union":
                        if (!EmptyUtils.isEmpty(detailListNewsCache)) {
                            // Union list slots take the oldest cached ad first, one per slot,
                            // until the cache runs out.
                            News remove = detailListNewsCache.remove(0);
                            Ads ads = remove.getAds();
                            ads.setIndex(detailListType.getIndex());
                            ads.setDsp(false);
                            StatisticsLog unionLog = remove.getStatisticsLog();
                            unionLog.setSourcePosition(NO_LIMIT);
                            unionLog.setAdIndex(detailListType.getIndex());
                            unionLog.setPageType("detail");
                            unionLog.setAdPosition(detailListType.getPosition());
                            remove.setStatisticsLog(unionLog);
                            result.add(remove);  // 插入结果列表
                        }
                        break;
                }
            }
        }

    }

    /**
     * 列表点滚动广告和视频暂停处广告分配
     */
    private void assignListAds(@NonNull ArrayList<News> result, @NonNull ArrayList<News> list, @NonNull ArrayList<Type> adsTypeCache, @NonNull CopyOnWriteArrayList<News> adsNewsCache) {
        // offset walks the returned list in order, so dsp slots get returned ads in slot order,
        // while union slots take from the cache head. Example: slots dsp@2, union@6, dsp@9 with
        // one returned ad and two cached ads give dsp@2 returned[0] and union@6 cached[0]; dsp@9
        // gets nothing because offset 1 equals the list size.
        int offset = 0;
        for (Type type : adsTypeCache) {
            if (!EmptyUtils.isEmpty(type) && !StringUtils.isEmpty(type.getSource()) && NumberUtils.isDigits(type.getPosition())) {
                AppLogger.log(type);
                switch (type.getSource()) {
                    case "dsp":
                        if (offset < list.size()) {
                            News ad = list.get(offset++);
                            Ads ads = ad.getAds();
                            ads.setIndex(type.getIndex());
                            ads.setDsp(true);
                            StatisticsLog dsiLog = ad.getStatisticsLog();
                            // sourcePosition is parsed from the instance field; NumberUtils.toInt
                            // gives 0 when it is null or not numeric.
                            dsiLog.setSourcePosition(NumberUtils.toInt(sourcePosition));
                            dsiLog.setAdIndex(type.getIndex());
                            dsiLog.setAdPosition(type.getPosition());
                            dsiLog.setPageType("list");

                            ad.setStatisticsLog(dsiLog);
                            result.add(ad); // 插入结果列表
                        }
                        break;
                    case "union":
                        if (!EmptyUtils.isEmpty(adsNewsCache)) {
                            // The assigned ad is removed from the cache, so each cached ad is
                            // handed out at most once.
                            News ad = adsNewsCache.remove(0);
                            Ads ads = ad.getAds();
                            ads.setIndex(type.getIndex());
                            ads.setDsp(false);
                            StatisticsLog unionLog = ad.getStatisticsLog();
                            unionLog.setAdIndex(type.getIndex());
                            unionLog.setSourcePosition(NumberUtils.toInt(sourcePosition));
                            unionLog.setPageType("list");
                            unionLog.setAdPosition(type.getPosition());
                            ad.setStatisticsLog(unionLog);
                            result.add(ad);  // 插入结果列表
                        }
                        break;
                }
            }
        }
    }

    /**
     * Unlike prepareRequest, also empties every ad cache, leaving nothing for a later request to
     * reuse.
     */
    private void clearAll() {
        listNewsCache.clear();
        listTypeCache.clear();
        listTryCount = 0;
        normalDetailNewsCache.clear();
        normalDetailTypeCache.clear();
        normalDetailTryCount = 0;
        detailListNewsCache.clear();
        detailListTypeCache.clear();
        detailListTryCount = 0;
        unionListNewsCache.clear();
        unionListTypeCache.clear();
        unionListTryCount = 0;
        videoPauseNewsCache.clear();
        videoPauseTypeCache.clear();
        videoPauseTryCount = 0;
    }


    /**
     * 将各缓存中已失效的广告清除
     */
    private void removeExpiredAds() {
        // Runs at the start of each loadAds, over every cache including the union one.
        removeExpiredNews(listNewsCache);
        removeExpiredNews(normalDetailNewsCache);
        removeExpiredNews(detailListNewsCache);
        removeExpiredNews(unionListNewsCache);
        removeExpiredNews(videoPauseNewsCache);
    }

    /**
     * Drops null entries, entries without Ads, and ads missing a timestamp or valid duration. The
     * rest are dropped when now minus timestamp exceeds the duration; both are parsed as longs, 0
     * if not numeric. Example: timestamp 1000, duration 500, now 1600 gives 600 > 500, so the ad
     * is removed; at now 1400 it stays. Removing inside the loop is allowed because a
     * CopyOnWriteArrayList iterates over a snapshot.
     */
    private void removeExpiredNews(@NonNull CopyOnWriteArrayList<News> newsList) {
        long currentMs = System.currentTimeMillis();
        if (!EmptyUtils.isEmpty(newsList)) {
            Ads ads;
            for (News news : newsList) {
                if (EmptyUtils.isEmpty(news)) {
                    newsList.remove(news);
                    continue;
                }
                ads = news.getAds();
                if (EmptyUtils.isEmpty(ads)) {
                    newsList.remove(news);
                    continue;
                }
                if (StringUtils.isEmpty(ads.getTimestamp()) || StringUtils.isEmpty(ads.getValidDuration()) || currentMs - NumberUtils.toLong(ads.getTimestamp()) > NumberUtils.toLong(ads.getValidDuration())) {
                    newsList.remove(news);
                }
            }
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to this manager. onExtra is a no-op unless
     * overridden; only requestAdsAt calls it.
     */
    public abstract class AdsDeliveryCallback {

        public void onExtra(Object... objects) {
        }

        public abstract void onSuccess(ArrayList<News> adsList, ArrayList<News> extraAds);

        public abstract void onError(String bizCode, String msg);
    }

    /**
     * Connects requestAds to the request* methods. onSuccess receives the returned ads and the
     * shifted slot list.
     */
    public interface AdsLoadCallback {
        void onSuccess(ArrayList<News> newses, ArrayList<Type> adsTypes);

        void onError(String bizCode, String msg);
    }

    /**
     * The external contract. onSuccess receives the slot-matched ads and, as whiteAds, the full
     * returned list.
     */
    public interface AdsRequestListener {
        /**
         * 广告请求成功
         */
        void onSuccess(ArrayList<News> adsNewsList, ArrayList<News> whiteAds, String sourceId, String sourceName, String sourcePosition, AdsRequestType type);

        /**
         * 广告请求失败
         */
        void onError(String bizCode, String msg);
    }

    /**
     * Each constant's value is the type string sent to AdsRemoteSource in both placement and
     * position calls.
     */
    public enum AdsRequestType {
        // 资讯列表页插广告。
        LIST("list"),
        // 普通资讯详情页插广告。
        NORMAL_DETAIL("detail"),
        // 视频资讯详情页插广告
        VIDEO_DETAIL("videodetail"),
        // 视频暂停处插广告
        VIDEO_PAUSE("video");

        private String value;

        private AdsRequestType(String value) {
            this.value = value;
        }

        /**
         * Returns the string given to the constant, for example "detail" for NORMAL_DETAIL.
         */
        public String getValue() {
            return value;
        }
    }
}
