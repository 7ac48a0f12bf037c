/*
 * Shows a five-page guide for editing the virtual keyboard. initViews shows the first page with
 * its background, and each tap on a step view in onClick hides the current page, frees its
 * background bitmap and decodes the next page's background, so only one page bitmap is held at a
 * time. Bitmaps are decoded with options sized from the screen dimensions in CoreConfig. Tapping
 * the fifth step hides the last page, clears the first-edit flag in SPController when the fragment
 * was created with the tag editGuide, and notifies the exit listener if one is set. The inflated
 * view is kept and reused across onCreateView calls.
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
import android.widget.RelativeLayout;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.CoreConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.util.BitmapLoader;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;

/**
 * 虚拟键盘编辑功能引导页面
 */
public class KeyboardEditGuideFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout introduceLayout1;
    private RelativeLayout introduceLayout2;
    private RelativeLayout introduceLayout3;
    private RelativeLayout introduceLayout4;
    private RelativeLayout introduceLayout5;
    /**
     * Called once when the last step is tapped. It may stay null, in which case finishing the
     * guide only hides the last page.
     */
    private GuideExitListener guideExitListener;
    /** 背景图解码参数 */
    private BitmapFactory.Options decodeOptions;

    /**
     * 初始化关键控件
     *
     * @param rootView 根布局
     */
    private void initViews(View rootView) {
        // Options are computed once per inflation and reused for every page background, so they
        // must be set before the first loadBackground call below.
        decodeOptions = BitmapLoader.getInstence()
                .getOptions(CoreConfig.screenWidth, CoreConfig.screenHeight);
        introduceLayout1 = rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_1);
        introduceLayout2 = rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_2);
        introduceLayout3 = rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_3);
        introduceLayout4 = rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_4);
        introduceLayout5 = rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_5);
        // Only the first page gets a background here. Later pages are decoded as the user
        // advances, which keeps at most one page bitmap in memory.
        introduceLayout1.setBackground(loadBackground(introduceLayout1, R.mipmap.dl_gkeyboard_course_5));
        introduceLayout1.setVisibility(View.VISIBLE);

        View step1View = rootView.findViewById(R.id.dl_gkeyboard_edit_step_1);
        View step2View = rootView.findViewById(R.id.dl_gkeyboard_edit_step_2);
        View step3View = rootView.findViewById(R.id.dl_gkeyboard_edit_step_3);
        View step4View = rootView.findViewById(R.id.dl_gkeyboard_edit_step_4);
        View step5View = rootView.findViewById(R.id.dl_gkeyboard_edit_step_5);
        // All five step views share this fragment as their listener, and onClick tells them apart
        // by view id.
        step1View.setOnClickListener(this);
        step2View.setOnClickListener(this);
        step3View.setOnClickListener(this);
        step4View.setOnClickListener(this);
        step5View.setOnClickListener(this);

    }

    /**
     * 获取实例
     *
     * @param editArgTag 参数标记
     */
    public static KeyboardEditGuideFragment newInstance(String editArgTag) {
        Bundle bundle = new Bundle();
        // The tag is read back in onClick on the last step. Only the value editGuide causes the
        // first-edit preference to be cleared.
        bundle.putString("editArgTag", editArgTag);
        KeyboardEditGuideFragment editGuideFragment = new KeyboardEditGuideFragment();
        editGuideFragment.setArguments(bundle);
        return editGuideFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Steps 1 to 4 follow the same pattern: hide page n, show page n+1, free page n's bitmap,
        // then decode page n+1's background. For example, tapping step 2 hides the second layout
        // and gives the third layout course image 7.
        if (id == R.id.dl_gkeyboard_edit_step_1) {
            introduceLayout1.setVisibility(View.GONE);
            introduceLayout2.setVisibility(View.VISIBLE);
            recycleBackground(introduceLayout1);

            introduceLayout2.setBackground(loadBackground(introduceLayout2, R.mipmap.dl_gkeyboard_course_6));
        } else if (id == R.id.dl_gkeyboard_edit_step_2) {
            introduceLayout2.setVisibility(View.GONE);
            introduceLayout3.setVisibility(View.VISIBLE);
            recycleBackground(introduceLayout2);

            introduceLayout3.setBackground(loadBackground(introduceLayout3, R.mipmap.dl_gkeyboard_course_7));
        } else if (id == R.id.dl_gkeyboard_edit_step_3) {
            introduceLayout3.setVisibility(View.GONE);
            introduceLayout4.setVisibility(View.VISIBLE);
            recycleBackground(introduceLayout3);

            introduceLayout4.setBackground(loadBackground(introduceLayout4, R.mipmap.dl_gkeyboard_course_8));
        } else if (id == R.id.dl_gkeyboard_edit_step_4) {
            introduceLayout4.setVisibility(View.GONE);
            introduceLayout5.setVisibility(View.VISIBLE);
            recycleBackground(introduceLayout4);

            introduceLayout5.setBackground(loadBackground(introduceLayout5, R.mipmap.dl_gkeyboard_course_9));
        } else if (id == R.id.dl_gkeyboard_edit_step_5) {
            if ("editGuide".equals(getArguments().getString("editArgTag"))) {
                // Writing false under key_is_first_edit_gkeyboard marks the edit guide as seen.
                SPController.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false);
            }
            recycleBackground(introduceLayout5);
            introduceLayout5.setVisibility(View.GONE);
            // The fragment is not removed here; the listener decides what happens on exit.
            if (guideExitListener != null) {
                guideExitListener.onGuideExit();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives the view's destruction, so a recreated view gets the same tree back
        // with its current page still showing. It is first detached from any old parent because a
        // view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_edit_introduce, container, false);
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
        // Decodes the resource with the shared decodeOptions and wraps it using the layout's
        // resources, which supply the display density.
        return new BitmapDrawable(rootView.getResources(), BitmapLoader.getInstence().decodeBitmapResource(rootView.getResources(), resId, decodeOptions));
    }

    /** 释放背景图内存 */
    private void recycleBackground(ViewGroup rootView) {
        // Layouts without a background are skipped, so a second call on the same layout does
        // nothing.
        if (rootView != null && rootView.getBackground() != null) {
            // Only bitmap drawables are recycled; any other background is just detached.
            if (rootView.getBackground() instanceof BitmapDrawable) {
                ((BitmapDrawable) rootView.getBackground()).getBitmap().recycle();
            }
            rootView.setBackground(null);
        }
    }
}
