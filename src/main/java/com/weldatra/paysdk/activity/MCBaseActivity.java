/*
 * Base activity whose getId resolves a name to an int id through MCHInflaterUtils.getControl,
 * using this activity.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

public class MCBaseActivity extends Activity {

	protected int getId(String name) {
		return MCHInflaterUtils.getControl(this, name);
	}
}
