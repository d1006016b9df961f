/*
 * Robolectric tests of A8H5PayActivity, the screen that A8H5Pay.pay starts. Before each test,
 * setUp has a plain game activity call pay with a callback that records outcomes in mResults. It
 * then builds the screen from the intent pay started and takes its WebView as the first child of
 * the web container. Tests drive the screen through the WebViewClient and WebChromeClient the
 * shadow exposes, then check loads, dialogs, started intents, container contents and the reported
 * outcome.
 */
package com.sollarix.a8h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPhoneWindow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = A8H5PayActivityTest.ShadowProgressWindow.class)
public class A8H5PayActivityTest {
	private static final String PAY_URL = "http://pay.example/pay_sdk/order?id=42";

	/** 记下 Activity.setProgress 交给窗口的进度 */
	@Implements(className = "com.android.internal.policy.PhoneWindow", isInAndroidSdk = false)
	public static class ShadowProgressWindow extends ShadowPhoneWindow {
		int mProgress = -1;

		@Implementation
		protected void setFeatureInt(int featureId, int value) {
			if (featureId == Window.FEATURE_PROGRESS) {
				mProgress = value;
			}
		}
	}

	private final List<String> mResults = new ArrayList<String>();
	private ActivityController<A8H5PayActivity> mController;
	private A8H5PayActivity mActivity;
	private RelativeLayout mContainer;
	private WebView mWeb;
	private ShadowWebView mShadowWeb;

