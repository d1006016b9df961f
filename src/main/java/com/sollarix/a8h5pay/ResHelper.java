/*
 * Looks up resource ids by name at run time, loading the host app's generated R inner classes
 * through reflection and reading their static int fields. getInstance builds one shared helper
 * from the first context's package name, and the class references live in static fields, so every
 * instance reads the same set. A missing R class only prints a stack trace at construction and
 * later makes lookups of that kind throw, while a missing field name yields -1.
 */
package com.sollarix.a8h5pay;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResHelper {
	private static Class<?> mBuildConfig;
	private static Class<?> mLayout;
	private static Class<?> mDrawable;
	private static Class<?> mID;
	private static Class<?> mString;
	private static Class<?> mAttr;
	private static Class<?> mStyle;
	private static Class<?> mStyleable;
	private static Class<?> mDimen;
	private static Class<?> mColor;
	private static String mPackagename;
	private static ResHelper mInstance;

	/**
	 * Caches on mPackagename: after the first call, later contexts, even from another package, get
	 * the same helper.
	 */
	public static ResHelper getInstance(Context context) {
		if (mPackagename == null) {
			mPackagename = context.getPackageName();
			mInstance = new ResHelper(mPackagename);
		}
		return mInstance;
	}

	/**
	 * Each resource kind is loaded on its own, so a missing class such as R$styleable leaves only
	 * that field null; constructing directly also overwrites the shared static classes.
	 */
	public ResHelper(String packageName) {
		try {
			mBuildConfig = Class
					.forName(packageName + ".BuildConfig");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mLayout = Class.forName(packageName + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mDrawable = Class.forName(packageName + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mID = Class.forName(packageName + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mString = Class.forName(packageName + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mAttr = Class.forName(packageName + ".R$attr");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mStyle = Class.forName(packageName + ".R$style");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mStyleable = Class.forName(packageName + ".R$styleable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mDimen = Class.forName(packageName + ".R$dimen");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mColor = Class.forName(packageName + ".R$color");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean getDebugModle() {
		boolean debugModle = false;
		try {
			// DEBUG is a static field, so the argument to getBoolean is ignored; any failure,
			// including a BuildConfig class that was never loaded, returns false.
			debugModle = mBuildConfig.getField("DEBUG").getBoolean("DEBUG");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return debugModle;
	}

	/**
	 * Throws when the class for that kind was never loaded, but returns -1 when only the named
	 * field is missing or unreadable.
	 */
	private int getResourceId(Class<?> ResClass, String field)
	{
		if (ResClass == null)
		{
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have "
					+ "added neccessary resources. Also make sure you have "
					+ mPackagename + ".R$* configured in obfuscation. field=" + field);
		}

		int id = -1;
		try
		{
			Field idField = ResClass.getField(field);
			// Static field read, so the object argument is ignored.
			id = idField.getInt(field);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("ResourceHelper", "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project.");
		}
		return id;
	}

	public int getDrawableId(String field)
	{
		return getResourceId(mDrawable, field);
	}

	public int getLayoutId(String field)
	{
		return getResourceId(mLayout, field);
	}

	public int getId(String field)
	{
		return getResourceId(mID, field);
	}

	public int getStringId(String field)
	{
		return getResourceId(mString, field);
	}

	public int getAttrId(String field) 
	{
		return getResourceId(mAttr, field);
	}

	public int getStyleId(String field) 
	{
		return getResourceId(mStyle, field);
	}

	public int getStyleableId(String field)
	{
		return getResourceId(mStyleable, field);
	}

	public int getDimenId(String field)
	{
		return getResourceId(mDimen, field);
	}

	public int getColorId(String field)
	{
		return getResourceId(mColor, field);
	}
}
