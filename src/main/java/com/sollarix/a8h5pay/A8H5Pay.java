/*
 * Process-wide singleton that opens the payment screen: pay stores the game's callback, then
 * starts A8H5PayActivity with the URL in the "payUrl" extra. The screen later fetches that
 * callback through getCallback.
 */
package com.sollarix.a8h5pay;

import android.app.Activity;
import android.content.Intent;

public class A8H5Pay {
	private static A8H5Pay mInstance;
	private A8H5PayCallback mCallback;

	public static synchronized A8H5Pay getInstance() {
		if (mInstance == null) {
			mInstance = new A8H5Pay();
		}
		return mInstance;
	}

	/**
	 * 游戏调用：保存回调并打开支付界面
	 * 
	 * @param activity 游戏的Activity
	 * @param payUrl 支付页地址
	 * @param callback 支付结果回调
	 */
	public void pay(Activity activity, String payUrl, A8H5PayCallback callback) {
		// Only one callback is kept, so a second pay call replaces the first call's callback.
		mCallback = callback;
		Intent intent = new Intent(activity, A8H5PayActivity.class);
		intent.putExtra("payUrl", payUrl);
		activity.startActivity(intent);
	}

	public A8H5PayCallback getCallback() {
		return mCallback;
	}
}