	@Before
	public void setUp() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The callback is stored in the A8H5Pay singleton, so the screen built below reports to
		// this test's mResults.
		A8H5Pay.getInstance().pay(game, PAY_URL, new A8H5PayCallback() {
			public void paySuccess() {
				mResults.add("success");
			}

			public void payFail(String failInfo) {
				mResults.add(failInfo);
			}
		});
		// The screen is built from the very intent pay started, so it carries the payUrl extra.
		Intent intent = shadowOf(game).getNextStartedActivity();
		mController = Robolectric.buildActivity(A8H5PayActivity.class, intent).setup();
		mActivity = mController.get();
		mContainer = mActivity.findViewById(R.id.a8h5pay_webcontainer);
		mWeb = (WebView) mContainer.getChildAt(0);
		mShadowWeb = shadowOf(mWeb);
	}

	/**
	 * Returns the screen's WebViewClient decision for the url; true means the client handled the
	 * url itself instead of letting the WebView load it.
	 */
	private boolean openUrl(String url) {
		return mShadowWeb.getWebViewClient().shouldOverrideUrlLoading(mWeb, url);
	}

	@Test
	public void payOpensScreenThatLoadsPayUrl() {
		assertEquals(A8H5PayActivity.class.getName(), mActivity.getComponentName().getClassName());
		assertTrue(mActivity.findViewById(R.id.a8h5pay_back_img) instanceof ImageButton);
		LineProgressBar lpb = mActivity.findViewById(R.id.a8h5pay_lpb);
		assertEquals(0f, lpb.getProgress(), 0f);
		assertEquals(1, mContainer.getChildCount());
		assertEquals(PAY_URL, mShadowWeb.getLastLoadedUrl());
	}

	@Test
	public void progressGoesToLineAndWindow() {
		// Progress 60 of 100 should reach the line bar as 60 and the window as 6000, since
		// Activity.setProgress works on a 0 to 10000 scale.
		mShadowWeb.getWebChromeClient().onProgressChanged(mWeb, 60);

		LineProgressBar lpb = mActivity.findViewById(R.id.a8h5pay_lpb);
		assertEquals(60f, lpb.getProgress(), 0f);
		ShadowProgressWindow window = Shadow.extract(mActivity.getWindow());
		assertEquals(6000, window.mProgress);
		// Laid out 200 px wide, the bar at 60 should draw its line to x = 200 * 60 / 100 = 120.
		lpb.layout(0, 0, 200, 10);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888));
		lpb.draw(canvas);
		ShadowCanvas shadowCanvas = Shadow.extract(canvas);
		assertEquals(120f, shadowCanvas.getDrawnLine(0).stopX, 0.01f);
	}

	@Test
	public void ordinaryLinkLoadsWithReferer() {
		String url = "http://pay.example/pay_sdk/cashier";
		assertTrue(openUrl(url));
		assertEquals(url, mShadowWeb.getLastLoadedUrl());
		// Links the screen loads itself must carry the a8h5pay_authorized_domain string as the
		// Referer header.
		assertEquals(mActivity.getString(R.string.a8h5pay_authorized_domain),
				mShadowWeb.getLastAdditionalHttpHeaders().get("Referer"));
	}

	/**
	 * Finds the latest dialog's A8CustomAlertLayout as the first child of its content view;
	 * A8CustomAlertDialogTest reuses this helper.
	 */
	static A8CustomAlertLayout latestAlertLayout() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (A8CustomAlertLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** 已装支付应用时交给它；未装时弹窗提示，“取消”只关闭弹窗，“立即安装”打开下载页 */
	private void checkPayApp(String payLink, int tipsId, int durlId) {
		// With activity checks off, starting any intent succeeds, so the screen acts as if the pay
		// app were installed and passes the link on as an ACTION_VIEW intent with the same data.
		assertTrue(openUrl(payLink));
		Intent toApp = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, toApp.getAction());
		assertEquals(payLink, toApp.getDataString());

		// With checks on, the pay app counts as missing, so the same link should bring up the
		// install prompt.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		openUrl(payLink);
		A8CustomAlertLayout layout = latestAlertLayout();
		assertEquals(mActivity.getString(tipsId), layout.getMsgTv().getText().toString());
		layout.getNegativeBtn().performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel must only close the prompt and start nothing.
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		openUrl(payLink);
		layout = latestAlertLayout();
		// Checks go off again before the install click so that the download-page intent can start
		// and be recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		layout.getPositiveBtn().performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent download = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(mActivity.getString(durlId), download.getDataString());
	}

	@Test
	public void alipayLinkGoesToAlipayOrAsksToInstall() {
		checkPayApp("alipays://platformapi/startapp?appId=20000067", R.string.a8h5pay_alipay_tips,
				R.string.a8h5pay_alipay_durl);
	}

	@Test
	public void weixinLinkGoesToWeixinOrAsksToInstall() {
		checkPayApp("weixin://wap/pay?prepayid=wx42", R.string.a8h5pay_wxpay_tips,
				R.string.a8h5pay_weixin_durl);
	}

	@Test
	public void feedbackLinkAsksWhetherPaid() {
		String feedback = "http://pay.example/pay_sdk/feedback/42";
		openUrl("http://pay.example/pay_sdk/cashier");
		// A feedback link takes the WebView out of the container and puts in a message and two
		// buttons: completed, then pay again.
		openUrl(feedback);
		assertNull(mWeb.getParent());
		assertEquals(3, mContainer.getChildCount());
		assertEquals(mActivity.getString(R.string.a8h5pay_feedback_tips),
				((TextView) mContainer.getChildAt(0)).getText().toString());
		Button completed = (Button) mContainer.getChildAt(1);
		Button again = (Button) mContainer.getChildAt(2);
		assertEquals(mActivity.getString(R.string.a8h5pay_pay_again), again.getText().toString());

		// Pay again puts the same WebView back, reloads the original pay URL and reports nothing
		// to the game.
		again.performClick();
		assertEquals(1, mContainer.getChildCount());
		assertSame(mWeb, mContainer.getChildAt(0));
		assertEquals(PAY_URL, mShadowWeb.getLastLoadedUrl());
		assertTrue(mResults.isEmpty());

		openUrl(feedback);
		completed = (Button) mContainer.getChildAt(1);
		assertEquals(mActivity.getString(R.string.a8h5pay_pay_completed), completed.getText().toString());
		// Completing reports success once and closes the screen.
		completed.performClick();
		assertEquals("[success]", mResults.toString());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void loadErrorShowsCodeAndBackToGame() {
		// Error code -2 should show as "ERROR:-2"; the screen stays open until its back button
		// reports "PAY ERROR:-2" and finishes it.
		mShadowWeb.getWebViewClient().onReceivedError(mWeb, -2, "net::ERR_NAME_NOT_RESOLVED", PAY_URL);
		assertEquals(2, mContainer.getChildCount());
		assertEquals("ERROR:-2", ((TextView) mContainer.getChildAt(0)).getText().toString());
		Button back = (Button) mContainer.getChildAt(1);
		assertEquals(mActivity.getString(R.string.a8h5pay_back_game_text), back.getText().toString());
		assertFalse(mActivity.isFinishing());

		back.performClick();
		assertEquals("[PAY ERROR:-2]", mResults.toString());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backButtonCancels() {
		mActivity.findViewById(R.id.a8h5pay_back_img).performClick();
		assertEquals("[PAY CANCEL]", mResults.toString());
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void backKeyIsIgnoredAndOutsideTouchSwallowed() {
		// onKeyDown returns false for back, and neither dispatched back event finishes the screen.
		assertFalse(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(mActivity.isFinishing());

		// A touch at (-500,-500) is consumed while one at (1,1) is not, and neither closes the
		// screen or reports a result.
		assertTrue(mActivity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500, -500, 0)));
		assertFalse(mActivity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertFalse(mActivity.isFinishing());
		assertTrue(mResults.isEmpty());
	}

	@Test
	public void destroyRemovesAndDestroysWebView() {
		// Running the lifecycle to destroy must detach the WebView from its parent and call
		// destroy on it.
		mController.pause().stop().destroy();
		assertNull(mWeb.getParent());
		assertTrue(mShadowWeb.wasDestroyCalled());
	}
}
