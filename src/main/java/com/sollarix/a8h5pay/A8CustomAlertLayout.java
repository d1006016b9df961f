/*
 * Builds, in code alone, a white RelativeLayout that holds a message TextView with a row of two
 * fixed-width buttons below it. Padding, margins and text sizes go through Util, so they scale
 * with the screen's short side. Callers reach the three views only through the getters and set
 * their text, listeners and visibility themselves. The tests find this layout as the first child
 * of a dialog's content view.
 */
package com.sollarix.a8h5pay;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A8CustomAlertDialog 的内容：提示文字，其下取消与确定两个按钮
 */
public class A8CustomAlertLayout extends RelativeLayout {
	private TextView mMsgTv;
	private Button mNegativeBtn;
	private Button mPositiveBtn;

	public A8CustomAlertLayout(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		int padding = Util.getInt(context, 50);
		setPadding(padding, padding, padding, padding);

		mMsgTv = new TextView(context);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mMsgTv.setLayoutParams(tlp);
		mMsgTv.setTextColor(Color.BLACK);
		mMsgTv.setTextSize(Util.getTextSize(context, 50));
		// The id is set before the buttons are added because their BELOW rules read it through
		// mMsgTv.getId(); without it the rules would get View.NO_ID.
		mMsgTv.setId(1000011);
		addView(mMsgTv);

		mNegativeBtn = newButton(context);
		// The cast holds because newButton sets RelativeLayout.LayoutParams on every button it
		// returns.
		RelativeLayout.LayoutParams nlp = (RelativeLayout.LayoutParams) mNegativeBtn.getLayoutParams();
		nlp.addRule(RelativeLayout.BELOW, mMsgTv.getId());
		nlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The negative button needs its id before the positive button's RIGHT_OF rule reads it,
		// which is why it is built first.
		mNegativeBtn.setId(1000012);
		addView(mNegativeBtn);

		mPositiveBtn = newButton(context);
		RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams) mPositiveBtn.getLayoutParams();
		plp.addRule(RelativeLayout.BELOW, mMsgTv.getId());
		plp.addRule(RelativeLayout.RIGHT_OF, mNegativeBtn.getId());
		// Keeps a gap between the two buttons; for example, 50 design px become 50 * 720 / 1080 =
		// 33 px on a screen whose short side is 720.
		plp.leftMargin = Util.getInt(context, 50);
		addView(mPositiveBtn);
	}

	/**
	 * Each button is 300 design px wide (200 px on a 720-px short side), has a top margin that
	 * separates it from the message, and gets its background by name through ResHelper.
	 */
	private Button newButton(Context context) {
		Button btn = new Button(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Util.getInt(context, 300), RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Util.getInt(context, 50);
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(Util.getDrawableId(context, "a8h5_btn_bg_selector"));
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(Util.getTextSize(context, 50));
		return btn;
	}

	public TextView getMsgTv() {
		return mMsgTv;
	}

	public Button getNegativeBtn() {
		return mNegativeBtn;
	}

	public Button getPositiveBtn() {
		return mPositiveBtn;
	}
}
