/*
 * Static helpers that look up resource ids by name through ResHelper and scale design-sheet sizes
 * to the current screen.
 */
package com.sollarix.a8h5pay;

import android.content.Context;
import android.util.DisplayMetrics;

public class Util {
	// 设计稿以屏幕短边 1080 像素为准
	private static final float DESIGN_WIDTH = 1080f;

	public static int getStyleId(Context context, String name) {
		return ResHelper.getInstance(context).getStyleId(name);
	}

	public static int getDrawableId(Context context, String name) {
		return ResHelper.getInstance(context).getDrawableId(name);
	}

	public static String getString(Context context, String name) {
		return context.getString(ResHelper.getInstance(context).getStringId(name));
	}

	/**
	 * 设计稿像素换算为本屏像素
	 */
	public static int getInt(Context context, int designPx) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Scales by the shorter screen side so portrait and landscape give the same size; for
		// example, 300 design px on a 720x1280 screen give 300 * 720 / 1080 = 200 px, and the cast
		// drops any fraction.
		return (int) (designPx * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
	}

	/**
	 * 设计稿字号换算为 TextView.setTextSize(float) 所用的 sp
	 */
	public static float getTextSize(Context context, int designPx) {
		// Dividing the scaled pixel size by scaledDensity gives sp, so TextView.setTextSize, whose
		// default unit is sp, turns it back into that pixel size.
		return getInt(context, designPx) / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
