/*
 * Draws a thin horizontal line whose length is the progress percentage of the view width. Height,
 * color and starting progress come from custom attributes looked up by name through ResHelper.
 * setProgress may be called from any thread, clamps its input and schedules a redraw.
 */
package com.sollarix.a8h5pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgressBar extends View {

	private float mProgress;
	private int mColor;
	private int mMax;
	private float mHeight;
	private Paint mPaint = new Paint();

	public LineProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The attribute array is built from names at runtime, and each value is read back at the
		// index ResHelper reports for the matching styleable entry, so those entries must list the
		// attributes in this same order.
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
				ResHelper.getInstance(context).getAttrId("lineHeight"),
				ResHelper.getInstance(context).getAttrId("lineColor"),
				ResHelper.getInstance(context).getAttrId("lineProgress") });

		mHeight = ta.getDimension(ResHelper.getInstance(context).getStyleableId("MyLineProgressBar_lineHeight"), 1);
		mColor = ta.getColor(ResHelper.getInstance(context).getStyleableId("MyLineProgressBar_lineColor"), Color.GRAY);
		mProgress = ta.getInt(ResHelper.getInstance(context).getStyleableId("MyLineProgressBar_lineProgress"), 0);
		ta.recycle();
	}

	public LineProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineProgressBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Width is read on each draw, so the line follows size changes with no extra call.
		mMax = getWidth();
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mHeight);
		mPaint.setAntiAlias(true);
		// Progress 25 on a 400-pixel-wide view draws the line from x = 0 to x = 100.
		canvas.drawLine(0, 0, mProgress / 100 * mMax, 0, mPaint);
	}

	public synchronized float getProgress() {
		return mProgress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(float progress) {
		// Negative values throw; values over 100 are clamped, so 130 is stored as 100.
		// postInvalidate lets this run off the UI thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > 100) {
			progress = 100;
		}
		if (progress <= 100) {
			mProgress = progress;
			postInvalidate();
		}

	}
}
