package com.weldatra.open;

/**
 * What the login observer receives: code 1 login (account, accountNo = the user id, token),
 * 2 logout from inside the SDK, -1 failure.
 */
public class GPUserResult {
	private int mErrCode;
	private String account;
	private String accountNo;
	private String token;

	/**
	 * Code-only constructor: account, accountNo and token stay null, as for logout or failure.
	 */
	public GPUserResult(int mErrCode) {
		this.mErrCode = mErrCode;
	}

	/**
	 * Used for code 1, the login, where all three strings are filled.
	 */
	public GPUserResult(int mErrCode, String account, String accountNo, String token) {
		this.mErrCode = mErrCode;
		this.account = account;
		this.accountNo = accountNo;
		this.token = token;
	}

	public int getmErrCode() {
		return mErrCode;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getToken() {
		return token;
	}
}
