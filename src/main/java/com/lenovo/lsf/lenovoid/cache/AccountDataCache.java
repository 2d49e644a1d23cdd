/*
 * Singleton front over account storage: most methods hand straight to LocalCache or SecureStore,
 * and a few add logic of their own. getAccountNames and getValue choose their source with
 * Utility.isCalledByAPK. When it is true, getAccountNames reads the system AccountManager, and
 * getValue tries a "LenovoUser" record first. getUserData and saveUserData route "LenovoUser" data
 * through UserAuthStore under keys of the form "LenovoUser#key", and also copy ticket keys and the
 * user id to SecureStore. getAllAccountNames merges the saved names with e-mail or phone-like
 * names from other account types.
 */
package com.lenovo.lsf.lenovoid.cache;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.userauth.UserAuthStore;
import com.lenovo.lsf.lenovoid.utility.PatternUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.util.List;

@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
public class AccountDataCache {
	// Created lazily by the synchronized getInstance; the private constructor keeps it the only
	// instance.
	private static AccountDataCache instance = null;

	public static synchronized AccountDataCache getInstance() {
		if (instance == null) {
			instance = new AccountDataCache();
		}
		return instance;
	}

	public void put(Context context, String key, String value) {
		LocalCache.putString(context, key, value);
	}

	public String get(Context context, String key) {
		return LocalCache.getString(context, key);
	}

	public String getLocalValue(Context context, String key) {
		return LocalCache.getLocalValue(context, key);
	}

	public void store(Context context, String key, String value) {
		LocalCache.store(context, key, value);
	}

	public boolean contains(Context context, String key) {
		return LocalCache.contains(context, key);
	}

	public boolean putRecord(Context context, String type, String key, String extra, String value, String option) {
		return LocalCache.putRecord(context, type, key, extra, value, option);
	}

	public String getRecord(Context context, String type, String key, String extra) {
		return LocalCache.getRecord(context, type, key, extra);
	}

	public String getStoredRecord(Context context, String type, String key, String extra) {
		return LocalCache.getStoredRecord(context, type, key, extra);
	}

	public void putFlag(Context context, String key, boolean b) {
		LocalCache.putFlag(context, key, b);
	}

	// Returns null when called by the APK and no com.lenovo.lsf.account account exists; outside
	// the APK the names come from LocalCache.
	public String[] getAccountNames(Context context) {
		if (Utility.isCalledByAPK(context)) {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.lenovo.lsf.account");
			if ((accounts != null) && (accounts.length > 0)) {
				String[] names = new String[accounts.length];
				int i = 0;
				int j = accounts.length;
				// i indexes accounts and k indexes names; both rise together, so names[k] is
				// accounts[k].name.
				for (int k = 0; i < j; k++) {
					Account account = accounts[i];
					names[k] = account.name;
					i++;
				}
				return names;
			}
		} else {
			return LocalCache.getNames(context);
		}
		return null;
	}

	public void storeRecord(Context context, String type, String key, String value) {
		LocalCache.putUserValue(context, type, key, value);
	}

	// Falls back to the per-user LocalCache value outside the APK, or when the record is null or
	// empty; the record's extra is the UserAuthStore key derived from extra.
	public String getValue(Context context, String key, String extra) {
		// inside the APK the account manager copy is tried first
		if (Utility.isCalledByAPK(context)) {
			String record = getRecord(context, "LenovoUser", key, UserAuthStore.getRecordKey(context, extra));
			if (!TextUtils.isEmpty(record)) {
				return record;
			}
		}

		return LocalCache.getUserValue(context, key, extra);
	}

	public void saveSecure(Context context, String key, String value) {
		LocalCache.saveSecure(context, key, value);
	}

	public String getSecure(Context context, String key) {
		return LocalCache.getSecure(context, key);
	}

	// saveSecure and getSecure go through LocalCache, while these SecureValue methods go directly
	// to SecureStore.
	public String getSecureValue(Context context, String key) {
		return SecureStore.getString(context, key);
	}

	public boolean saveSecureValue(Context context, String key, String value) {
		return SecureStore.putString(context, key, value);
	}

	public boolean isSecureAvailable(Context context) {
		return SecureStore.isAvailable(context);
	}

