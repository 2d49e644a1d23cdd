package com.lenovo.lsf.lenovoid;

/** Login state of the account: NormalSingleUserAuth.getStatus gives 1 for OFFLINE, 2 for ONLINE. */
public enum LOGIN_STATUS {
	/**
	 * Only a getStatus value of 2 is ONLINE. Any other value counts as OFFLINE.
	 */
	OFFLINE, ONLINE
}
