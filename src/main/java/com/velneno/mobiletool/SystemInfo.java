/*
 * Collects information about installed launcher apps, their icons, running services and process
 * memory, using Setting for storage and the shared PackageManager. The central path is
 * listPackages: it reads a comma-separated list of "pkg:class^label" entries saved under
 * "ListApp", rebuilds it from PackageManager through InitInstalledPackages when hasNewApp reports
 * a change, and fills the static InstalledPackages table keyed by "pkg:class". Icon lookups go
 * through GetAppIcon, which caches Drawables in the static mapIcons; reloadParameters,
 * reloadHomeContent and UpdateAppIcon empty or trim that cache. Rebuilds are driven by the Setting
 * flags IsNeedRefreshAppList and IsNeedCheckAppList, which refreshApps and ClearPackages set and
 * hasNewApp and listPackages consume.
 */
package com.velneno.mobiletool;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.favorstyle.FavorApplication;
import com.velneno.favorstyle.LauncherAppState;
import com.velneno.favorstyle.Utilities;
import com.velneno.launcher.LauncherModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfo {
    public static final boolean DEBUG = false;

    /**
     * One launcher entry. It is an inner class, so instances are made as (new SystemInfo()).new
     * PInfo(); fields start as empty strings so checks such as cname.equals("") work on entries
     * that were never filled.
     */
    public class PInfo{
        public String appname = "";
        public String pname = "";
        public String cname = "";
        public String versionName = "";
    }

    /**
     * getRunningServices fills only taskName, pid and started; intent, taskProcessName and
     * taskIcon stay null on entries it builds.
     */
    public class TaskInfo {
        public CharSequence taskName;
        public Intent intent;
        public int pid;
        public String taskProcessName;
        public Drawable taskIcon;
        public boolean started;
    }

    /**
     * An empty flag means no package-name filter is applied.
     */
    public static String GetPackageByName(Context context, String application, String[] names) {
        return GetPackageByName(context, application, names, "");
    }

    static final String TAG = "SystemInfo";
    /**
     * Returns the "pkg:class" saved under the config key application, scanning the app list only
     * when nothing is saved. An exact label match is saved and returned at once; otherwise the
     * last substring match found in the scan wins; with no match "Error" is saved, so later calls
     * return "Error" without scanning until that config entry changes. Example: names {"camera"}
     * against labels "Camera Pro" then "Camera" returns the "Camera" entry as soon as it is
     * reached.
     */
    public static String GetPackageByName(Context context, String application, String[] names, String flag) {
        String pack = "Error";

        String p = Setting.GetConfig(context, application, "");
        if (p.equals("")) {
            // listPackages is called on every pass and again for the get; the table is read by
            // position here, not by key.
            for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
                PInfo dp = (PInfo) SystemInfo.listPackages(context).get(hsIndex);
                try {
                    String packName = dp.pname;
                    String className = dp.cname;

                    // Entries with no class name cannot form a usable "pkg:class" result.
                    if (className.equals("")) continue;

                    //排除了默认设置
                    if (className.equals("com.android.settings.DeviceInfoSettings"))
                        continue;

                    // flag is a case-insensitive substring filter on the package name.
                    if (!flag.equals("")) {
                        if (packName.toLowerCase().indexOf(flag.toLowerCase()) == -1)
                            continue;
                    }

                    String appName = dp.appname.toLowerCase();

                    for (int i = 0; i < names.length; i++) {
                        // Both the searched names and appName are lowercased before comparing.
                        String name = names[i].toLowerCase();

                        // A substring match only records a candidate and keeps scanning, so a
                        // later substring match overwrites it.
                        if (appName.indexOf(name) != -1) {
                            pack = packName + ":" + className;
                        }

                        // Only exact label equality is saved and returned early.
                        if (appName.equals(name)) {
                            pack = packName + ":" + className;
                            Setting.SetConfig(context, application, pack);

                            p = pack;
                            return p;
                        }
                    }
                } catch (Exception e) {
                }
            }

            // When nothing matched, pack is still "Error" and that value is saved.
            Setting.SetConfig(context, application, pack);
            p = pack;
            return p;
        }

        return p;
    }

    /**
     * Reads /proc/<pid>/status and converts the VmSize and VmRSS values from kB to MB with one
     * decimal. Example: "VmSize:  123456 kB" gives 123456/102.4 = 1205.6, rounded to 1206, then
     * divided by 10 to 120.6. If the file cannot be read both values stay 0 and the text shows
     * 0.0M.
     */
    public String getAppMemoryInfo(int pid){
        File file = new File("/proc/"+pid+"/status");
        String line;
        float vmsize = 0,vmRSS=0;
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            line  = br.readLine();
            while (line != null){
                if(line.startsWith("VmSize:")){
                    //kb
                    final String[] split = line.split("\\D+");
                    for (String s:split)
                        if (!"".equals(s))
                           vmsize = Math.round(Setting.parseInt(s)/102.4f)/10f;//得到vm的内存
                }else if(line.startsWith("VmRSS:")){
                    final String[] split = line.split("\\D+");
                    for (String s:split)
                        if (!"".equals(s))
                           vmRSS = Math.round(Setting.parseInt(s)/102.4f)/10f;//得到rss的内存
                }

                // Reading stops once both values are non-zero; if one really is 0 the loop runs to
                // the end of the file.
                if(vmsize!=0 && vmRSS!=0)
                    break;
                line = br.readLine();
            }
        } catch (IOException e) {
        }
        return "VmSize:"+vmsize+"M, VmRSS:"+vmRSS+"M";
    }

    /**
     * Returns the saved "pkg:class" under "HomeApp", otherwise the first home activity passing the
     * filter below, which is then saved. When none qualifies "Error" is returned but not saved, so
     * the next call queries again.
     */
    public static String GetHomeScreen(Context context) {
        String HomeApp = Setting.GetConfig(context, "HomeApp", "");

        if (HomeApp.equals("")) {
            Intent intent2 = new Intent(Intent.ACTION_MAIN, null);

            intent2.addCategory(Intent.CATEGORY_HOME);

            List<ResolveInfo> apps2 = Setting.pm.queryIntentActivities(intent2, 0);

            // 取第一个不属于本程序的桌面
            for (ResolveInfo resolveInfo : apps2) {
                String pname = resolveInfo.activityInfo.packageName;
                String cname = resolveInfo.activityInfo.name;

                // Skips any home activity whose package name contains "velneno", so the first
                // other launcher is chosen.
                if (pname.indexOf("velneno") != -1)
                    continue;

                HomeApp = pname + ":" + cname;
                Setting.SetConfig(context, "HomeApp", HomeApp);
                break;
            }
        }

        if (HomeApp.equals(""))
            HomeApp = "Error";

        return HomeApp;
    }



    /**
     * Setting the flag makes hasNewApp return true, so listPackages rebuilds the table and saved
     * list at once.
     */
    public static void refreshApps(Context context)
    {
        Setting.IsNeedRefreshAppList = true;
        listPackages(context);
    }

    //检查是否有新程序
    public static boolean hasNewApp(String apps)
    {
        if(apps.equals(""))return true;
        if(Setting.IsNeedRefreshAppList)return true;
        if(!Setting.IsNeedCheckAppList)return false;

        Setting.IsNeedCheckAppList = false;

        String s;

        try
        {
            // Running out of memory while building the string is treated as no new app.
            s = "," + apps + ",";
        }
        catch(OutOfMemoryError e)
        {
            return false;
        }

        if (s.startsWith(","))
            s = s.substring(1);

        if (s.endsWith(","))
            s = s.substring(0, s.length() - 1);

        Intent intent2 = new Intent(Intent.ACTION_MAIN, null);

        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // A failed query also counts as no new app.
            if (s.split(",").length != Setting.pm
                    .queryIntentActivities(intent2, 0).size())
                return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Shared table of PInfo keyed by "pkg:class"; callers read it both by key and by position.
     */
    public static NoSortHashtable InstalledPackages = new NoSortHashtable();

    /**
     * Returns InstalledPackages, rebuilding it from PackageManager when hasNewApp says so, or else
     * parsing the saved list when the table is empty, such as in a fresh process.
     */
    public static NoSortHashtable listPackages(Context context) {
        String listApps = Setting.GetConfig(context, "ListApp", "");

        if (hasNewApp(listApps)) {
            // The refresh flag is cleared before the rebuild, which fills the table and saves a
            // new list.
            Setting.IsNeedRefreshAppList=false;
            listApps =InitInstalledPackages(context);
        }

        if(InstalledPackages==null || InstalledPackages.size() <=0) {

            // Example entry "com.a:com.a.Main^Mail" splits on "^" into "com.a:com.a.Main" and
            // "Mail", giving pname "com.a" and cname "com.a.Main". Pieces that do not split into
            // exactly two parts are skipped.
            String[] apps = listApps.split(",");
            for (int i = 0; i < apps.length; i++) {
                String app = apps[i];

                if (app.split("\\^").length == 2) {
                    String appname = app.split("\\^")[1];
                    String pname = app.split("\\^")[0].split(":")[0];
                    String cname = app.split("\\^")[0].split(":")[1];

                    PInfo item = (new SystemInfo()).new PInfo();
                    item.appname = appname;
                    item.pname = pname;
                    item.cname = cname;
                    item.versionName = "";

                    InstalledPackages.put(pname + ":" + cname, item);
                }
            }

        }

        return InstalledPackages;
    }

    /**
     * Lists of PInfo per dirCode, each list replaced by InitAppsByType.
     */
    public static Map<String, List<PInfo>> mapApps = new HashMap<String, List<PInfo>>();
    public static Map<String, List<Integer>> CommaPos = new HashMap<String, List<Integer>>();
    /**
     * Icon cache keyed by pname + cname with no separator.
     */
    public static Map<String, Drawable> mapIcons = new HashMap<String, Drawable>();

    public static Drawable GetAppIcon(Context context, PInfo item) {
        if (item == null)
            return null;

        return GetAppIcon(context, item.pname, item.cname);
    }

    /**
     * The windowsstyle theme package is checked first and wins; otherwise the favorstyle theme or
     * any default loader other than "windowsstyle" counts as styled.
     */
    public static boolean isFavorStyle() {
        boolean isStyled = false;

        if (Setting.ThemePackage.contains("com.velneno.theme.windowsstyle"))
            isStyled = false;
        else if (Setting.ThemePackage.contains("com.velneno.theme.favorstyle"))
            isStyled = true;
        else if (!Setting.DefaultScreenLoader.equals("windowsstyle"))
            isStyled = true;

        return isStyled;
    }

    /**
     * cname here is an intent URI. When it holds a component whose class has an entry in
     * sFavorApplication, the icon named there is read from the default assets or the current theme
     * package and rendered; in every other case, including a null drawable or running out of
     * memory, the given drawable gets the overlay mask.
     */
    public static Bitmap getStyledIcon(Context context, String cname, Drawable drawable) {
        FavorApplication fApp = FavorApplication.getInstance(context);

        if (!cname.equals("")) {
            String className = getClassNameByUri(cname);
            if (!className.equals("") && !className.equals(cname)) {

                Object ob = fApp.sFavorApplication.get(className);
                if (ob != null) {
                    try {
                        FavorApplication.AppsType aType = (FavorApplication.AppsType) ob;
                        Drawable dr;
                        if (Setting.ThemePackage.equals(""))
                            dr = Setting.readDrawableFromDef(context, aType.iconName);
                        else
                            dr = Setting.readDrawableFromTheme(context, aType.iconName);
                        if (dr != null) {
                            Bitmap bitmap = Utilities.createIconBitmap(dr, context);
                            // Drops the drawable's callback reference once it has been drawn into
                            // the bitmap.
                            dr.setCallback(null);
                            return bitmap;
                        }
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        }

        return Utilities.createIconBitmapOverlayMask(cname, drawable, context);
    }

    /**
     * Unthemed icon of the activity; any failure, such as an unknown component, returns the shared
     * default icon.
     */
    public static Drawable getOrgIcon(String pname, String cname){
        Drawable icon;
        ComponentName cn = new ComponentName(pname, cname );
        try {
            ActivityInfo info = Setting.pm.getActivityInfo(cn, 0 );
            icon = info.loadIcon( Setting.pm );
        } catch (Exception e) {
            icon = getDefaultIcon();
        }
        return icon;
    }


    /**
     * Lookup order: cache, the "a"/"a" pseudo entry for the add icon, a custom icon file on disk,
     * a themed icon when not in windows style, then the system icon with the overlay mask. Errors
     * while theming fall back to the raw system icon; running out of memory returns the default
     * icon uncached; other exceptions return null, also uncached.
     */
    public static Drawable GetAppIcon(Context context, String pname, String cname) {
        //更换主题后需先清空mapIcons缓存（见reloadHomeContent）

        Drawable bmp = null;
        // Because no separator is used, "ab"+"c" and "a"+"bc" share one cache entry.
        String key = pname + cname;

        //先查缓存
        if (mapIcons.containsKey(key)) {
            bmp = mapIcons.get(key);
        } else {
            // The pseudo component "a"/"a" stands for the add button and gets the bundled add
            // drawable.
            if (pname.equals("a") && cname.equals("a")) {
                bmp = new BitmapDrawable(Setting.readBitMap(context, R.drawable.add));

                if (!mapIcons.containsKey(key))
                    mapIcons.put(key, bmp);
            } else {
                try {
                    String iconFile = Setting.getIconPath(pname, cname);
                    // A custom icon file overrides all theming and returns early, scaled to
                    // Setting.int96 in both sides.
                    if (new File(iconFile).exists()) {
                        bmp = new BitmapDrawable(Setting.getBmpFromFile(iconFile, Setting.int96, Setting.int96));
                        bmp = new BitmapDrawable(Utilities.createIconBitmap(bmp, context));
                        if (!mapIcons.containsKey(key))
                            mapIcons.put(key, bmp);
                        return bmp;
                    }

                    ComponentName cn = new ComponentName(pname, cname);
                    // An unknown component throws here and ends in the outer catch, giving null.
                    ActivityInfo info = Setting.pm.getActivityInfo(cn, 0);
                    try {
                        boolean isFavorApp = false;
                        try {
                            //检查是否支持图蛙主题
                            if (!Setting.isWindowsStyle()) {
                                FavorApplication fApp = FavorApplication.getInstance(context);
                                // Themed icons are keyed by the plain class name here, while
                                // getStyledIcon first extracts it from a URI.
                                Object ob = fApp.sFavorApplication.get(cname);
                                if (ob != null) {
                                    FavorApplication.AppsType aType = (FavorApplication.AppsType) ob;
                                    boolean isDefTheme = Setting.ThemePackage
                                            .equals("");
                                    Drawable dr;
                                    if (isDefTheme)
                                        dr = Setting.readDrawableFromDef(context,
                                                aType.iconName);
                                    else
                                        dr = Setting.readDrawableFromTheme(context,
                                                aType.iconName);
                                    if (dr != null) {
                                        isFavorApp = true;

                                        bmp = new BitmapDrawable(
                                                Utilities.createIconBitmap(dr, context));
                                        dr.setCallback(null);
                                    }
                                }
                            }

                            if (!isFavorApp) {
                                Drawable dr = info.loadIcon(Setting.pm);
                                bmp = new BitmapDrawable(Utilities.createIconBitmapOverlayMask(cname, dr, context));
                                dr.setCallback(null);
                            }
                        } catch (Exception e) {
                            // Any failure while theming or masking keeps the activity's own icon.
                            bmp = info.loadIcon(Setting.pm);
                        }
                    } catch (OutOfMemoryError e) {
                        // 内存不足时返回默认图标，不缓存
                        bmp = getDefaultIcon();
                        // Not cached, so a later call can try to load the real icon again.
                        return bmp;
                    }

                    if (!mapIcons.containsKey(key))
                        mapIcons.put(key, bmp);
                } catch (Exception e) {
                    bmp = null;
                }
            }
        }

        return bmp;
    }

    private static Drawable drDefault = null;

    /**
     * Fetched once and shared by all callers.
     */
    private static Drawable getDefaultIcon() {
        if (drDefault == null)
            drDefault = Setting.pm.getDefaultActivityIcon();
        return drDefault;
    }

    /**
     * Evicts the entry so the next GetAppIcon reloads it; the key must match GetAppIcon's
     * concatenation.
     */
    public static void UpdateAppIcon(String pname, String cname) {
        String key = pname + cname;

        if (mapIcons.containsKey(key))
            mapIcons.remove(key);
    }

    public static String InitInstalledPackages(Context context) {
        return InitInstalledPackages(context, false);
    }


    /**
     * Clears InstalledPackages, queries launcher activities, applies custom titles, then refills
     * the table and builds the "pkg:class^label," string. The trailing comma is trimmed with
     * Setting.DealTrim before the list is saved under "ListApp" and returned; version names are
     * looked up only when isGetVersion is true.
     */
    public static String InitInstalledPackages(Context context, boolean isGetVersion) {
        String listApps = "";
        InstalledPackages.clear();

        // get a list of installed apps.
        String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
        Intent intent2 = new Intent(Intent.ACTION_MAIN, null);

        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps2 = null;
        try {
            apps2 = Setting.pm.queryIntentActivities(intent2, 0);

            // Walking backwards adds entries to the table and string in the reverse of the query's
            // order.
            for (int ii = apps2.size() - 1; ii >= 0; ii--) {

                ResolveInfo resolveInfo = (ResolveInfo) apps2.get(ii);
                String pname = resolveInfo.activityInfo.packageName;
                String cname = resolveInfo.activityInfo.name;
                String appname = resolveInfo.loadLabel(Setting.pm).toString();
                String version="";

                if(isGetVersion){
                    try {
                        PackageInfo pinfo = Setting.pm.getPackageInfo(pname, 0);
                        version=pinfo.versionName;
                    } catch (Exception ee) {

                    }
                }

                String appFlag = pname + ":" + cname;

                String flag = "," + appFlag;

                try {
                    // Custom titles are stored as ",pkg:class^Title" pieces. Example:
                    // ",com.a:com.a.Main^My Mail,..." gives "My Mail", the text after "^" up to
                    // the next comma; an empty title keeps the system label. The leading comma in
                    // flag means an entry only matches when preceded by a comma.
                    if (customeAppTitle
                            .contains(flag + "^")
                            && customeAppTitle.contains(",")) {
                        String title = customeAppTitle.split(flag + "\\^")[1]
                                .split(",")[0];
                        if (!title.equals("")) {
                            appname = title;
                        }
                    }
                } catch (Exception ee) {
                }

                String app = appFlag + "^" + appname;

                try {
                    // Running out of memory returns the text built so far, skipping the trim and
                    // save below.
                    listApps += app + ",";
                } catch (OutOfMemoryError e) {
                    return listApps;
                }

                PInfo item = (new SystemInfo()).new PInfo();
                item.appname = appname;
                item.pname = pname;
                item.cname = cname;
                item.versionName = version;

                InstalledPackages.put(pname + ":" + cname, item);

            }
        } catch (Exception ex) {
        }

        listApps = Setting.DealTrim(listApps, ",");
        Setting.SetConfig(context, "ListApp", listApps);

        return listApps;
    }

    /**
     * Empties the table and sets both flags so the next listPackages rebuilds from PackageManager.
     */
    public static void ClearPackages() {
        if (InstalledPackages != null)
            InstalledPackages.clear();

        Setting.IsNeedRefreshAppList = true;
        Setting.IsNeedCheckAppList = true;
    }

    /**
     * Builds a text report of launcher apps, installed widget providers and device information
     * from Setting, and writes it to applog.txt under Setting.SDCardDir, replacing any existing
     * file. Write errors are ignored.
     */
    public static void getInstalledAppLog(Context context) {
        StringBuffer vec = new StringBuffer("");

        vec.append("======系统安装的程序列表：" + "\r\n\r\n\r\n");

        vec.append(Setting.GetText(context, "AppCount") + listPackages(context).size()
                + "\r\n\n\r\n");

        // listPackages is called again on every pass and for each get.
        for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
            PInfo dp = (PInfo) SystemInfo.listPackages(context).get(hsIndex);
            try {
                vec.append(Setting.GetText(context, "AppName") + dp.appname + "\r\n");
                vec.append(Setting.GetText(context, "PackageName") + dp.pname + "\r\n");
                vec.append(Setting.GetText(context, "ClassName") + "：" + dp.cname + "\r\n");
                vec.append("\r\n\r\n\r\n");
            } catch (Exception ve) {
            }
        }

        vec.append("======系统安装的小插件列表：" + "\r\n\r\n\r\n");

        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> list = mAppWidgetManager.getInstalledProviders();


        for (AppWidgetProviderInfo appWidgetProviderInfo : list) {
            vec.append(Setting.GetText(context, "AppName") + appWidgetProviderInfo.label + "\r\n");
            vec.append(Setting.GetText(context, "PackageName") + appWidgetProviderInfo.provider.getPackageName() + "\r\n");
            vec.append(Setting.GetText(context, "ClassName") + "：" + appWidgetProviderInfo.provider.getClassName() + "\r\n");
            vec.append("\r\n\r\n\r\n");
        }

        vec.append("\r\n\r\n\r\n======相关注册信息："
                + "\r\n\r\n\r\n");

        vec.append(Setting.GetDeviceOrgInfo(context));
        vec.append("\r\n\r\n\r\n");

        vec.append("\r\n\r\n\r\n======加密的注册信息："
                + "\r\n\r\n\r\n");

        vec.append(Setting.UrlEncode(Setting.GetDeviceInfo(context)));
        vec.append("\r\n\r\n\r\n");

        vec.append("\r\n\r\n\r\n======设备相关信息："
                + "\r\n\r\n\r\n");

        vec.append(Setting.GetPhoneStatus(context));
        vec.append("\r\n\r\n\r\n");

        try {
            String logFile = Setting.SDCardDir + "applog.txt";
            if (new File(logFile).exists())
                new File(logFile).delete();
            // try-with-resources closes the writer even when the append fails.
            try (FileWriter f = new FileWriter(logFile)) {
                f.append(vec.toString());
            }
        } catch (IOException e) {
        }
    }

    /**
     * Upper bound on how many services getRunningServices asks for.
     */
    private static int MaxValue = 100;

    /**
     * Returns one TaskInfo per running service, with taskName set to the service's process name
     * plus its pid and started flag.
     */
    public static ArrayList<TaskInfo> getRunningServices() {

        ArrayList<TaskInfo> mServiceList = new ArrayList<TaskInfo>(0);

        List<ActivityManager.RunningServiceInfo> runningServiceInfos = Setting.am
                .getRunningServices(MaxValue);
        for (int i = 0; i < runningServiceInfos.size(); ++i) {

            String[] strs = runningServiceInfos.get(i).service
                    .getShortClassName().replace('.', '_').split("_");
            TaskInfo taskInfo = (new SystemInfo()).new TaskInfo();
            String taskName = strs[strs.length - 1];
            if (!taskName.endsWith("Service"))
                taskName += "Service";
            taskInfo.taskName = runningServiceInfos.get(i).process;
            taskInfo.pid = runningServiceInfos.get(i).pid;
            taskInfo.started = runningServiceInfos.get(i).started;

            mServiceList.add(taskInfo);
        }

        return mServiceList;
    }

    /**
     * Parses an APK file at the given path without installing it; null when PackageManager cannot
     * read it.
     */
    public ApplicationInfo getUninatllApkInfo(Context context, String archiveFilePath) {
        ApplicationInfo appInfo = null;
        PackageInfo pkgInfo = Setting.pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            appInfo = pkgInfo.applicationInfo;
        }
        return appInfo;
    }

    /**
     * pns must be a "pkg:class" key; null when no such entry is listed.
     */
    public static PInfo getAppInfo(Context context, String pns) {

        return listPackages(context).containsKey(pns) ? (PInfo) SystemInfo.listPackages(context).get(pns)
                : null;
    }

    /**
     * True when PackageManager knows the package; a lookup failure leaves packageInfo null and
     * gives false.
     */
    public static boolean hasInstalled(Context context, String packName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (Exception ee) {
        }

        return packageInfo != null ? true : false;
    }


    /**
     * Collects the apps whose "pkg:class^" text appears in dirs and stores them under dirCode,
     * replacing any earlier list. The "^" stops a class such as com.a.Main from matching
     * com.a.MainX.
     */
    public static void InitAppsByType(Context context, String dirCode,
                                      String dirs) {
        List<PInfo> curApp = new ArrayList<SystemInfo.PInfo>();
        for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
            PInfo app = (PInfo) SystemInfo.listPackages(context).get(hsIndex);

            if (dirs.indexOf(app.pname + ":" + app.cname + "^") != -1) {
                curApp.add(app);
            }
        }

        mapApps.put(dirCode, curApp);
    }

    /**
     * For an intent URI with ";component=pkg/class" returns pkg; example
     * "#Intent;component=com.a/.Main;end" gives "com.a". For "android.wincustome." URIs the text
     * before ";" is looked up in Setting.InitialDesktop and replaced by the mapped value, or ""
     * when absent. Any other URI gives "".
     */
    public static String getPackageNameByUri(String uri) {
        String packName = "";

        if (uri.contains(";component=")) {
            String temp = uri.split(";component=")[1];

            if (temp.contains("/")) {
                packName = temp.split("/")[0];
            }
        } else if (uri.contains("android.wincustome.")) {
            String temp = uri.split("android.wincustome.")[1];

            if (temp.contains(";")) {
                packName = temp.split(";")[0];

                NoSortHashtable nsIcons = Setting
                        .InitialDesktop();

                if (nsIcons.containsKey(packName))
                    packName = nsIcons.get(packName).toString();
                else
                    packName = "";
            }

        }

        return packName;
    }

    /**
     * Clears the icon cache, deletes the wallpaper through Setting, flushes the launcher icon
     * cache in favor style on API 15 and later, reloads settings and statics, then marks desktop
     * items as not loaded so the model loads them again.
     */
    public static void reloadParameters(Context context) {

        if (mapIcons != null)
            mapIcons.clear();
        Setting.DeleteWallPaper(context);
        if (Build.VERSION.SDK_INT >= 15) {
            if (isFavorStyle()) {
                LauncherAppState la;
                la = LauncherAppState.getInstance();
                if (la != null)
                    la.flushIconCache();
            }
        }
        Setting.InitSettingPara(context);
        Utilities.initStatics(context);
        LauncherModel.mDesktopItemsLoaded = false;
    }

    /**
     * Lighter than reloadParameters: settings and wallpaper are left alone and the desktop items
     * are not marked for reload.
     */
    public static void reloadHomeContent(Context context) {
        if (mapIcons != null)
            mapIcons.clear();

        Utilities.initStatics(context);

        if (Build.VERSION.SDK_INT >= 15) {
            if (isFavorStyle()) {
                LauncherAppState la;
                la = LauncherAppState.getInstance();
                if (la != null)
                    la.flushIconCache();
            }
        }
    }

    /**
     * Example: "component=com.a/.Main;end" gives "com.a/.Main" before the ";", then ".Main" after
     * removing "com.a/", then "com.a.Main" because a leading dot is expanded with the package.
     * Without a ";" after the component the result is "".
     */
    public static String getClassNameByUri(String uri) {
        String className = "";

        if (uri.contains(";component=")) {
            String temp = uri.split(";component=")[1];

            if (temp.contains("/")) {
                String packageName = temp.split("/")[0];

                if (temp.contains(";")) {
                    className = temp.split(";")[0];

                    className = className.replace(packageName + "/", "");
                    if (className.startsWith("."))
                        className = packageName + className;
                }
            }
        }

        return className;
    }


    /** The installed launcher apps, PInfo by "pname:cname". */
    public static NoSortHashtable getInstalledApps(Context context) {
        return listPackages(context);
    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    public static Bitmap getAppIcon(Context context, PInfo item) {
        Drawable d = GetAppIcon(context, item);
        if (d == null)
            return null;
        if (d instanceof BitmapDrawable)
            return ((BitmapDrawable) d).getBitmap();
        // Intrinsic sizes can be -1 for drawables without one, so both sides are held to at least
        // 1 pixel.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        d.draw(new android.graphics.Canvas(bmp));
        return bmp;
    }
}
