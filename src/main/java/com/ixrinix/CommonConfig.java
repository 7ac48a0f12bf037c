/*
 * Builds the server endpoint URLs the app calls, each by joining the web root taken from
 * Setting.WebRoot with a fixed relative path, along with debug switches, two key strings and two
 * reward amounts. The static initializers read Setting.WebRoot only once, when the class loads. If
 * that root changes later, reInitUrl must be called so that every URL field is rebuilt from the
 * new value.
 */
package com.ixrinix;

import com.velneno.Setting;

/**
 * All fields are static and non-final, so any caller can reassign them and every reader sees the
 * change.
 */
public class CommonConfig extends  com.miraria.mobiletool.CommonConfig {

    public static boolean DEBUG = false; //释放APP要改到false
    public static boolean DEBUG_FAKE_PAY = false;  // 假支付


    public static String sDesKEY = "DES_KEY_PLACEHOLDER";
    public static String sMd5KEY = "MD5_KEY_PLACEHOLDER";

    public static String sSignIn_Modou = "50";// 签到获得摸豆
    public static String sMood_Modou = "10"; // 发表心情获得摸豆

    /**
     * Captured when the class loads, so it keeps that value until reInitUrl runs.
     */
    public static String sWebRoot = Setting.WebRoot;
    public static String sMobanRoot = Setting.WebRoot;

    /**
     * Each URL is the root followed directly by a relative path, so the root needs its trailing
     * "/"; for example, a root ending in "/" plus "tools/GetFriends.aspx" gives
     * ".../tools/GetFriends.aspx".
     */
    public static String sURLSendMessage = sWebRoot + "tools/SendMesssage.aspx";
    public static String sURLGetUserRecently = sWebRoot + "tools/GetUserRecently.aspx";
    public static String sURLGetUserTalkRecord = sWebRoot + "tools/GetUserTalkRecord.aspx";
    public static String sURLGetGoodsList = sWebRoot + "tools/GetGoodsList.aspx";
    public static String sURLExchange = sWebRoot + "tools/Exchange.aspx";

    public static String sSignInRank = sWebRoot + "tools/SignInRank.aspx";
    public static String sURLGetFriends = sWebRoot + "tools/GetFriends.aspx";
    public static String sURLGetMessage = sWebRoot + "tools/GetMessages.aspx";
    public static String sURLReg = sWebRoot + "tools/RegisterUser.aspx";
    public static String sURLLogin = sWebRoot + "tools/NewLogin.aspx";
    public static String sURLFindPassword = sWebRoot + "tools/NewFindPassword.aspx";
    public static String sURLUpdatePassword = sWebRoot + "tools/NewUpdatePassword.aspx";
    public static String sURLUpdateUserInfo = sWebRoot + "tools/UpdateUserInfo.aspx";
    public static String sURLUploadWallpaper = sWebRoot + "tools/UploadWallpaper.aspx";
    /**
     * These four read Setting.WebRoot directly rather than sWebRoot, which gives the same value at
     * load time; if sWebRoot alone were reassigned, these four would not follow it.
     */
    public static String sUrlAddTask = Setting.WebRoot + "tools/AddTask.aspx";
    public static String sUrlGetUserDetail = Setting.WebRoot + "tools/GetUserDetail.aspx";
    public static String sURLCollectStyle = Setting.WebRoot + "tools/CollectStyle.aspx";
    public static String sURLCancelCollectStyle = Setting.WebRoot + "tools/CancelCollectStyle.aspx";
    public static String sURLSendThridLogin = sWebRoot + "tools/UserVerifyPart3.aspx";
    public static String sURLGetUserCount = sWebRoot + "tools/GetUserCount.aspx";
    public static String sURLAddFriends = sWebRoot + "tools/AddFriends.aspx";
    public static String sURLDeleteFriends = sWebRoot + "tools/DeleteFriends.aspx";

    public static String sURLSendSetInvitation = sWebRoot + "tools/SetInvitation.aspx";
    public static String sURLThemeMaster = sWebRoot + "tools/ThemeMaster.aspx";
    public static String sURLGetJoke = sWebRoot + "tools/getcommentlist.aspx";


    /**
     * Rebuilds all 25 URL fields and both roots from the current Setting.WebRoot, using the same
     * paths as the initializers above, so a new root takes effect without reloading the class.
     */
    public static void reInitUrl() {
        // Must stay first, because the lines below read sWebRoot; if it were moved later, the URLs
        // would be built from the old root.
        sWebRoot = Setting.WebRoot;
        sMobanRoot = Setting.WebRoot;
        sURLSendMessage = sWebRoot + "tools/SendMesssage.aspx";
        sURLGetUserRecently = sWebRoot + "tools/GetUserRecently.aspx";
        sURLGetUserTalkRecord = sWebRoot + "tools/GetUserTalkRecord.aspx";
        sSignInRank = sWebRoot + "tools/SignInRank.aspx";
        sURLGetFriends = sWebRoot + "tools/GetFriends.aspx";
        sURLGetMessage = sWebRoot + "tools/GetMessages.aspx";
        sURLReg = sWebRoot + "tools/RegisterUser.aspx";
        sURLLogin = sWebRoot + "tools/NewLogin.aspx";
        sURLFindPassword = sWebRoot + "tools/NewFindPassword.aspx";
        sURLUpdatePassword = sWebRoot + "tools/NewUpdatePassword.aspx";
        sURLUpdateUserInfo = sWebRoot + "tools/UpdateUserInfo.aspx";
        sUrlAddTask = Setting.WebRoot + "tools/AddTask.aspx";
        sUrlGetUserDetail = Setting.WebRoot + "tools/GetUserDetail.aspx";
        sURLCollectStyle = Setting.WebRoot + "tools/CollectStyle.aspx";
        sURLCancelCollectStyle = Setting.WebRoot + "tools/CancelCollectStyle.aspx";
        sURLSendThridLogin = sWebRoot + "tools/UserVerifyPart3.aspx";
        sURLGetUserCount = sWebRoot + "tools/GetUserCount.aspx";
        sURLAddFriends = sWebRoot + "tools/AddFriends.aspx";
        sURLSendSetInvitation = sWebRoot + "tools/SetInvitation.aspx";
        sURLDeleteFriends = sWebRoot + "tools/DeleteFriends.aspx";


        // Any new URL field also needs a line here, or it will keep the root from load time.
        sURLGetGoodsList = sWebRoot + "tools/GetGoodsList.aspx";
        sURLExchange = sWebRoot + "tools/Exchange.aspx";
        sURLUploadWallpaper = sWebRoot + "tools/UploadWallpaper.aspx";
        sURLThemeMaster = sWebRoot + "tools/ThemeMaster.aspx";
        sURLGetJoke = sWebRoot + "tools/getcommentlist.aspx";

    }
}
