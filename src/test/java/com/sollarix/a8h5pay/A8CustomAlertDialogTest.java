/*
 * Robolectric tests of A8CustomAlertDialog's builder, seen through the A8CustomAlertLayout the
 * dialog shows. They cover text passed as strings and as string resource ids, hiding a button that
 * was never set, the dialog theme, and button clicks. The shared listener checks that the dialog
 * is already hidden when it runs and records which button fired, so the order of clicks can be
 * compared afterwards.
 */
package com.sollarix.a8h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class A8CustomAlertDialogTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> mClicks = new ArrayList<Integer>();
	private final DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Asserting here proves the dialog dismisses itself before it calls the listener.
			assertFalse(((A8CustomAlertDialog) dialog).isShowing());
			mClicks.add(which);
		}
	};

	@Test
	public void builtDialogShowsMessageAndReportsClicks() {
		A8CustomAlertDialog dialog = new A8CustomAlertDialog.Builder(mActivity)
				.setMsg("是否继续？")
				.setPositiveButton("确定", mListener)
				.setNegativeButton("取消", mListener)
				.create();
		dialog.show();
		// The dialog's context is expected to be a ContextThemeWrapper built with the a8h5_dialog
		// style.
		assertEquals(R.style.a8h5_dialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
		A8CustomAlertLayout layout = A8H5PayActivityTest.latestAlertLayout();
		assertEquals("是否继续？", layout.getMsgTv().getText().toString());
		assertEquals("确定", layout.getPositiveBtn().getText().toString());

		layout.getPositiveBtn().performClick();
		// Shown again because the positive click dismissed it; the same layout object is still in
		// use, so the negative click goes to it.
		dialog.show();
		layout.getNegativeBtn().performClick();
		// The list proves that both clicks reached the listener with the platform's which codes,
		// positive first.
		assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]",
				mClicks.toString());
	}

	@Test
	public void resourceIdTextsAndMissingButtonHidden() {
		new A8CustomAlertDialog.Builder(mActivity)
				.setMsg(R.string.a8h5pay_feedback_tips)
				.setNegativeButton(R.string.a8h5pay_install_cancel, null)
				.create().show();
		A8CustomAlertLayout layout = A8H5PayActivityTest.latestAlertLayout();
		assertEquals(mActivity.getString(R.string.a8h5pay_feedback_tips), layout.getMsgTv().getText().toString());
		assertEquals(mActivity.getString(R.string.a8h5pay_install_cancel), layout.getNegativeBtn().getText().toString());
		// No positive button was set, so it is expected to be GONE rather than shown blank.
		assertEquals(View.GONE, layout.getPositiveBtn().getVisibility());
		layout.getNegativeBtn().performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		new A8CustomAlertDialog.Builder(mActivity)
				.setPositiveButton(R.string.a8h5pay_install_now, mListener)
				.create().show();
		layout = A8H5PayActivityTest.latestAlertLayout();
		assertEquals(View.GONE, layout.getNegativeBtn().getVisibility());
		assertEquals(mActivity.getString(R.string.a8h5pay_install_now), layout.getPositiveBtn().getText().toString());
		// Nothing was clicked, so this second dialog is expected to stay shown.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void styledResourceTextsAreTaken() {
		Resources res = mActivity.getResources();
		// Resources subclass that returns every text as bold spannable text, to check that the
		// builder accepts styled CharSequence from getText and keeps its characters.
		final Resources styled = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public CharSequence getText(int id) {
				SpannableString text = new SpannableString(super.getText(id));
				text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
				return text;
			}
		};
		// The wrapper gives the styled Resources to the builder and takes everything else from the
		// activity.
		Context context = new ContextWrapper(mActivity) {
			@Override
			public Resources getResources() {
				return styled;
			}
		};
		new A8CustomAlertDialog.Builder(context)
				.setMsg(R.string.a8h5pay_feedback_tips)
				.setPositiveButton(R.string.a8h5pay_install_now, null)
				.setNegativeButton(R.string.a8h5pay_install_cancel, null)
				.create().show();
		A8CustomAlertLayout layout = A8H5PayActivityTest.latestAlertLayout();
		assertEquals(mActivity.getString(R.string.a8h5pay_feedback_tips), layout.getMsgTv().getText().toString());
		assertEquals(mActivity.getString(R.string.a8h5pay_install_now), layout.getPositiveBtn().getText().toString());
		assertEquals(mActivity.getString(R.string.a8h5pay_install_cancel), layout.getNegativeBtn().getText().toString());
	}
}
