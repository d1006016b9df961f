/*
 * Robolectric tests of ResHelper, which maps resource names to the ids in the generated R class
 * for layouts, ids, strings, drawables, styles, attrs and styleables, and reports debug mode from
 * the BuildConfig class it holds. An unknown name should give -1.
 */
package com.sollarix.a8h5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResHelperTest {
	private final ResHelper mHelper = ResHelper.getInstance(RuntimeEnvironment.getApplication());

	/** 调试版的 BuildConfig */
	public static final class DebugBuildConfig {
		public static final boolean DEBUG = true;
	}

	@Test
	public void findsIdsByName() {
		assertEquals(R.layout.a8h5pay_activity, mHelper.getLayoutId("a8h5pay_activity"));
		assertEquals(R.id.a8h5pay_webcontainer, mHelper.getId("a8h5pay_webcontainer"));
		assertEquals(R.string.a8h5pay_pay_again, mHelper.getStringId("a8h5pay_pay_again"));
		assertEquals(R.drawable.a8h5_btn_bg_selector, mHelper.getDrawableId("a8h5_btn_bg_selector"));
		assertEquals(R.style.a8h5_dialog, mHelper.getStyleId("a8h5_dialog"));
		assertEquals(R.attr.lineColor, mHelper.getAttrId("lineColor"));
		assertEquals(R.styleable.MyLineProgressBar_lineColor, mHelper.getStyleableId("MyLineProgressBar_lineColor"));
		assertEquals(BuildConfig.DEBUG, mHelper.getDebugModle());
	}

	@Test
	public void unknownNameGivesMinusOne() {
		assertEquals(-1, mHelper.getLayoutId("a8h5pay_missing"));
	}

	@Test
	public void debugModleReadsBuildConfigAndIsOffWithoutIt() throws Exception {
		// mBuildConfig is a private static field, so reflection reads and replaces it; the finally
		// block restores the saved value so later tests see the real one.
		Field buildConfig = ResHelper.class.getDeclaredField("mBuildConfig");
		buildConfig.setAccessible(true);
		Object kept = buildConfig.get(null);
		try {
			buildConfig.set(null, DebugBuildConfig.class);
			assertTrue(mHelper.getDebugModle());
			// With no class set, debug mode is expected to read as off rather than throw.
			buildConfig.set(null, null);
			assertFalse(mHelper.getDebugModle());
		} finally {
			buildConfig.set(null, kept);
		}
	}
}
