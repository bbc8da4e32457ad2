/*
 * Looks up resource ids by name in the calling app's own package, so layouts and views resolve at
 * runtime; getIdentifier returns 0 when the name is absent.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class MCHInflaterUtils {

	public static int getLayout(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static int getControl(Context context, String name) {
		return getIdByName(context, "id", name);
	}

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
