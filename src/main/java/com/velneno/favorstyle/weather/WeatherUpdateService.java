/*
 * Keeps a weather and clock display current from inside an Android service. On creation it builds
 * a WeatherStyle object chosen from the theme, queues its initial drawing through
 * mRequstResultHandler, registers for clock and screen broadcasts, and starts a weather fetch. The
 * fetch tries a cached result first, then the saved location, then a live location lookup whose
 * listener triggers the fetch. GetWeatherTask is given mRequstResultHandler, so the handler's
 * cases redraw on success or retry once on failure. The start, end and check timestamps, shared by
 * checkNeedUpdate and the handler, throttle refreshes; every style call is skipped while
 * mWeatherStyle is null, which is the disabled state.
 */
package com.velneno.favorstyle.weather;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.velneno.util.LocationUtils;
import com.miraria.control.Common;
import com.velneno.control.EventPool;
import com.velneno.Setting;
import com.miraria.mobiletool.UrlEncode;

import java.io.IOException;
import java.util.ArrayList;

public class WeatherUpdateService extends Service {
    private static final String TAG = "WeatherUpdateService";
    private static final boolean DEBUG = false;

    public static final String ACTIVATE_WIDGET_ACTION = "com.velneno.favorstyle.weather.ACTIVATE_WIDGET_ACTION";
    public static final String DISABLE_WIDGET_ACTION = "com.velneno.favorstyle.weather.DISABLE_WIDGET_ACTION";
    public static final String STOP_ACTION = "com.velneno.favorstyle.weather.STOPSELF";
    public static final String UPDATE_TIME_ACTION = "com.velneno.favorstyle.weather.UPDATETIME";
    public static final String UPDATE_WEATHER_ACTION = "com.velneno.favorstyle.weather.UPDATEWEATHER";
    public static final String WEATHER_UPDATE_FAIL_ACTION = "com.velneno.favorstyle.weather.UPATE_FAIL_ACTION";
    public static final String WEATHER_UPDATE_SUCCESS_ACTION = "com.velneno.favorstyle.weather.UPATE_SUCCESS_ACTION";

    public static final int GET_INFO_FAIL = 16;
    public static final int GET_INFO_SUCCESS = 17;
    public static final int GET_INFO_EXCEPTION = 18;
    public static final int INIT_WEATHER = 19;
    public static final int UPDATE_TIME = 20;

    private Context mContext;
    private WeatherStyle mWeatherStyle;

    public static final int WEATHER_STYLE_DEFAULT = 0;
    public static final int WEATHER_STYLE_UD = 1;
    public static final int WEATHER_STYLE_LR = 2;
    public static final int WEATHER_STYLE_HTC = 3;
    public static final int WEATHER_STYLE_FRESH = 4;
    public static final int WEATHER_STYLE_CUSTOM = 5;

    private static final int TIME_FORMAT_24 = 0;
    private static final int TIME_FORMAT_AM = 1;
    private static final int TIME_FORMAT_PM = 2;
    /**
     * City and district from the most recent location callback; tryCity stays empty until a lookup
     * succeeds, and it is what the single retry queries.
     */
    private String tryCity = "";
    private String tryDistrict = "";
    /**
     * Static, so it outlives a service instance; activateWeather reads it to choose between
     * redrawing weather and drawing the initial state, and onDestroy clears it.
     */
    public static ArrayList<WeatherInfo> mAllWeather;
    /**
     * Allows exactly one fallback request per fetch round; startGetWeatherData re-arms it and the
     * failure branch consumes it.
     */
    private boolean mTryAgin = true;

    private LocationUtils mLocationUtils = new LocationUtils();
    /**
     * start is the time of the last successful update, end is the time of the latest
     * checkNeedUpdate call, and check is the last time a refresh was approved; all are epoch
     * milliseconds.
     */
    private long start = 0, end = 0, check = 0;
    private boolean isSreenOn = true;

