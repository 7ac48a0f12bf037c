/*
 * A full-screen preview of one wallpaper, which the user can apply, share or open in the puzzle
 * screen. Launch extras say whether the image is local: a path under the wallpaper folder, or the
 * literal "mrbz" for the default wallpaper. Otherwise it is remote. A remote image is first
 * downloaded to a temp file, then decoded at screen size. Only after that does a second request
 * report the download and show the returned count in a badge. The action handlers, the slider and
 * fullScreen all read the flags isLocal, isGetWallpaper and isGetCount set along the way.
 * setWallpaper copies the image into the launcher's files and settings, then notifies the
 * launcher.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.control.CommonDialog;
import com.velneno.control.WallpaperImage;
import com.velneno.control.WallpaperSlider;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.FileOperate;
import com.velneno.puzzle.PuzzleImgActivity;

import java.io.File;

public class DecorWallpaperDetail extends FragmentActivity {

    /**
     * Extra keys read in onCreate and written by go_WallpaperDetail; KEY_DIR is the only one whose
     * absence closes the screen.
     */
    public static final String KEY_URL = "DECORWALLPAPERDETAIL_URL";
    public static final String KEY_DIR = "DECORWALLPAPERDETAIL_DIR";
    public static final String KEY_PDIR = "DECORWALLPAPERDETAIL_PDIR";
    public static final String KEY_NAME = "DECORWALLPAPERDETAIL_NAME";
    public static final String KEY_COUNT = "DECORWALLPAPERDETAIL_COUNT";
    public static final String KEY_ISWINDOWSET = "DECORWALLPAPERDETAIL_KEY_ISWINDOWSET";

    AQuery aq;
    int wallpaperWidth, baseWidth;
    View base;
    Resources resources;
    ImageView titleLeft, titleRight;
    ImageView none;
    TextView title;
    View progress, content, ding;
    ViewGroup reviewContent;
    Context context;
    Bitmap noneBit;
    int page = 0;
    /**
     * Becomes true only once a bitmap is on screen. Download, share, puzzle and slider offsets are
     * all ignored until then.
     */
    boolean isGetWallpaper = false;
    /**
     * Set when the server returns a download count; fullScreen restores the badge only in that
     * case.
     */
    boolean isGetCount = false;

    String tempContent = "";

    String url, count;
    String dirName, pDirName, photoName;
    /**
     * True for a path under decorWallpaperPath or for "mrbz"; it decides whether target or dirName
     * is the image source.
     */
    boolean isLocal;
    /**
     * Set from KEY_ISWINDOWSET. setWallpaper then stores the image as the app-list background
     * instead of the desktop wallpaper.
     */
    boolean isWindowSet = false;

    WallpaperImage image;
    Bitmap bitmap;
    WallpaperSlider slider;
    String titleStr;

    String type;
    String userName;
    String rContent;

    /**
     * Download destination for remote wallpapers, shared by sharing, the puzzle screen and
     * setWallpaper, which copies it onward.
     */
    File target = new File(Setting.decorCachePath, "wallpaper_temp.png");

    static final String TAG = "DecorDetail";
    static final boolean DEBUG = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no extras to read, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        url = intent.getStringExtra(KEY_URL);
        dirName = intent.getStringExtra(KEY_DIR);
        pDirName = intent.getStringExtra(KEY_PDIR);
        photoName = intent.getStringExtra(KEY_NAME);
        count = intent.getStringExtra(KEY_COUNT);
        isWindowSet = intent.getBooleanExtra(KEY_ISWINDOWSET, false);

        // dirName both classifies the wallpaper and names the local file, so nothing below can
        // work without it.
        if (dirName == null) {
            finish();
            return;
        }

        if (dirName.contains(Setting.decorWallpaperPath) || dirName.equals("mrbz")) {
            isLocal = true;
        }
        // If inflating the layout throws, the activity closes instead of running with missing
        // views.
        try {
            setContentView(R.layout.fos_decor_main_detail_wallpaper);
        } catch (Exception e) {
            finish();
            return;
        }
        aq = new AQuery(this);

        context = this;
        resources = this.getResources();

        progress = findViewById(R.id.progress);
        none = (ImageView) findViewById(R.id.none);
        content = findViewById(R.id.content);

        // The same view as content, cast to WallpaperImage so a bitmap and a scroll offset can be
        // set on it.
        image = (WallpaperImage) findViewById(R.id.content);

        slider = (WallpaperSlider) findViewById(R.id.detail_slider);
        // Dragging the slider hides the surrounding UI, and each move pans the image to the
        // slider's offset.
        slider.setSliderListener(new WallpaperSlider.SliderListener() {

            @Override
            public void onStart() {
                fullScreen(true);
            }

            @Override
            public void onChange(float offset) {
                if (isGetWallpaper) {
                    image.setCurrentOffset(offset);
                }
            }

            @Override
            public void onEnd() {
                fullScreen(false);
            }
        });
        ding = findViewById(R.id.detail_ding);
        // Posted so that it runs after layout, when widths, tops and window positions are known.
        ding.post(new Runnable() {

            @Override
            public void run() {
                View countView = findViewById(R.id.detail_dingcount);
                View mainBottom = findViewById(R.id.main_bottom);
                baseWidth = findViewById(R.id.base).getWidth();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) countView.getLayoutParams();
                int[] re = new int[2];
                ding.getLocationInWindow(re);

                // Centres the badge's left edge on the ding button; for example, a button at x=300
                // that is 80 wide gives a left margin of 340. The top margin lifts it above the
                // button by the decor_detail_ding_height dimension.
                lp.leftMargin = re[0] + ding.getWidth() / 2;
                lp.topMargin = mainBottom.getTop()
                        + ding.getTop()
                        - resources
                        .getDimensionPixelSize(R.dimen.decor_detail_ding_height)
                        + ding.getPaddingTop();

                countView.setLayoutParams(lp);
            }

        });

        title = (TextView) findViewById(R.id.title);
        title.setText(resources.getString(R.string.decor_wallpaper_title));
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleRight = (ImageView) findViewById(R.id.title_right);
        aq.id(R.id.title).getTextView().setGravity(Gravity.LEFT
                | Gravity.CENTER_VERTICAL);
        reviewContent = (ViewGroup) aq.id(R.id.detail_reviewcontent).getView();

        aq.id(R.id.detail_download).text(
                R.string.decor_wallpaper_download);

        aq.id(R.id.detail_download).clickable(true).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isGetWallpaper) {
                    setWallpaper(true);
                }
            }
        });

        // The default wallpaper has no file of its own to share, so share, the right title icon
        // and the puzzle entry are hidden.
        if (dirName.equals("mrbz")) {
            aq.id(R.id.detail_share).invisible();
            aq.id(R.id.title_right).invisible();
            aq.id(R.id.puzzle).invisible();
        } else {
            aq.id(R.id.detail_share).clickable(true).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isGetWallpaper) {
                        // A remote wallpaper is shared from the downloaded temp file, a local one
                        // from its own path. Nothing happens if that file is gone.
                        if (!isLocal) {

                            if (target.exists()) {
                                Execute.Share(context, Uri.fromFile(target), resources
                                                .getString(R.string.decor_wallpaper_share_title),
                                        resources
                                                .getString(R.string.decor_wallpaper_share_content));
                            }
                        } else {
                            File file = new File(dirName);
                            if (file.exists()) {
                                Execute.Share(context, Uri.fromFile(file), resources
                                                .getString(R.string.decor_wallpaper_share_title),
                                        resources
                                                .getString(R.string.decor_wallpaper_share_content));
                            }

                        }
                    }
                }
            });
        }

        aq.id(R.id.puzzle).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGetWallpaper) {
                    // Same source choice as sharing; the Uri goes to PuzzleImgActivity under the
                    // "imgBitmap" extra.
                    Uri puzzleUri = !isLocal ? Uri.fromFile(target) : Uri.fromFile(new File(dirName));
                    renderSelectPic(puzzleUri);
                }
            }
        });

        titleLeft.setClickable(true);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set up the back arrow and show the content area before starting the load.
        showLeft();
        noneBit = Setting.readBitMap(context, R.drawable.fos_dc_none);
        showContent();
        initGetWallpaper();

        Setting.getInstance().addActivity(this);
    }

    private void renderSelectPic(Uri puzzleUri) {
        Intent intent = new Intent(this, PuzzleImgActivity.class);
        intent.putExtra("imgBitmap", puzzleUri);
        startActivity(intent);
    }

    /**
     * isForce true returns to the launcher and closes this screen once the wallpaper is applied.
     * For a remote wallpaper, any exception during copying clears isForce, so the screen stays
     * open.
     */
    void setWallpaper(boolean isForce) {

        FileOperate fo = new FileOperate();
        boolean isNotify = false;
        if (!isLocal) {

            try {
                if (target.exists()) {
                    // Window-background mode copies the image to wndbg.jpg and records it as
                    // AppListBg. It then asks whether to restart the launcher now, which Confirm
                    // does through Setting.Reboot. It returns before any desktop-wallpaper or
                    // notification step.
                    if (isWindowSet) {
                        String savePath = Setting.CurrentAppPath + "wndbg.jpg";
                        fo.copyFile(target, new File(savePath));
                        Setting.SetConfig(context, "AppListBg", savePath);
                        isForce = false;
                        CommonDialog d = new CommonDialog(context);

                        d.setTitle(Setting.GetText(context, "Alarm"))
                                .setMessage("窗口壁纸已经替换完成，需要重启桌面生效，确认现在重启桌面吗？（否则需要您手动重启桌面）")
                                .setIconId(R.drawable.icon_question)
                                .setPositiveButton(Setting.GetText(context, "Confirm"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Setting.Reboot(context);
                                            }
                                        }).setNegativeButton(Setting.GetText(context, "Cancel"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }).show();
                        return;
                    }
                    // Names the stored copy by the MD5 hex of the download url, so the same url
                    // always maps to the same file in decorWallpaperPath.
                    String wallPath = Setting.getMD5Hex(url);
                    String target_path = Setting.decorWallpaperPath
                            + wallPath;
                    File target_file = new File(target_path);
                    fo.copyFile(target, new File(target_path));

                    // Copy the wallpaper to bg_v.jpg in the app directory
                    fo.copyFile(target, new File( Setting.CurrentAppPath  + "bg_v.jpg"));
                    Setting.SetConfig(context,"FAVOR_SET_WALLPAPER","true");

                    // Only when the stored copy exists is it marked as current, custom backgrounds
                    // turned on, the path added to the local list and the launcher notified.
                    if (target_file.exists()) {
                        isNotify = true;
                        Setting.SetUseCustomBg(context, true);
                        Setting.SetConfig(context, "DecorCurrentWallpaper", target_path);
                        DecorWallpaperLocalFragment.addlist( context, target_path );
                    }
                }
            } catch (Exception e) {
                isForce = false;
            }
        } else {
            // A local image goes through setLocalWallpaper and then sends launcher update code 1
            // before the shared code 6 below.
            setLocalWallpaper(context, dirName);
            Launcher.notifyUpdateData(context, 1);
            isNotify = true;
        }

        if (isNotify) {
            Launcher.notifyUpdateData(context, 6);
        }

        // A remote wallpaper whose temp file is missing still leaves isForce true, so the screen
        // closes without applying anything.
        if (isForce) {
            Setting.go_Launcher(context);
            finish();
        }
    }

    /**
     * Copies a local file to bg_v.jpg, or, for "mrbz", deletes bg_v.jpg; either way it records the
     * choice as DecorCurrentWallpaper. Custom backgrounds are switched on even when dirName
     * matches neither case, and any exception is swallowed.
     */
    public static void setLocalWallpaper(Context context, String dirName) {
        try {
            FileOperate fo = new FileOperate();
            if (dirName.contains(Setting.decorWallpaperPath)) {
                File file = new File(dirName);
                fo.copyFile(file, new File(Setting.CurrentAppPath + "bg_v.jpg"));
                Setting.SetConfig(context, "DecorCurrentWallpaper", dirName);
            } else if (dirName.equals("mrbz")) {
                File file = new File(Setting.CurrentAppPath + "bg_v.jpg");
                if (file.exists()) {
                    file.delete();
                }
                Setting.SetConfig(context, "DecorCurrentWallpaper", "mrbz");
            }
            Setting.SetUseCustomBg(context, true);
        } catch (Exception e) {

        }
    }

    /**
     * A remote wallpaper is downloaded to target with the progress view shown, and a local one is
     * decoded at once. Either way isGetWallpaper becomes true only if decoding gives a bitmap.
     */
    void initGetWallpaper() {

        if (!isLocal) {
            aq.progress(R.id.progress)
                    .download(url, target, new AjaxCallback<File>() {

                        @Override
                        public void callback(String url, File object,
                                             AjaxStatus status) {

                            // The callback needs a 200 status and a file that really exists before
                            // it decodes; otherwise nothing is shown and the count request is
                            // skipped.
                            if (status.getCode() == 200 && object != null
                                    && object.exists()) {
                                // Decoded against the screen size, so the preview is not held at
                                // the source resolution.
                                bitmap = Setting.getBmpFromFile(object.getPath(),
                                        Setting.ScreenWidth, Setting.ScreenHeight);
                                if (bitmap != null) {
                                    isGetWallpaper = true;
                                    image.setWallpaper(new BitmapDrawable(bitmap));
                                }

                                // Sent only after a successful download, reporting this wallpaper
                                // by dirName, photoName and pDirName. The reply's result, if
                                // present, becomes the badge text.
                                aq.ajax(
                                        DecorCenter.DectorTool.getFunctionsURL(null, null, null, null),
                                        DecorCenter.DectorTool.getFunctionsParams(
                                                "AddWallDownloadNum", dirName, photoName,
                                                pDirName), XmlDom.class,
                                        new AjaxCallback<XmlDom>() {

                                            @Override
                                            public void callback(String url,
                                                                 XmlDom object, AjaxStatus status) {
                                                if (status.getCode() == 200 && object != null) {
                                                    DecorCenter.DecorFunctionInfo dfi = new DecorCenter.DecorFunctionInfo();
                                                    DecorCenter.DectorTool.parserFunction(object, dfi);
                                                    if (dfi.result != null) {
                                                        isGetCount = true;
                                                        aq.id(R.id.detail_dingcount).visibility(
                                                                View.VISIBLE);
                                                        aq.id(R.id.detail_dingcount).text(
                                                                dfi.result);
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
        else {
            // The default wallpaper comes from a named resource scaled to screen width; any other
            // local entry is decoded from its file path.
            if(dirName.equals("mrbz")){
                bitmap =Setting.readBitMap(context,"fos_default_wallpaper", Setting.ScreenWidth);
            }else{
                bitmap = Setting.getBmpFromFile(dirName,
                        Setting.ScreenWidth, Setting.ScreenHeight);
            }

            if(bitmap != null) {
                image.setWallpaper(new BitmapDrawable(bitmap));
                isGetWallpaper = true;
            }
        }

    }

    void showLeft() {
        titleLeft.setImageResource(R.drawable.fos_dc_back);

        titleLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail screen in desktop-wallpaper mode.
     */
    public static void go_WallpaperDetail(Context context, DecorCenter.DecorWallpaperInfo wallpaperInfo) {
        go_WallpaperDetail(context, wallpaperInfo, false);
    }

    /**
     * Only non-null fields become extras, and the window flag is always set. A wallpaper without
     * dirName opens a screen that closes itself immediately.
     */
    public static void go_WallpaperDetail(Context context, DecorCenter.DecorWallpaperInfo wallpaperInfo, boolean isWindowBg) {
        Intent intent = new Intent();
        if (wallpaperInfo.oImageUrl != null) {
            intent.putExtra(DecorWallpaperDetail.KEY_URL, wallpaperInfo.oImageUrl);
        }
        if (wallpaperInfo.parentDirName != null) {
            intent.putExtra(DecorWallpaperDetail.KEY_PDIR, wallpaperInfo.parentDirName);
        }
        if (wallpaperInfo.dirName != null) {
            intent.putExtra(DecorWallpaperDetail.KEY_DIR, wallpaperInfo.dirName);
        }
        if (wallpaperInfo.photoName != null) {
            intent.putExtra(DecorWallpaperDetail.KEY_NAME, wallpaperInfo.photoName);
        }
        if (wallpaperInfo.downloadNum != null) {
            intent.putExtra(DecorWallpaperDetail.KEY_COUNT, wallpaperInfo.downloadNum);
        }

        intent.putExtra(DecorWallpaperDetail.KEY_ISWINDOWSET, isWindowBg);
        intent.setClass(context, DecorWallpaperDetail.class);
        context.startActivity(intent);
    }

    /**
     * Hides the "none" placeholder and shows the wallpaper view.
     */
    void showContent() {
        none.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * The chrome is hidden while the slider is dragged and restored afterwards. The count badge
     * returns only for remote wallpapers once the server has filled it.
     */
    void fullScreen(boolean isFull) {
        if (isFull) {
            Launcher.updateSystemUI(getWindow(), false);
            aq.id(R.id.main_title).invisible();
            aq.id(R.id.main_bottom).invisible();
            aq.id(R.id.detail_dingcount).invisible();
        } else {
            Launcher.updateSystemUI(getWindow(), true);
            aq.id(R.id.main_title).visible();
            aq.id(R.id.main_bottom).visible();
            // A local wallpaper never has isGetCount set, so its badge stays hidden after a drag.
            if (!isLocal && isGetCount) {
                aq.id(R.id.detail_dingcount).visible();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
