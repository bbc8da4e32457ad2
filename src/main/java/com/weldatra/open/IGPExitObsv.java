package com.weldatra.open;

/**
 * Exit observer: -2 exit confirmed, -1 dialog not shown, -4 logout from the personal center.
 */
public interface IGPExitObsv {
	/**
	 * Can be called with -1 without any dialog, when the activity is null or finishing.
	 */
	void onExitFinish(GPExitResult exitResult);
}
