/*
 * Ties a presenter to its screen. create reads the screen's RequiresPresenter annotation, builds
 * that class through its no-arg constructor and attaches the screen as the view. The screen then
 * forwards its resume, pause and destroy calls, and destroy always ends in onDetach. getActivity
 * and startActivity work for a view that is an Activity or a support Fragment.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;

/** A screen's logic; the screen creates it from its @RequiresPresenter and hands on its life. */
public class BasePresenter<V> {
    /**
     * The process-wide default bus, so every presenter shares one instance.
     */
    protected EventBus eventBus = EventBus.getDefault();
    private V view;

    @SuppressWarnings("unchecked")
    static <P extends BasePresenter> P create(Object screen, Bundle savedState) {
        RequiresPresenter annotation = screen.getClass().getAnnotation(RequiresPresenter.class);
        try {
            // newInstance needs an accessible no-arg constructor. A missing annotation and a
            // failing constructor both come out as IllegalStateException.
            P presenter = (P) annotation.value().newInstance();
            presenter.attachView(screen, savedState);
            return presenter;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected void attachView(V view, Bundle savedState) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Activity getActivity() {
        // A support Fragment that is not attached returns null here.
        return view instanceof Activity ? (Activity) view : ((Fragment) view).getActivity();
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    protected void onDestroy() {
        onDetach();
    }

    protected void onDetach() {
    }
}
