package com.velneno;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

import com.androidquery.AQuery;

/** A page of the recommendation centre; its search hands the key on to the page. */
public class RecommendBaseFragment extends Fragment {

	protected Context mContext;
	protected Resources mResources;
	protected AQuery aq;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mResources = activity.getResources();
	}

	public void initAQuery(View view) {
		aq = new AQuery(getActivity(), view);
	}

	/** True when the page used the back key itself. */
	public boolean backPressed() {
		return false;
	}

	public void onSearchBtnClick(String key) {
	}
}
