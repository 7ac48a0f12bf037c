/*
 * Fetches a weather forecast for one city through a WebTransfer page load and reports to a Handler
 * with an empty message whose what is 17 on success or 16 on failure. doInBackground builds and
 * stores the request URL, and onPostExecute hands it to WebTransfer, whose title listener, set in
 * the constructor, receives the page title. The listener strips the title tags, appends the city,
 * caches the text under an encoded CITY_FLAG key and passes it to parseResult. parseResult splits
 * it into entries, endGetWeather turns six-field entries into WeatherInfo objects with an image
 * name from getWeatherImage, and a non-empty list is published to
 * WeatherUpdateService.mAllWeather.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.miraria.R;
import com.velneno.control.EventPool;
import com.velneno.control.WebTransfer;
import com.velneno.Setting;
import com.miraria.mobiletool.UrlEncode;

import java.util.ArrayList;
import java.util.Locale;

public class GetWeatherTask extends AsyncTask<Void, Void, Integer> {
    private static final boolean DEBUG = false;

    public static final String CITY_FLAG = "fosWeatherSave.txt";
    private Context mContext;
    private int mType;//城市模式
    private String mCity;//城市
    private Handler mHandler;//接收结果的Handler
    private WebTransfer wt;//网络连接对象
    private String mUrl;//请求地址

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param handler 接收结果的Handler
     * @param city    城市
     * @param type    城市模式
     */
    public GetWeatherTask(Context context, Handler handler, String city, int type) {
        this.mContext = context;
        this.mHandler = handler;
        this.mCity = city;
        this.mType = type;

        // The WebTransfer and its title listener are set up here, before execute, so the listener
        // is in place by the time onPostExecute loads the URL.
        wt = new WebTransfer(context, context.getString(R.string.GettingWeather));
        wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                try {
                    // A null event parameter throws here and lands in the catch, which reports 16.
                    String netResult = event.getPara().toString().replace("<title>", "").replace("</title>", "");
                    // An empty title is neither tagged nor cached, yet it still goes to
                    // parseResult, which returns 16 for it.
                    if (!TextUtils.isEmpty(netResult)) {
                        // Appending the city makes it the last |-separated segment, which
                        // endGetWeather uses as the city of each parsed entry.
                        netResult = netResult + "|" + mCity;//添加所属城市
                        ConfigCache.setUrlCache(netResult, UrlEncode.encode(CITY_FLAG));
                    }
                    mHandler.sendEmptyMessage(parseResult(netResult));
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(16);
                }
            }
        });
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Every query value is URL-encoded; mType goes out as the try parameter and mCity as
            // city.
            String url = Setting.WebRoot + "Tools/GetWeather.aspx?try=" + mType + "&mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(mContext)) + "&city=" + UrlEncode.encode(mCity) + "&info=" + UrlEncode.encode(Setting.GetDeviceInfo(mContext)) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
            wt.setFocusable(true);
            wt.setFocusableInTouchMode(true);
            wt.SetTips(String.format(mContext.getString(R.string.GettingWeather), mCity));
            // mUrl is assigned only after every earlier step succeeds, so an exception leaves it
            // null and onPostExecute then loads nothing.
            mUrl = url;
        } catch (Exception e) {
            // Failures while building the request report 16 directly and send nothing. The return
            // value below is not a status.
            mHandler.sendEmptyMessage(16);
        }
        return 0;
    }

    /**
     * 解析数据
     *
     * @param result 解析数据
     * @return 状态码
     */
    public static int parseResult(String result) {
        int mcode = 16;
        String netResult = result;
        // A bare cmd: prefix is accepted only when the text also holds a |. Example: the listener
        // turns the title cmd:Mon,u,晴,N3,20~28,1 for city Paris into cmd:Mon,u,晴,N3,20~28,1|Paris;
        // substring(4) drops cmd: and the split yields two segments, the forecast entry and Paris.
        if ((netResult.startsWith("<title>cmd:") || (netResult.startsWith("cmd:") && netResult.indexOf("|") != -1))) {
            netResult = netResult.substring(4);
            String[] TEMP = netResult.split("\\|");

            ArrayList<WeatherInfo> tempw = endGetWeather(TEMP);
            if (tempw == null) {
                mcode = 16;
            } else {
                // The shared static list is replaced before 17 is returned, so a handler reacting
                // to 17 can read the new forecast from it.
                WeatherUpdateService.mAllWeather = tempw;
                mcode = 17;
            }
        } else {
            mcode = 16;
        }
        return mcode;
    }

    /**
     * 结束获取天气，解析获取的信息
     */
    public static ArrayList<WeatherInfo> endGetWeather(String[] TEMP) {
        ArrayList<WeatherInfo> tW = new ArrayList<WeatherInfo>();
        if (TEMP != null && TEMP.length > 0) {
            // The last segment is taken as the city even if it is itself a forecast entry; a plain
            // city segment such as Paris has one comma field and is skipped by the length check
            // below.
            String city = TEMP[TEMP.length - 1];
            if (city == null) {
                city = "";
            }
            for (int i = 0; i < TEMP.length; i++) {
                String temp = TEMP[i];
                String[] para = temp.split(",");
                // Only entries with exactly six comma fields are kept, read as week, URL, state,
                // wind, temperature and flag, with the flag passed through Setting.DealNull.
                if (para != null && para.length == 6) {
                    String cStr = para[5];
                    String flag = Setting.DealNull(cStr);
                    WeatherInfo info = new WeatherInfo();
                    info.mCity = new String(city);
                    info.mWeatherWeek = para[0];
                    info.mWeatherState = para[2];
                    info.mWeatherUrl = para[1];
                    info.mWeatherWind = para[3];
                    info.mWeatherTempl = para[4];
                    info.mFlag = flag;
                    info.mWeatherImage = getWeatherImage(para[2]);
                    tW.add(info);
                }
            }
        }
        // Returning null when nothing was parsed, also for a null or empty array, is what makes
        // parseResult report 16.
        if (tW.size() < 1) {
            tW = null;
        }
        return tW;
    }

    /**
     * 判断天气状态
     */
    public static boolean ContainState(String state, String mw) {
        // 将状态全部转化为小写再进行比较
        String s = state.toLowerCase(Locale.getDefault());
        String m = mw.toLowerCase(Locale.getDefault());
        // This is a case-insensitive substring test with state as the needle, so
        // ContainState("rain", "Light Rain") is true.
        if (m.indexOf(s) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 获取天气图片
     *
     * @param WeatherState 天气状况
     * @return 天气图片
     */
    public static String getWeatherImage(String WeatherState) {
        String WeatherImage = "fos_weather_weather_wu";
        // Branches are tried in order and the first match wins, so order settles overlaps: "Rain
        // Showers" contains rain and gets xiaoyu before the shower branch is reached, and 雷阵雨
        // matches none of the exact names and falls to the 雷 test ahead of the general 雨 test.
        if (WeatherState.equals("晴") || ContainState("sun", WeatherState) || ContainState("clear", WeatherState) || ContainState("fine", WeatherState)) {//晴
            WeatherImage = "fos_weather_weather_qing";
        } else if (WeatherState.equals("阴") || ContainState("cloud", WeatherState)) {///阴
            WeatherImage = "fos_weather_weather_yin";
        } else if (WeatherState.equals("雾") || ContainState("fog", WeatherState)) {//雾

            WeatherImage = "fos_weather_weather_wu";
        } else if (WeatherState.equals("多云")) {//多云

            WeatherImage = "fos_weather_weather_duoyun";
        } else if (WeatherState.equals("多云转晴")) {//多云转晴

            WeatherImage = "fos_weather_weather_duoyuntoqing";
        } else if (WeatherState.equals("晴转多云")) {//晴转多云

            WeatherImage = "fos_weather_weather_qingtoduoyun";
        } else if (WeatherState.equals("多云转阴")) {//多云转阴

            WeatherImage = "fos_weather_weather_yintoduoyun";
        } else if (WeatherState.equals("小雨") || WeatherState.equals("中雨转小雨") || ContainState("rain", WeatherState)) {//小雨

            WeatherImage = "fos_weather_weather_xiaoyu";
        } else if (WeatherState.equals("小到中雨") || WeatherState.equals("小雨转中雨") || WeatherState.equals("阵雨转中雨") || ContainState("shower", WeatherState)) {//小到中雨

            WeatherImage = "fos_weather_weather_xiaotozhongyu";
        } else if (WeatherState.equals("中雨")) {//中雨

            WeatherImage = "fos_weather_weather_zhongyu";
        } else if (WeatherState.equals("阵雨")) {//阵雨

            WeatherImage = "fos_weather_weather_zhenyu";
        } else if (WeatherState.equals("大雨") || WeatherState.equals("暴雨")) {//大雨

            WeatherImage = "fos_weather_weather_dayu";
        } else if (WeatherState.equals("阴转小雨") || WeatherState.equals("多云转小雨")) {//阴转小雨

            WeatherImage = "fos_weather_weather_yintoxiaoyu";
        } else if (WeatherState.equals("小雪") || ContainState("snow", WeatherState)) {//小雪

            WeatherImage = "fos_weather_weather_xiaoxue";
        } else if (WeatherState.equals("小到中雪") || WeatherState.equals("中雪") || WeatherState.equals("阵雪") ||
                WeatherState.equals("大雪") || WeatherState.equals("暴雪")) {//中雪

            WeatherImage = "fos_weather_weather_zhongxue";
        } else if (WeatherState.equals("雨夹雪")) {//雨夹雪

            WeatherImage = "fos_weather_weather_yujiaxue";
        } else if (WeatherState.indexOf("雷") != -1) {//雷阵雨

            WeatherImage = "fos_weather_weather_lei";
        } else if (WeatherState.indexOf("雨") != -1) {//雨

            WeatherImage = "fos_weather_weather_zhongyu";
        } else if (WeatherState.indexOf("雪") != -1) {//雪

            WeatherImage = "fos_weather_weather_zhongxue";
        } else if (WeatherState.indexOf("云") != -1) {//云

            WeatherImage = "fos_weather_weather_duoyun";
        } else {

            // Every branch assigns a name, so the initial fos_weather_weather_wu is always
            // replaced, and any state that matches no test maps to the qing image.
            WeatherImage = "fos_weather_weather_qing";
        }
        return WeatherImage;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The WebView is made and called on the main thread only.
        if (mUrl != null)
            wt.VisitUrl(mUrl);
    }
}
