/*
 * Builds a two-button alert without showing it; the positive button runs the given click listener
 * with a null view.
 */
package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

	/**
	 * 提示框：确定执行 listener 并关闭，取消只关闭；由调用方 show()
	 */
	public static Dialog mch_alert_msg(Context context, String title, String msg, Context appContext,
			String okText, String cancelText, final View.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener receives null as its view, so it must not use its argument.
						// It must also be non-null, or the tap throws.
						listener.onClick(null);
						dialog.dismiss();
					}
				}).setNegativeButton(cancelText, null).create();
	}
}
