/*
 * Runnable demo rather than a check: under Robolectric it plays the game by calling A8H5Pay.pay
 * with a printing callback. It then starts the payment screen from the resulting intent and prints
 * the URL the WebView loaded and the screen's view tree. The pay URL comes from the pay.url system
 * property and falls back to a sample address.
 */
package com.sollarix.a8h5pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例：在 Robolectric 下扮演游戏与 Android，打开支付界面并打印它显示的内容。
 * mvn -B -q test -Dtest=A8H5PayExample -Dpay.url=http://pay.example/pay_sdk/order?id=1
 */
@RunWith(RobolectricTestRunner.class)
public class A8H5PayExample {

	@Test
	public void openPayScreen() {
		String payUrl = System.getProperty("pay.url", "http://pay.example/pay_sdk/order?id=1");

		// 游戏：调用 pay
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		A8H5Pay.getInstance().pay(game, payUrl, new A8H5PayCallback() {
			public void paySuccess() {
				System.out.println("callback: paySuccess");
			}

			public void payFail(String failInfo) {
				System.out.println("callback: payFail " + failInfo);
			}
		});

		// Android：启动 pay 发出的 Intent
		Intent intent = shadowOf(game).getNextStartedActivity();
		A8H5PayActivity screen = Robolectric.buildActivity(A8H5PayActivity.class, intent).setup().get();

		ViewGroup container = screen.findViewById(R.id.a8h5pay_webcontainer);
		WebView web = (WebView) container.getChildAt(0);
		System.out.println("payment screen loaded: " + shadowOf(web).getLastLoadedUrl());
		printViews(screen.findViewById(android.R.id.content), "");
	}

	private static void printViews(View view, String indent) {
		// Views with a positive id get their resource entry name appended; views with ids of 0 or
		// below, such as View.NO_ID, print without one.
		String name = view.getId() > 0 ? " @id/" + view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + name);
		// WebView is a ViewGroup, but its children are skipped, so only the WebView's own line is
		// printed.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printViews(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
