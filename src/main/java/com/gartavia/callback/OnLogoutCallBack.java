package com.gartavia.callback;

/**
 * The aggregator's callback for a logout or account switch asked by the game.
 */
public interface OnLogoutCallBack {
	/**
	 * Serves both logout and account switch asked by the game.
	 */
	void onLogoutSuccess(String msg);
}
