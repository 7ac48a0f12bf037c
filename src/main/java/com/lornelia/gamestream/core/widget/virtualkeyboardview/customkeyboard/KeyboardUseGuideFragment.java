/*
 * Shows a four-page guide on using custom keys, advancing one page per tap on the step views and
 * keeping only the visible page's background bitmap decoded. initViews decodes the first
 * background with screen-sized options from CoreConfig. Each onClick step recycles the bitmap of
 * the page being left and decodes the next one. The fourth step hides the last page, notifies the
 * exit listener if one is set, and records in SPController that the use guide has been seen. The
 * inflated view is cached and handed back on later onCreateView calls.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.CoreConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.util.BitmapLoader;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;

/**
 * 自定义按键使用页面引导
 */
public class KeyboardUseGuideFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup useLayout1;
    private ViewGroup useLayout2;
    private ViewGroup useLayout3;
    private ViewGroup useLayout4;

    /** 背景图解码参数 */
    private BitmapFactory.Options decodeOptions;

    /** 第一步布局背景图 */
    private Drawable initialBackground;
    /** 键盘引导页面退出监听 */
    private GuideExitListener guideExitListener;

    /**
     * 初始化关键控件
     *
     * @param rootView 根布局
     */
    private void initViews(View rootView) {
        // Decode options depend only on screen size, so they are computed once per inflation and
        // shared by every page.
        decodeOptions = BitmapLoader.getInstence().getOptions(CoreConfig.screenWidth, CoreConfig.screenHeight);
        useLayout1 = rootView.findViewById(R.id.dl_gkeyboard_course_use_1);
        useLayout2 = rootView.findViewById(R.id.dl_gkeyboard_course_use_2);
        useLayout3 = rootView.findViewById(R.id.dl_gkeyboard_course_use_3);
        useLayout4 = rootView.findViewById(R.id.dl_gkeyboard_course_use_4);
        // Only the first page is decoded up front, and later backgrounds are loaded as each step
        // is tapped.
        initialBackground = loadBackground(useLayout1, R.mipmap.dl_gkeyboard_course_1);
        useLayout1.setBackground(initialBackground);
        useLayout1.setVisibility(View.VISIBLE);

        View stepOneView = rootView.findViewById(R.id.dl_gkeyboard_use_step_1);
        // The four step views share this fragment as their listener, and onClick tells them apart
        // by view id.
        stepOneView.setOnClickListener(this);
        View stepTwoView = rootView.findViewById(R.id.dl_gkeyboard_use_step_2);
        stepTwoView.setOnClickListener(this);
        View stepThreeView = rootView.findViewById(R.id.dl_gkeyboard_use_step_3);
        stepThreeView.setOnClickListener(this);
        View stepFourView = rootView.findViewById(R.id.dl_gkeyboard_use_step_4);
        stepFourView.setOnClickListener(this);
    }

    /**
     * 获取实例
     */
    public static KeyboardUseGuideFragment newInstance() {
        // Unlike the edit guide, this fragment takes no arguments, so finishing it always clears
        // the first-use flag.
        KeyboardUseGuideFragment useGuideFragment = new KeyboardUseGuideFragment();
        return useGuideFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Steps 1 to 3 hide page n, show page n+1, free page n's bitmap, then decode the next
        // image. For example, tapping step 3 hides the third layout, frees its bitmap and gives
        // the fourth layout course image 4.
        if (id == R.id.dl_gkeyboard_use_step_1) {
            useLayout1.setVisibility(View.GONE);
            useLayout2.setVisibility(View.VISIBLE);
            recycleBackground(useLayout1);
            useLayout2.setBackground(loadBackground(useLayout2, R.mipmap.dl_gkeyboard_course_2));
        } else if (id == R.id.dl_gkeyboard_use_step_2) {
            useLayout2.setVisibility(View.GONE);
            useLayout3.setVisibility(View.VISIBLE);
            recycleBackground(useLayout2);
            useLayout3.setBackground(loadBackground(useLayout3, R.mipmap.dl_gkeyboard_course_3));
        } else if (id == R.id.dl_gkeyboard_use_step_3) {
            useLayout3.setVisibility(View.GONE);
            useLayout4.setVisibility(View.VISIBLE);
            recycleBackground(useLayout3);
            useLayout4.setBackground(loadBackground(useLayout4, R.mipmap.dl_gkeyboard_course_4));
        } else if (id == R.id.dl_gkeyboard_use_step_4) {
            // The last page's bitmap is freed before the page is hidden and the listener runs.
            recycleBackground(useLayout4);
            useLayout4.setVisibility(View.GONE);
            if (guideExitListener != null) {
                guideExitListener.onGuideExit();
            }
            // Written on every finish, after the listener has been notified.
            SPController.getInstance().setBooleanValue("key_is_first_use_gkeyboard", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView keeps its page state across view recreation. It is detached from any
        // previous parent before it is returned, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_use_introduce, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void setGuideExitListener(GuideExitListener guideExitListener) {
        this.guideExitListener = guideExitListener;
    }

    /** 加载背景图 */
    private Drawable loadBackground(ViewGroup rootView, int resId) {
        // Decodes with the shared decodeOptions and wraps the result with the layout's resources
        // for density.
        return new BitmapDrawable(rootView.getResources(), BitmapLoader.getInstence().decodeBitmapResource(rootView.getResources(), resId, decodeOptions));
    }

    /** 释放背景图内存 */
    private void recycleBackground(ViewGroup rootView) {
        // A layout with no background is skipped, so repeated calls on the same layout do nothing.
        if (rootView != null && rootView.getBackground() != null) {
            if (rootView.getBackground() instanceof BitmapDrawable) {
                ((BitmapDrawable) rootView.getBackground()).getBitmap().recycle();
            }
            rootView.setBackground(null);
        }
    }

}
