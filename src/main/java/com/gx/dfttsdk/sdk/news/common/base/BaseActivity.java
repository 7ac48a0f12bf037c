/*
 * Base for the SDK's screen activities. onCreate sets the layout from getLayoutId, creates the
 * presenter, then calls initViews, initData and setViewListener in that order. Subclasses can
 * therefore use views when data is set up, and all three can reach the presenter. The presenter
 * receives resume, pause and destroy after the activity's own callbacks. The activity owns a
 * lazily added loading page and the expansion helper and host.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.host.ExpansionHost;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.listener.ExpansionHelper;
import com.gx.dfttsdk.sdk.news.R;

/** A screen activity: creates its presenter, then builds its views in onCreate. */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity {
    protected Context context;
    private P presenter;
    private final ExpansionHelper expansionDelegate = new ExpansionHelper();
    private final ExpansionHost expansionHost = new ExpansionHost();
    private LoadingView loadingView;

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setViewListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // getPresenter returns null until this line has run.
        presenter = BasePresenter.create(this, savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setViewListener();
    }

    public P getPresenter() {
        return presenter;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void closeActivity(boolean animate) {
        finish();
    }

    public ExpansionHelper getExpansionDelegate() {
        return expansionDelegate;
    }

    public ExpansionHost getExpansionHost() {
        return expansionHost;
    }

    protected void onDefaultAction() {
    }

    /** A loading page over the content, shown from the first call until hide(). */
    public LoadingView getLoadingView() {
        // Created once, on the first call, and added over the content at full width and height (-1
        // is MATCH_PARENT). hide only makes the view gone, so a later call returns the same view
        // without showing it again.
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            addContentView(loadingView, new FrameLayout.LayoutParams(-1, -1));
        }
        return loadingView;
    }

    public static class LoadingView extends TextView {
        LoadingView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // An opaque black page with white text, written as ARGB colours.
            setBackgroundColor(0xff000000);
            setTextColor(0xffffffff);
            setText(R.string.shdsn_loading);
        }

        /**
         * Leaves height pixels above the page uncovered, truncated to whole pixels. The view must
         * already have been added, which getLoadingView does before returning it.
         */
        public void setHeaderHeight(float height) {
            ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = (int) height;
            requestLayout();
        }

        public void hide() {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Presenter hooks run after the framework callback and depend on onCreate having set the
        // presenter.
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