    // 时间与屏幕状态广播
    private BroadcastReceiver mTimePickerBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A null intent leaves the action empty, so none of the branches below match and
            // nothing happens.
            String action = "";
            if (intent != null) {
                action = intent.getAction();
            }
            // 时间变化
            if (action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_DATE_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Clock ticks are ignored while the screen is off; the SCREEN_ON branch sends
                // UPDATE_TIME to catch up at once.
                if (isSreenOn) {
                    try {
                        if (mWeatherStyle != null) {
                            mWeatherStyle.updateDate();
                            mRequstResultHandler.sendEmptyMessage(UPDATE_TIME);
                        }
                        if (checkNeedUpdate(false)) {
                            startGetWeatherData();
                        }
                    } catch (Exception e) {

                    }

                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                isSreenOn = true;
                mRequstResultHandler.sendEmptyMessage(UPDATE_TIME);

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                isSreenOn = false;

            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resolves a style number from the theme. With the default theme, weather.wmb in the app's own
     * assets gives WEATHER_STYLE_CUSTOM, else the theme config or 0 is used. With another theme,
     * weather.wmb in the theme's assets gives CUSTOM. Otherwise the config value is used if
     * present; -10 marks it absent, which falls back to the app-assets check. For example, a theme
     * without the file or the key, and an app without the file, yields 0.
     */
    public static int getWeatherStyle(Context mContext) {
        int weatherStyle = 0;

        boolean ishave = false;// 是否在主题里面
        boolean isdef = false;
        boolean isDefTheme = ("".equals(Setting.ThemePackage)) ? true : false;
        if (isDefTheme) {
            isdef = findWmb(mContext.getResources().getAssets());
            if (!isdef) {
                weatherStyle = Setting.GetIntegerConfigFromTheme(mContext,
                        "weather_style", 0);
            }
        } else {
            if (Setting.ThemeResources != null) {
                ishave = findWmb(Setting.ThemeResources.getAssets());
            }
            if (!ishave) {
                int style = Setting.GetIntegerConfigFromTheme(mContext,
                        "weather_style", -10);
                if (style == -10) {
                    isdef = findWmb(mContext.getResources().getAssets());
                }else {
                    weatherStyle = style;
                }
            }else {
                isdef = true;
            }
        }
        if (isdef) {
            weatherStyle = WEATHER_STYLE_CUSTOM;
        }

        return weatherStyle;

    }

    /**
     * Only the top level of the asset tree is listed, so a weather.wmb inside a subfolder is not
     * found; a listing error counts as not found.
     */
    public static boolean findWmb(AssetManager assets) {
        boolean ishave = false;
        try {
            String[] list = null;
            if (assets != null) {
                list = assets.list("");
                if (list != null) {
                    for (String name : list) {
                        if (name.equals("weather.wmb")) {
                            ishave = true;
                            break;
                        }
                    }
                }
            }

        } catch (IOException e) {
        }
        return ishave;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The widget must be built first, because initWeatherResources and the handler's
        // INIT_WEATHER case do nothing while mWeatherStyle is null.
        createWeatherWidget();
        initWeatherResources();
        // Queued rather than called directly, so initTime and initWeather run on a later pass of
        // the main looper.
        mRequstResultHandler.sendEmptyMessage(INIT_WEATHER);
        registerReceiver();
        mLocationUtils.setOnGetCityListener(new EventPool().new OperateEventListener() {

            @Override
            public void Operate(EventPool.OperateEvent event) {
                // The location result is expected as "city:district", for example "Hangzhou:Xihu".
                // The district is queried first with post type 1, and the city is kept for the
                // type 2 retry. A result without a colon is ignored, and only the first two parts
                // are used.
                String cityData = event.getPara().toString();
                // 正在获取城市的信息
                if (cityData.contains(":")) {
                    tryCity = cityData.split(":")[0];
                    tryDistrict = cityData.split(":")[1];
                    getWeatherData(tryDistrict, 1);
                }
            }
        });
        startGetWeatherData();

    }

    private void startGetWeatherData() {
        int re;
        String cityName1 = "";
        // A cached result that parses successfully is reported as success straight away and skips
        // the network; a missing or unparsable cache falls through to a fresh request.
        String fileResult = ConfigCache.getUrlCache(
                UrlEncode.encode("fosWeatherSave.txt"));
        if (!TextUtils.isEmpty(fileResult)) {
            re = GetWeatherTask.parseResult(fileResult);
            if (re == GET_INFO_SUCCESS) {
                mRequstResultHandler.sendEmptyMessage(re);
                return;
            }
        }
        mTryAgin = true;
        SharedPreferences mSharePreferences = mContext.getSharedPreferences(
                "save_laction", 0);
        String mProvinceName = mSharePreferences.getString("key_province_name", "");
        String mCityName = mSharePreferences.getString("key_city_name", "");
        String mCountyName = mSharePreferences.getString("key_county_name", "");
        // A saved province is required before a saved name is used, and the county wins over the
        // city. If a province is saved but both names are empty, no request is made.
        if (mProvinceName != null && !mProvinceName.equals("")) {
            if (mCountyName != null && !mCountyName.equals("")) {
                cityName1 = mCountyName;
                getWeatherData(cityName1, 1);
            }else if (mCityName != null && !mCityName.equals("")) {
                cityName1 = mCityName;
                getWeatherData(cityName1, 1);
            }
        } else {
            // With no saved province, the city comes from a location lookup, and the listener set
            // in onCreate issues the request.
            mLocationUtils.getCity(mContext,false);
        }
    }

    private void getWeatherData(String cityName, int postType) {
        GetWeatherTask getStockTask = new GetWeatherTask(mContext,
                mRequstResultHandler, cityName, postType);
        getStockTask.execute();
    }

    // 更新界面
    private Handler mRequstResultHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_INFO_FAIL:
                case GET_INFO_EXCEPTION:
                    // The flag is cleared before the retry, so a second failure ends the round
                    // instead of looping.
                    if(mTryAgin)
                    {
                        mTryAgin = false;
                        getWeatherData(tryCity, 2);
                    }

                    break;
                case GET_INFO_SUCCESS:
                    updateWeather();
                    // The success time is taken from end, the moment of the last checkNeedUpdate
                    // call, not the current time. A success reached without any check, such as the
                    // cache path in onCreate, copies end's initial 0.
                    start = end;
                    break;
                case INIT_WEATHER:
                    initWidget();
                    break;
                case UPDATE_TIME:
                    updateTime();
                    break;

            }
        }
    };

    private void initWidget() {
        initTime();
        initWeather();
    }

    private void initWeatherResources(){
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.initWeatherResources();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Enabling rebuilds the style only if it was dropped, then redraws time and either the known
     * weather or the initial state. Disabling releases its resources and drops it, so the next
     * activation picks the style from the current theme again.
     */
    public void activateWeather(boolean isActivate) {
        if (isActivate) {
            createWeatherWidget();
            initWeatherResources();
            updateTime();
            if (mAllWeather != null && mAllWeather.size() > 0) {
                updateWeather();
            } else {
                initWeather();
            }
        } else {
            destoryResource();
            mWeatherStyle = null;
        }
    }

    /**
     * 构造widget窗体
     */
    public void createWeatherWidget() {
        // The default theme always gets the up-down style. Any other theme uses its weather_style
        // config; WEATHER_STYLE_CUSTOM and unlisted values fall to DefaultWeatherStyle.
        if (mWeatherStyle == null) {
            int weatherStyle = 0;
            boolean isDefTheme = ("".equals(Setting.ThemePackage)) ? true
                    : false;
            if (isDefTheme) {
                weatherStyle = WEATHER_STYLE_UD;
            } else {
                weatherStyle = Setting.GetIntegerConfigFromTheme(mContext,
                        "weather_style", 0);
            }
            switch (weatherStyle) {
                case WEATHER_STYLE_UD:
                    mWeatherStyle = new UpDownWeatherStyle(mContext);
                    break;
                case WEATHER_STYLE_LR:
                    mWeatherStyle = new LeftRightWeatherStyle(mContext);
                    break;
                case WEATHER_STYLE_HTC:
                    mWeatherStyle = new HTCWeatherStyle(mContext);
                    break;
                case WEATHER_STYLE_FRESH:
                    mWeatherStyle = new FreshWeatherStyle(mContext);
                    break;
                case WEATHER_STYLE_DEFAULT:
                default:
                    mWeatherStyle = new DefaultWeatherStyle(mContext);
                    break;
            }
        }
    }
    private void destoryResource() {
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.destoryResource();
            }
        } catch (Exception e) {

        }
    }
    /**
     * 重新初始化时间
     */
    private void initTime() {
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.initTime();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.updateTime();
            }
            // The broadcast is sent after the style redraws; an exception in the style skips it,
            // because both steps share one try block.
            Intent intent = new Intent();
            intent.setAction(UPDATE_TIME_ACTION);
            mContext.sendBroadcast(intent);

        } catch (Exception e) {

        }
    }

    /**
     *  重新初始化天气
     */
    private void initWeather() {
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.initWeather();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新天气
     */
    private void updateWeather() {
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.updateWeather();
            }
            Intent intent = new Intent();
            intent.setAction(UPDATE_WEATHER_ACTION);
            mContext.sendBroadcast(intent);

        } catch (Exception e) {

        }
    }

    /**
     * Every branch reports 24-hour format; the AM and PM constants are never returned.
     */
    private int getTimeFormat() {
        return TIME_FORMAT_24;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = "";
        if (intent == null || intent.getAction() == null) {
            action = "";
        } else {
            action = intent.getAction();
        }
        // The hot-area action forces a refresh, though the 30-second guard in checkNeedUpdate can
        // still block it.
        if (action.equals("com.velneno.WeatherPanelHotArea")) {
            if (checkNeedUpdate(true)) {
                startGetWeatherData();
            }
        } else {
            if (action.equals(ACTIVATE_WIDGET_ACTION)) {
                activateWeather(true);
            } else if (action.equals(DISABLE_WIDGET_ACTION)) {
                activateWeather(false);
            } else if (action.equals("com.velneno.UPDATEWEATHER")) {
                updateAppWidget();
            }
            // After any activation change, the normal interval check also runs.
            if (checkNeedUpdate(false)) {
                startGetWeatherData();
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * The function updates end on every call. It requests a refresh when forced, when the network
     * state is nonzero and the clock has moved back, or when the elapsed time exceeds the interval
     * for the network state. Approvals are then rate-limited to one per 30 seconds. For example,
     * with state 1, a success 40 minutes ago and the last approval 10 seconds ago, the flag is set
     * and then cleared. Starting from start = 0, the first call under state 1 or 2 always passes
     * the interval test.
     */
    private boolean checkNeedUpdate(boolean forceUpdate) {
        end = System.currentTimeMillis();
        long time = end - start;
        long checkTime = end - check;
        boolean flag = false;
        if (forceUpdate) {
            flag = true;
        }
        if (Common.mNetWorkState != 0 && time < 0) {
            flag = true;
        }
        if (Common.mNetWorkState == 1 && time > 1800000) {// 半小时
            flag = true;
        } else if (Common.mNetWorkState == 2 && time > 2 * 3600000) {// 2小时
            flag = true;
        }
        if (flag) {
            // Only approved checks move check forward, so refused calls do not extend the
            // 30-second window.
            if (checkTime <= 30000) {// 30秒
                flag = false;
            } else {
                check = end;
            }
        }
        return flag;
    }

    private void updateAppWidget() {
        try {
            if (mWeatherStyle != null) {
                mWeatherStyle.updateAppWidget();
            }

        } catch (Exception e) {

        }
    }

    /**
     * These time-tick and screen on/off broadcasts are delivered only to receivers registered at
     * runtime, which is why registration happens here rather than in the manifest.
     */
    private void registerReceiver() {
        IntentFilter updateIntent = new IntentFilter();
        updateIntent.addAction(Intent.ACTION_TIME_TICK);
        updateIntent.addAction(Intent.ACTION_TIME_CHANGED);
        updateIntent.addAction(Intent.ACTION_DATE_CHANGED);
        updateIntent.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        updateIntent.addAction(Intent.ACTION_SCREEN_ON);
        updateIntent.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            registerReceiver(mTimePickerBroadcast, updateIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimePickerBroadcast != null) {
            // The receiver is registered once in onCreate and released here, so the service does
            // not leak it after it stops.
            unregisterReceiver(mTimePickerBroadcast);
        }
        if (mAllWeather != null){
            // The static list is reset so that a later service instance starts with no weather and
            // draws the initial state on activation.
            mAllWeather = null;
        }
    }
}
