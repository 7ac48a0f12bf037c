/*
 * Static helpers that route in-app task keys and urls to screens, dialogs and task reports, and
 * that start cloud-PC game sessions through DLPcProviderApi. For a game, openGameApp first picks a
 * coin cost from the mode and the grade status. The six-argument overload then maps the mode to a
 * service code and, depending on SDK login and connect status, either connects at once or hands
 * off to goGame. goGame checks the coin balance and the bound phone, then logs in through loginDL
 * before it connects. loginDL keeps a "hasInitCloudComputer" flag in TaskSettings so later calls
 * can skip the SDK login, and connect results set the shared sRefreshUserInfo flag.
 */
package com.velneno.newmobiletool;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.wechat.friends.Wechat;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.velneno.R;
import com.velneno.ad.RewardMoneyDialog;
import com.velneno.ad.TaskReport;
import com.velneno.launcher.Launcher;
import com.velneno.mobilecircle.NewSearchCenter;
import com.velneno.mobilecircle.tool.StringUtils;
import com.velneno.mobilecircle.tool.o;
import com.velneno.task.FullScreenAdActivity;
import com.velneno.task.IntegralActivity;
import com.velneno.task.WechatBindActivity;
import com.velneno.task.TaskPaths;
import com.velneno.task.UserInfoLoader;
import com.velneno.task.ApkInstaller;
import com.velneno.task.InviteText;
import com.velneno.task.TextShare;
import com.velneno.control.CommonDialog;
import com.velneno.Setting;
import com.miraria.mobiletool.ToastUtil;
import com.miraria.mobiletool.ToastUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {
    /**
     * Bound to the main looper, so runnables posted here always run on the UI thread. A post made
     * from the UI thread still runs later, after the current message finishes, never inline.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private static com.velneno.ad.b_2 adVideoManager;

    /**
     * The three service codes are chosen by mode in the six-argument openGameApp: mode 1 uses
     * High_service_code, mode 2 uses Experience_service_code, and every other mode, including 0
     * and negatives, uses Marking_service_code.
     */
    public static final String Marking_service_code = "PRODUCT103";
    public static final String High_service_code = "PRODUCT104";
    public static final String Experience_service_code = "PRODUCT105";

    public static void runOnUI(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void runOnUIDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }




    public static String getGameCplUrl(Context context){
        // Runs on every call, including the branch that returns the fixed url.
        UserInfoLoader.load(context);

        // When Setting.t0 is false, the url comes from Navigator.userPageUrl(TaskPaths.partnerGamesPage). Otherwise a fixed url is
        // returned.
        if (!Setting.t0) {
            return Navigator.userPageUrl(TaskPaths.partnerGamesPage);
        } else {
            return "http://s.games.example/?flag=317";
        }
    }

    public static void GoWebTask(final Activity activity, final String url) {
        // runOnUiThread runs the body at once when called on the UI thread, and otherwise posts
        // it. So the null check below happens inside the runnable, not before it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(url == null){
                    return;
                }
                // Branches are tested in order. "ad1" and the later keys need an exact match,
                // while "TurnTable", "OpenCase", "TodayFinish", "day_openchest" and "copy" match
                // any key with that prefix. Any key that matches nothing falls through to the
                // final "no reward yet" dialog.
                if ("ad1".equals(url)) {
                    Navigator.startScreen(activity, FullScreenAdActivity.class);
                } else if (url.startsWith("TurnTable")) {
                    // replace removes every "TurnTable" in the key, not only the prefix. For
                    // "TurnTable3", Setting.parseInt receives "3".
                    int id = Setting.parseInt(url.replace("TurnTable", ""));
                    // With id -1, finishTask is reported twice: first with an empty key right
                    // away, then with "day_playroll100_-1" after 2000 ms. Any other id, such as 3,
                    // gives a single "day_playroll100_3" report, posted with no delay.
                    if(id == -1) {
                        TaskReport.finishTask(activity, "");
                    }
                    // Even with a delay of 0, the report goes through the main-looper handler, so
                    // it runs after this runnable returns rather than inline.
                    AppUtils.runOnUIDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TaskReport.finishTask(activity, "day_playroll100_" + id);
                        }
                    }, id == -1 ? 2000 : 0);

                } else if (url.startsWith("OpenCase") || url.startsWith("TodayFinish") ||
                        url.startsWith("day_openchest")) {
                    TaskReport.finishTask(activity, url);
                } else if(url.startsWith("copy")){
                    // Reads the invite code from the stored user info. The copy and share branches
                    // both stop with a toast when the code is empty or null, so nothing is copied
                    // or shared without one.
                    String text = Setting.getUserInfo(activity).mInvteCode;
                    if (!TextUtils.isEmpty(text)) {
                        ClipboardManager cmb = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clipboard text embeds the invite code between the full-width quotes,
                        // followed by the download link.
                        cmb.setText("填写我的邀请码：“"+text+"”,获取魔币，你也可以手机玩电脑游戏。" +
                                "下载链接：http://www.app.example");
                        ToastUtil.showToast(R.string.Click_Copy_tip);
                    }else{
                        ToastUtils.showToast("请先获取邀请码");
                    }
                }else if ("sharefriend".equals(url)) {
                    String text = Setting.getUserInfo(activity).mInvteCode;
                    if (!TextUtils.isEmpty(text)) {
                        // InviteText.compose builds the message around the invite code, and
                        // TextShare.share sends it to the platform named by Wechat.NAME.
                        String content = InviteText.compose(activity, text);
                        TextShare.share(activity, Wechat.NAME,
                                content);
                    }else{
                        ToastUtils.showToast("请先获取邀请码");
                    }
                }else if ("bind_wechat".equals(url)) {
                    Navigator.startScreen(activity, WechatBindActivity.class);
                }else if ("CPLGame".equals(url)) {
                    com.velneno.mobilecircle.topmenubar.c_2.a(Launcher.getInstance(activity), 3);
                } else if ("day_watchAD".equals(url) || "rule_watchAD".equals(url)) {
                    TaskReport.finishTask(activity,url);
                }  else if ("recharge".equals(url)) {
                    showRechargeWindow(activity);
                } else if ("bindphone".equals(url)) {
                    // The window is built on, and shown by, the Launcher instance, whichever
                    // activity called this.
                    Launcher
                            .getInstance(activity)
                            .CreateWindow(new com.velneno.mobilecircle.BindPhoneWindow(
                                            Launcher.getInstance(activity), Launcher.getInstance(activity).getWindowLp()),
                                    "AccountListControl",
                                    Launcher.getInstance(activity).getString(R.string.account_bind), "");
                    // The panel opens on the launcher obtained from Launcher.getInstance(activity). Any other host
                    // activity is then finished, while a Launcher host stays open.
                    if(!(activity instanceof Launcher)) {
                        activity.finish();
                    }
                } else if ("day_search".equals(url)) {
                    Launcher
                            .getInstance(activity)
                            .CreateWindow(new NewSearchCenter(Launcher.getInstance(activity), Launcher.getInstance(activity).getWindowLp()),
                                    "NewSearchCenter",
                                    Launcher.getInstance(activity).getString(R.string.search), "");
                    if(!(activity instanceof Launcher)) {
                        activity.finish();
                    }
                } else if ("day_linkPC".equals(url)) {
                    // Switches the launcher via c_2.a with 4, where the "CPLGame" branch passes 3.
                    // It then shows a hint dialog on the launcher instead of reporting a task.
                    com.velneno.mobilecircle.topmenubar.c_2.a(Launcher.getInstance(activity), 4);
                    new RewardMoneyDialog(Launcher.getInstance(activity)).setTitle("温馨提示").setMessage("点击桌面的电脑游戏，连接成功后，可能获得金币哦").show();
                } else {
                    // Unknown keys end here, so a mistyped key shows this dialog instead of
                    // failing.
                    new RewardMoneyDialog(activity).setTitle("温馨提示").setMessage("您尚未获得任何奖励，请再接再厉").show();
                }
            }
        });
    }

    /**
     * For an .apk url, the local path is TaskPaths.downloadDir plus the last path segment with its leading "/". For
     * example, ".../dir/app.apk" gives TaskPaths.downloadDir + "/app.apk". An existing file goes to ApkInstaller.install; otherwise
     * DownloadService fetches the url in the background. The url must contain a "/", or
     * substring(-1) throws.
     */
    public static void goLandActivity(Context context, String url, boolean display) {

       if(url == null){
            return;
        }else if(url.endsWith(".apk")){

           String apkFile = TaskPaths.downloadDir
                   + url.substring(url.lastIndexOf("/"));
            File file = new File(apkFile);
            if(file.exists()){
                ApkInstaller.install(context, apkFile);
            }else{
                ToastUtils.showToast("正在下载，请稍等");
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("url", url);
                context.startService(intent);
                //后台下载
            }
        }else {
            // Urls that do not end in ".apk" open in IntegralActivity. FLAG_ACTIVITY_NEW_TASK lets
            // a non-activity Context start it, and display reaches the screen as the
            // "singleWindow" extra. The apk branch ignores display.
            Intent intent = new Intent(context, IntegralActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("url", url);
            intent.putExtra("singleWindow", display);
            context.startActivity(intent);
        }
    }

    /**
     * Copies the raw resource id into the file path name, 8192 bytes at a time. read returns -1 at
     * end of stream, which ends the loop.
     */
    public static void copyImage2Data(Context context, Integer id, String name) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = context.getResources().openRawResource(id);

            fos = new FileOutputStream(name);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
        } finally {
            // The output is closed before the input. The null checks cover a failure before either
            // stream was opened.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }



    /**
     * Set to true by the connect callbacks in goGame and in the six-argument openGameApp, both on
     * success and on result code 200.
     */
    public static boolean sRefreshUserInfo = false;

    /**
     * Two-way choice for a low balance: the positive button opens the recharge window, and the
     * negative one starts the experience mode (mode 2, cmd "2") and cancels the dialog.
     */
    public static void showDialgoRechargeOrFreePlay(final Context context) {
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Alarm))
                .setMessage(context.getResources().getString(R.string.coins_not_enough_tip))
                .setPositiveButton(context.getString(R.string.recharge_right_now),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showRechargeWindow(context);
                            }
                        })
                .setNegativeButton(context.getString(R.string.free_play),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openGameApp(context, 2, "2");
                                dialog.cancel();
                            }
                        }).show();
    }

    public static boolean isOpenGameApp = false;

    /**
     * Reads the grade status stored under "getUserGradeStatus" plus the user name from
     * Setting.GetConfig, defaulting to "0". A value that StringUtils.d turns into 1 or more counts
     * as upgraded, which lowers the coin costs in openGameApp.
     */
    public static boolean isUpgrade(Context context) {

        String status = Setting.GetConfig(context,"getUserGradeStatus" +
                Setting.getUserInfo(context).mUserName,"0");

        return StringUtils.d(status) >= 1;

    }


    /**
     * Passes a null callback, so only the login and the caching side effects happen.
     */
    public static void loginDL(Context context){
        loginDL(context, null);
    }

    /**
     * Returns without invoking the callback at all when Setting.IsLogin() is false, so callers
     * must not wait on it. On every other path callback.onFinish(null) runs last, after onSuccess or
     * onFail, and onSuccess always receives null.
     */
    public static void loginDL(final Context context, final com.velneno.mobilecircle.z0.CloudPcLogin.Callback callback) {
        if (!Setting.IsLogin()) {
            return;
        }
        // The SDK is logged in again unless both its own login state and this persisted flag are
        // set. Clearing the flag therefore forces a fresh loginSdk, even while the SDK reports
        // that it is logged in.
        boolean hasInit = com.velneno.task.TaskSettings.getInstance().getBoolean("hasInitCloudComputer", false);
        if (DLPcProviderApi.getInstance().isLogin() && hasInit) {
            if (callback != null) {
                callback.onSuccess(null);
                callback.onFinish(null);
            }
        } else {
            // The partner identity is built from the stored user name, phone, nickname and avatar
            // url. The user name also suffixes the grade keys written below.
            DLPartnerUserInfo userInfo = new DLPartnerUserInfo.Builder(Setting.getUserInfo(context).mUserName)
                    .setUserPhoneNum(Setting.getUserInfo(context).mPhone)
                    .setNickName(Setting.getUserInfo(context).mNickName)
                    .setUserImgUrl(Setting.getUserInfo(context).mHeadUrl)
                    .build();
            DLPcProviderApi.getInstance().loginSdk(context, userInfo, new DLPcCallBack.LoginCallBack() {
                @Override
                public void onResult(boolean isSuc, String msg) {
                    if (isSuc) {
                        // getPartnerUserInfo answers through its callback, so the flag and
                        // onSuccess below run without waiting for the grade. An exception thrown
                        // by the request itself is swallowed, and the login still counts as
                        // successful.
                        try {
                            // cache the user's grade so isUpgrade() can read it later
                            DLPcProviderApi.getInstance().getPartnerUserInfo(context, new DLPcCallBack.PartnerUserInfoCallBack() {
                                @Override
                                public void onResult(boolean success, String message, UserDetail detail) {
                                    // Stores the grade and the game authority under keys that end
                                    // in the user name, then posts the "GET_GRAGDE_SUCCESS" string
                                    // on the default EventBus for any listeners.
                                    if (context != null && success && detail != null) {
                                        com.velneno.task.TaskSettings.getInstance().put("getUserGrade" + Setting.getUserInfo(context).mUserName,
                                                detail.getUserGrade());
                                        com.velneno.task.TaskSettings.getInstance().put("getUserGradeStatus" + Setting.getUserInfo(context).mUserName,
                                                "" + detail.getGameAuthority());
                                        EventBus.getDefault().post("GET_GRAGDE_SUCCESS");
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                        com.velneno.task.TaskSettings.getInstance().put("hasInitCloudComputer", true);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                    // onFinish runs after onSuccess or onFail on both login outcomes.
                    if (callback != null) {
                        callback.onFinish(null);
                    }
                }
            });
        }
    }




    /**
     * Checks the coin balance, then the bound phone, then the SDK login, and only then connects.
     * isChargeMember is accepted, but this body does not read it.
     */
    private static void goGame(final Context context, int mode, String cmd,
                               String service_code, boolean isChargeMember, int vipCoin, int commonCoin) {
        boolean isEnough = true;
        // Mode 2 skips the balance check. Otherwise mode 1 compares mCurrentModou with vipCoin,
        // and any other mode compares it with commonCoin. For example, mode 0 with commonCoin 50
        // and a balance of 45 goes to goRecharge and stops.
        if (mode != 2) {
            if (mode == 1) {
                isEnough = Setting.getUserInfo(context).mCurrentModou >= vipCoin;
            } else {
                isEnough = Setting.getUserInfo(context).mCurrentModou >= commonCoin;
            }

            if (!isEnough) {
                goRecharge(context);
                return;
            }
        }


        // An empty or null phone stops here with the bind-phone dialog, whose confirm button leads
        // back through GoWebTask("bindphone").
        if (TextUtils.isEmpty(Setting.getUserInfo(context).mPhone)) {
            showDialogBindPhone(
                    context,
                    context.getString(R.string.bind_phone_tips));
            return;
        }

        // When Setting.IsLogin() is false, loginDL calls none of these methods, so the attempt
        // ends silently. onFinish and a are left empty, so only onSuccess and onFail have any
        // effect.
        loginDL(context, new com.velneno.mobilecircle.z0.CloudPcLogin.Callback(){
            @Override
            public void onFail(String msg) {
                ToastUtils.showToast("网络错误，请重试");
            }

            @Override
            public void onSuccess(Object msg) {
                DLPcProviderApi.getInstance().connectService(context, service_code, cmd, new DLPcCallBack.ConnectServiceCallBack() {
                    @Override
                    public void onResult(boolean isSuc, int code, String msg) {
                        // Unlike the direct connect in the six-argument openGameApp, success here
                        // also reports the "day_linkPC" task.
                        if (isSuc) {
                            TaskReport.finishTask(context, "day_linkPC");
                            sRefreshUserInfo = true;
                        } else {
                            switch (code) {
                                // Code 200 arrives with isSuc false but is handled like a success:
                                // it only sets the refresh flag. Codes not listed in the switch
                                // are ignored without any message.
                                case 200:
                                    sRefreshUserInfo = true;
                                    break;
                                // Code 210 opens the recharge confirmation, whose Confirm button
                                // leads to showRechargeWindow. The other listed codes only show a
                                // toast.
                                case 210://余额不足
                                    AppUtils.showDialogRecharge(context);
                                    break;
                                case 220://服务器繁忙
                                    ToastUtils.showToast("服务器繁忙");
                                    break;
                                case 221://连接超时
                                    ToastUtils.showToast("连接超时");
                                    break;
                                case 230://账号在其他设备使用
                                    ToastUtils.showToast("发现当前账号正在另一台设备上使用，请重新登录并连接。");
                                    break;
                                case 240:
                                    ToastUtils.showToast("进入排队");
                                    break;
                                case 241://排队中
                                    ToastUtils.showToast("排队中");
                                    break;
                                case 242://排队成功
                                    ToastUtils.showToast("排队成功");
                                    break;
                                case 260://没资源
                                    ToastUtils.showToast("服务器无资源");
                                    break;
                                case 250://需要重新测速
                                    ToastUtils.showToast("需要重新测速");
                                    break;
                            }
                        }
                    }
                });

            }

            @Override
            public void a(String msg) {

            }

            @Override
            public void onFinish(String msg) {

            }
        });


    }

    public static void goRecharge(Context context) {
        // When Setting.j() is false, the whole decision goes to o.B. Otherwise a dialog asks
        // whether to recharge.
        if(!Setting.j()){
            o.B(context);
        }else {
            new CommonDialog(context)
                    .setTitle(context.getString(R.string.Alarm))
                    .setMessage("您的魔币余额不足，充值后即可畅玩电脑游戏，您也可以选择“试玩”进行体验，您想现在就充值吗？")
                    .setPositiveButton("试玩",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button starts the experience mode (mode 2, cmd
                                    // "2"), which skips the balance check in goGame.
                                    openGameApp(context, 2, "2");
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("充值",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The negative button recharges through c_2.b with false, not
                                    // through showRechargeWindow.
                                    com.velneno.mobilecircle.topmenubar.c_2.b(context, false);
                                    dialog.cancel();
                                }
                            }).show();
        }
    }


    /**
     * Shows msg with Confirm and Cancel buttons. Confirm routes through GoWebTask with the
     * Launcher instance, so the "bindphone" branch opens the bind window, and because the host is
     * a Launcher it is not finished.
     */
    public static void showDialogBindPhone(final Context context, String msg) {
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Alarm))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GoWebTask(Launcher.getInstance(context), "bindphone");
                            }
                        })
                .setNegativeButton(context.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
    }


    /**
     * Uses the mobi_not_enough string as the message of the two-argument overload.
     */
    public static void showDialogRecharge(Context context) {
        showDialogRecharge(context, context.getString(R.string.mobi_not_enough));
    }

    /**
     * Confirm opens the recharge window through showRechargeWindow, and Cancel only closes the
     * dialog.
     */
    public static void showDialogRecharge(final Context context, String msg) {
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Alarm))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showRechargeWindow(context);
                            }
                        })
                .setNegativeButton(context.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Every recharge path in this class, except the "充值" button in goRecharge, ends in this single
     * call.
     */
    public static void showRechargeWindow(Context context) {
        com.velneno.mobilecircle.topmenubar.c_2.c(context);
    }

    public static void openGameApp(Context context, String cmd) {
        // The mode comes from the stored "CloudComputer_config" value, with "0" as the default.
        // Mode 0 takes the common-coin path and Marking_service_code.
        openGameApp(context, Setting.parseInt(
                Setting.GetConfig(context, "CloudComputer_config", "0")), cmd);
    }

    /**
     * Computes the coin cost for the mode, then calls the six-argument overload. Mode 1 costs 40
     * coins when isUpgrade is true and 60 otherwise, and any other non-2 mode costs 30 or 50. Mode
     * 2 is free but may be gated behind a reward video.
     */
    public static void openGameApp(Context context, int mode, String cmd) {
        int vipCoin = 0;
        int commonCoin = 0;
        if (mode != 2) {
            if (mode == 1) {
                if (AppUtils.isUpgrade(context)) {
                    vipCoin = 40;
                } else if(!AppUtils.isUpgrade(context)) {
                    vipCoin = 60;
                }
            } else {
                if (AppUtils.isUpgrade(context)) {
                    commonCoin = 30;
                } else if(!AppUtils.isUpgrade(context)) {
                    commonCoin = 50;
                }
            }

            // Only one of vipCoin and commonCoin is non-zero, and goGame reads only the one that
            // matches the mode.
            openGameApp(context, mode, cmd, false, vipCoin, commonCoin);
        } else {
            // When Setting.t0 is false, mode 2 starts directly with zero costs and no ad.
            if (!Setting.t0) {
                openGameApp(context, mode, cmd, false, 0, 0);
            } else {
                MobclickAgent.onEvent(context, "Free_experience");
                // For a golden member both costs are still 0 here, so this call matches the
                // ad-free call above.
                if (Setting.getUserInfo(context).isGoldenMember) {
                    openGameApp(context, mode, cmd, false, vipCoin, commonCoin);
                } else {
                    // The ad manager is created before the dialog, so if the user cancels it is
                    // simply never used. The game starts from onRewardVerify, and the other
                    // listener methods do nothing.
                    final com.velneno.ad.b_2 adManager = new com.velneno.ad.b_2(context, new com.velneno.ad.b_2.d() {
                        @Override
                        public void a(int rewardType, String rewardName, boolean isVerify) {
                        }

                        @Override
                        public void a(TTRewardVideoAd ad, boolean isInteraction) {

                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            openGameApp(context, mode, cmd, false, 0, 0);
                        }

                        @Override
                        public void onAdClose() {

                        }
                    });
                    new CommonDialog(context)
                            .setTitle(context.getString(R.string.Alarm))
                            .setMessage("观看广告视频后即可免费体验游戏，现在要开始体验吗?")
                            .setPositiveButton(context.getString(
                                    R.string.Confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm starts the ad via adManager.a(true, true, null) and
                                    // closes the dialog, and the game opens later from
                                    // onRewardVerify.
                                    adManager.a(true, true, null);
                                    dialog.cancel();

                                }

                            })
                            .setNegativeButton(context.getString(R.string.Cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).show();

                }
            }
        }
    }

    /**
     * Maps the mode to a service code. If the SDK is logged in, it queries the connect status
     * first. Otherwise it goes straight to goGame, which performs the login.
     */
    public static void openGameApp(final Context context, int mode, final String cmd, final boolean
            isChargeMember, final int vipCoin, final int commonCoin){

        final String service_code;
        if (mode == 1) {
            service_code = High_service_code;
        } else if (mode == 2) {
            service_code = Experience_service_code;
        } else {
            service_code = Marking_service_code;
        }

        if(DLPcProviderApi.getInstance().isLogin()){
            DLPcProviderApi.getInstance().getConnectStatus(context, service_code, new DLPcCallBack.ServiceUseStatusCallback() {
                @Override
                public void onResult(final int status, String msg) {
                    // Status 100 connects directly, without the balance and phone checks. Status
                    // 101 runs the full goGame path, and 102 shows a timeout toast. Any other
                    // status does nothing.
                    switch (status) {
                        case 100: //使用服务
                            DLPcProviderApi.getInstance().connectService(context, service_code, cmd, new DLPcCallBack.ConnectServiceCallBack() {
                                @Override
                                public void onResult(boolean isSuc, int code, String msg) {
                                    // This result handling matches goGame's, except that a
                                    // successful connect here does not report the "day_linkPC"
                                    // task.
                                    if (isSuc) {
                                        sRefreshUserInfo = true;
                                    } else {
                                        switch (code) {
                                            case 200:
                                                sRefreshUserInfo = true;
                                                break;
                                            case 210://余额不足
                                                showDialogRecharge(context);
                                                break;
                                            case 220://服务器繁忙
                                                ToastUtils.showToast("服务器繁忙");
                                                break;
                                            case 221://连接超时
                                                ToastUtils.showToast("连接超时");
                                                break;
                                            case 230://账号在其他设备使用
                                                ToastUtils.showToast("发现当前账号正在另一台设备上使用，请重新登录并连接。");
                                                break;
                                            case 240:
                                                ToastUtils.showToast("进入排队");
                                                break;
                                            case 241://排队中
                                                ToastUtils.showToast("排队中");
                                                break;
                                            case 242://排队成功
                                                ToastUtils.showToast("排队成功");
                                                break;
                                            case 260://没资源
                                                ToastUtils.showToast("服务器无资源");
                                                break;
                                            case 250://需要重新测速
                                                ToastUtils.showToast("需要重新测速");
                                                break;
                                        }
                                    }
                                }
                            });
                            break;
                        case 101://可以使用服务
                            goGame(context, mode, cmd, service_code, isChargeMember, vipCoin, commonCoin);
                            break;
                        case 102://网络连接超时
                            ToastUtils.showToast("网络连接超时");
                            break;
                    }

                }

            });

        }else {
            goGame(context, mode, cmd, service_code, isChargeMember, vipCoin, commonCoin);
        }


    }



}
