/*
 * Base for the SDK's screens. onCreate reads the subclass's second type argument by reflection,
 * creates that presenter with its no-argument constructor and attaches the screen as its view;
 * onDestroy detaches it. onResume registers the screen with WebSocketUtil. The wait-success
 * methods share one path: each ends in a countdown dialog whose result 2 connects to the product
 * through DLPcProviderApi.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BaseView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the SDK's screens: creates the presenter named by the screen's second type argument
 * and attaches the screen to it.
 */
public class BActivity<V extends BaseView, P extends BasePresenter<V>> extends Activity implements BaseView {
	protected P presenter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a direct subclass that fixes both type arguments, as in class X extends
		// BActivity<XView, XPresenter>; otherwise the generic superclass is not a
		// ParameterizedType and the cast throws.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
		// A presenter type with its own type arguments is reduced to its raw class so newInstance
		// can be called on it.
		if (type instanceof ParameterizedType)
			type = ((ParameterizedType) type).getRawType();
		try {
			presenter = (P) ((Class<?>) type).newInstance();
		} catch (Exception e) {
			// A presenter without an accessible no-argument constructor stops the screen here.
			throw new RuntimeException(e);
		}
		presenter.attachView((V) this);
		applyTransitionAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebSocketUtil.setScreen(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.detachView();
	}

	public Context getContext() {
		return this;
	}

	public void showLoading() {
	}

	public void hideLoadinng() {
	}

	public void showToast(String content) {
		if (!TextUtils.isEmpty(content))
			Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	public int dp2px(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 is 13.75,
		// plus 0.5 is 14.25, kept as 14.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getDimensionPx(int id) {
		return getResources().getDimensionPixelSize(id);
	}

	public String getResString(int id) {
		return getString(id);
	}

	public void applyTransitionAnimation() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/** The title bar's back button. */
	public void onBack() {
		finish();
	}

	/** The queue turn for a product has come: asks, with the seconds left, whether to take it. */
	public void onWaitSuccessNotify(final Products data, int seconds) {
		HintDialog dialog = new HintDialog(this);
		dialog.setContentText(getString(R.string.dl_wait_success, data.getName()));
		dialog.setButtonTexts(getString(R.string.dl_cancel), getString(R.string.dl_connect));
		dialog.setTimeLeft(seconds);
		dialog.enableCountdown(true);
		dialog.setListener(new HintDialog.ResultListener() {
			public void onResult(int whichBtn) {
				// Only result 2 starts the connection; any other result does nothing here.
				if (whichBtn == 2)
					onWaitSuccess(data.getProductcode());
			}
		});
		dialog.show();
	}

	public void showWaitSuccessDialog(Products data, int seconds) {
		onWaitSuccessNotify(data, seconds);
	}

	public void notifyWaitSuccess(Products data, int seconds) {
		onWaitSuccessNotify(data, seconds);
	}

	/** Takes the seat the queue gave: connects to the service waited for. */
	public void onWaitSuccess(String productCode) {
		// The empty cmd is passed through to connectService; only a successful connect shows a
		// toast, and a failure stays silent.
		DLPcProviderApi.getInstance().connectService(this, productCode, "", new DLPcCallBack.ConnectServiceCallBack() {
			public void onResult(boolean isSuc, int code, String msg) {
				if (isSuc)
					showToast(getString(R.string.dl_connected));
			}
		});
	}

	public void handleWaitSuccess(String productCode) {
		onWaitSuccess(productCode);
	}
}
