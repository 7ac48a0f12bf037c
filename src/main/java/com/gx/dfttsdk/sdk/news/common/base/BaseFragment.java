/*
 * Base for the SDK's screen fragments. onCreate creates the presenter, and onCreateView keeps the
 * inflater and the activity, gets the subclass's root view and runs initViews on it.
 * onActivityCreated then runs initData and setViewListener, so data setup happens only after the
 * views exist. Progress and error pages are text views laid over the frame from
 * getFrameLayoutPromView; each is built on first use and afterwards only shown or hidden. A tap on
 * the error page hides it and passes its flag to the retry listener.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;

/** A screen fragment: creates its presenter, builds its views, and shows progress and error pages. */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    /**
     * Gets the flag of the failed load when the user taps the error page.
     */
    public interface OnViewExpansionListener {
        void onViewExpansion(RequestViewExpansionEnum requestViewExpansionEnum);
    }

    public interface FragmentEventListener extends OnViewExpansionListener {
        void onEventMainThread(EventMessage message);
    }

    protected LayoutInflater baseLayoutInflater;
    protected Context ctx;
    private P presenter;
    /**
     * Set through setOnErrorRetryListener. If none is set, a tap only hides the error page.
     */
    private OnViewExpansionListener retryListener;
    private TextView progressPage;
    private TextView errorPage;

    /**
     * The subclass's inflation step; baseLayoutInflater already holds the inflater when it runs.
     */
    protected abstract View onCreateView(ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void setViewListener();

    /**
     * The frame that holds the progress and error pages. Returning null means neither page is
     * shown.
     */
    protected abstract FrameLayout getFrameLayoutPromView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BasePresenter.create(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseLayoutInflater = inflater;
        // ctx stays null until the first view is created.
        ctx = getActivity();
        View view = onCreateView(container, savedInstanceState);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        setViewListener();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View view, int id) {
        // The cast is unchecked here, so a wrong type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view.findViewById(id);
    }

    public P getPresenter() {
        return presenter;
    }

    public void setOnErrorRetryListener(OnViewExpansionListener listener) {
        retryListener = listener;
    }

    public void showProgressPage(float marginTop) {
        progressPage = showPage(progressPage, R.string.shdsn_loading, marginTop);
    }

    public void dismissProgressPage() {
        hide(progressPage);
    }

    /** A tap on the error page retries the load it names. */
    public void showErrorPage(final RequestViewExpansionEnum flag, float marginTop) {
        // The click listener is set again on every call, so a tap retries the flag from the latest
        // call. It is set only when a page exists, meaning the frame was available.
        errorPage = showPage(errorPage, R.string.shdsn_load_error, marginTop);
        if (errorPage != null)
            errorPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before the retry, so a retry that fails again can show the page anew.
                    dismissErrorPage();
                    if (retryListener != null)
                        retryListener.onViewExpansion(flag);
                }
            });
    }

    public void dismissErrorPage() {
        hide(errorPage);
    }

    private TextView showPage(TextView page, int text, float marginTop) {
        FrameLayout prom = getFrameLayoutPromView();
        // With no frame the old reference comes back unchanged, so nothing appears and a later
        // call can still build the page.
        if (prom == null)
            return page;
        // The text and the white covering background are set only at creation, so each page keeps
        // one fixed text.
        if (page == null) {
            page = new TextView(getActivity());
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(0xffffffff);
            page.setText(text);
            prom.addView(page, new FrameLayout.LayoutParams(-1, -1));
        }
        ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin = (int) marginTop;
        page.setVisibility(View.VISIBLE);
        return page;
    }

    private static void hide(View page) {
        // Does nothing for a page that was never built.
        if (page != null)
            page.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenter hooks run after the framework callback, using the presenter created in
        // onCreate.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
