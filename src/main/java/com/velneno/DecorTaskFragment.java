/*
 * Shows the server's Tools/Task.aspx page in a full-size web control and lets the back key step
 * back through that page's history before the fragment gives up the key. onCreateView builds the
 * control and keeps it in wc, which backPressed reads later.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.velneno.control.WebControl;

/** The task page of the decoration center: the server's task page in a web view. */
@SuppressLint("ValidFragment")
public class DecorTaskFragment extends BaseFragment {

	/**
	 * Null until onCreateView runs, which is why backPressed checks it first.
	 */
	WebControl wc;

	public DecorTaskFragment() {
	}

	public DecorTaskFragment(FragmentManager fm) {
		super(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		wc = new WebControl(mContext, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0), "");
		wc.VisitUrl(Setting.GetUrl(mContext, "Tools/Task.aspx"));
		return wc;
	}

	@Override
	public boolean backPressed() {
		// Returns true only when the web view has history to go back to. False lets the host
		// handle the back key.
		if (wc != null && wc.wv.canGoBack()) {
			wc.GoBack();
			return true;
		}
		return false;
	}
}
