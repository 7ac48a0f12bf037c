package com.lornelia.cloudpcsdk.sunmoonlib.basemvp;

/** A screen's presenter; BActivity creates it and attaches its view. */
public class BasePresenter<V extends BaseView> {
	protected V view;

	public void attachView(V view) {
		this.view = view;
	}

	public void detachView() {
		view = null;
	}
}
