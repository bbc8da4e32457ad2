package com.weldatra.open;

/**
 * What the exit observer receives: -2 exit confirmed, -1 the dialog could not be shown,
 * -4 logout from the personal center.
 */
public class GPExitResult {
	/**
	 * Public and mutable; the observer reads this field directly.
	 */
	public int mResultCode;

	public GPExitResult(int mResultCode) {
		this.mResultCode = mResultCode;
	}
}
