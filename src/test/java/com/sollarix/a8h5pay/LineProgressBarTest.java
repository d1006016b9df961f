/*
 * Robolectric tests of LineProgressBar. They check that it reads line height, color and starting
 * progress from layout attributes, that it draws its line with that paint, and how setProgress
 * treats out-of-range values.
 */
package com.sollarix.a8h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class LineProgressBarTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void readsLayoutAttributes() {
		LineProgressBar lpb = new LineProgressBar(mActivity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.lineHeight, "4px")
				.addAttribute(R.attr.lineColor, "#ff0000ff")
				.addAttribute(R.attr.lineProgress, "25")
				.build());
		assertEquals(25f, lpb.getProgress(), 0f);
		// Laying out and drawing on a real Canvas lets ShadowCanvas record the line, whose paint
		// should carry the color and stroke width set above; "#ff0000ff" is opaque blue.
		lpb.layout(0, 0, 200, 4);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 4, Bitmap.Config.ARGB_8888));
		lpb.draw(canvas);
		ShadowCanvas.LinePaintHistoryEvent line = ((ShadowCanvas) Shadow.extract(canvas)).getDrawnLine(0);
		assertEquals(Color.BLUE, line.paint.getColor());
		assertEquals(4f, line.paint.getStrokeWidth(), 0f);
	}

	@Test
	public void progressIsCappedAt100AndRejectsNegative() {
		LineProgressBar lpb = new LineProgressBar(mActivity);
		// Values above 100 are clamped to 100; a negative value throws IllegalArgumentException
		// and leaves the earlier progress in place.
		lpb.setProgress(150);
		assertEquals(100f, lpb.getProgress(), 0f);
		try {
			lpb.setProgress(-1);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(100f, lpb.getProgress(), 0f);
		}
	}
}