	// Any exception, such as a null key, is printed and gives null. For "LenovoUser", any key
	// containing "st" keeps only the text before the first '#', so "abc#123" becomes "abc".
	public String getUserData(Context context, String type, String key, Account account) {
		String result = null;
		try {
			if ("LenovoUser".equals(type)) {
				if (key.indexOf("st") >= 0) {
					result = UserAuthStore.getUserData(context, type + "#" + key, account);
					if (result != null) {
						// only the part before the first '#' is returned
						result = result.split("#")[0];
					} else {
						result = UserAuthStore.getUserData(context, type + "#" + key, account);
					}
				} else {
					result = UserAuthStore.getUserData(context, type + "#" + key, account);
				}
			} else {
				// Other types are read from SecureStore by account name, which is null when no
				// account is given.
				result = SecureStore.getUserData(context, type, account != null ? account.name : null, account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// For "LenovoUser", UserAuthStore is written first for every key. The result reflects the
	// SecureStore copy only for "st" keys and "Userid", and is true for any other key; exceptions
	// give false.
	public boolean saveUserData(Context context, String type, String key, String value, Account account) {
		boolean result = false;
		try {
			if ("LenovoUser".equals(type)) {
				UserAuthStore.setUserData(context, type + "#" + key, value, account);
				if (key.indexOf("st") >= 0) {
					result = SecureStore.putStData(context, type, key, value, account);
				} else if ("Userid".equals(key)) {
					result = SecureStore.putUserId(context, type, key, value, account);
				} else {
					result = true;
				}
			} else {
				result = SecureStore.putUserData(context, type, key, value, account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void clear(Context context, String key) {
		// A null context or an empty key does nothing.
		if ((context == null) || (TextUtils.isEmpty(key))) {
			return;
		}
		LocalCache.remove(context, key);
	}

	// Returns null only for a null context.
	public String[] getAllAccountNames(Context context) {
		if (context == null) {
			return null;
		}
		List list = LocalCache.getNameList(context);
		Account[] accounts = AccountManager.get(context).getAccounts();
		if ((accounts != null) && (accounts.length > 0)) {
			// add names of other accounts that look like an e-mail or phone number
			for (Account account : accounts) {
				// Lenovo accounts are skipped, and names already in the list are not added twice.
				if (!"com.lenovo.lsf.account".equals(account.type)) {
					String name = account.name;
					if ((!TextUtils.isEmpty(name)) && (!list.contains(name))) {
						if (PatternUtil.checkEmail(name)) {
							list.add(name);
						} else if (PatternUtil.checkPhoneNum(name)) {
							list.add(name);
						}
					}
				}
			}
		}
		// Saved names come first, followed by new matches in AccountManager order.
		return (String[]) list.toArray(new String[list.size()]);
	}

	public void removeSecure(Context context, String key) {
		SecureStore.remove(context, key);
	}

	public String getSecureData(Context context) {
		return SecureStore.getData(context);
	}

	// The plain keys (user names and their source) have one store: putString, getString and
	// getValue(context, key) all use it.
	public void putString(Context context, String key, String value) {
		put(context, key, value);
	}

	public String getString(Context context, String key) {
		return get(context, key);
	}

	public String getValue(Context context, String key) {
		return get(context, key);
	}

	// Per-user values (TgtData, Userid) are written with storeRecord(context, key, user, value) and
	// read with getValue(context, key, user).
	public String getUserData(Context context, String type, String userName) {
		// Reads through getValue(context, type, userName), so inside the APK the record is tried
		// before LocalCache; no Account is involved.
		return getValue(context, type, userName);
	}

	public String getValueFromDatabase(Context context, String key) {
		// Two lookups: the current user name stored under "login_in_new_username", then the
		// per-user value for key under that name.
		return getValue(context, key, getValue(context, "login_in_new_username"));
	}

	public String getLastLinkUpdateTime(Context context) {
		return get(context, "last_link_update_time");
	}

	public void setLastLinkUpdateTime(Context context, String time) {
		put(context, "last_link_update_time", time);
	}

	public void saveLoginUser(Context context, String userName) {
		// Adds the name to LocalCache's list of saved login names.
		LocalCache.addName(context, userName);
	}

	private AccountDataCache() {
	}
}
