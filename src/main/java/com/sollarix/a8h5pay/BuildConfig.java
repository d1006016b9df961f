package com.sollarix.a8h5pay;

/**
 * Android 构建本会生成此类；本项目用 Maven 构建，故自带（发布版：DEBUG 为 false）
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
