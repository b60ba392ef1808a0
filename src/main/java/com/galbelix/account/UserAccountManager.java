/*
 * Keeps the app's signed-in user as one shared instance. The user is read from AccountPrefs JSON
 * when the instance is built, filled in from a WeChat login response, written back to preferences
 * and set as WebView cookies for each trusted host. Logout sends a server request; when that
 * request ends, it resets the user, clears preferences and cookies, and notifies registered
 * listeners on the main thread. Login state depends only on whether the user id is non-empty. Most
 * methods first ask PatchProxy whether a replacement is supported and, if so, return its result
 * without running their own body.
 */
package com.galbelix.account;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.account.api.LoginApi;
import com.galbelix.account.export.model.User;
import com.galbelix.account.model.LoginInfo;
import com.galbelix.commonbase.device.AccountPrefs;
import com.galbelix.commonbase.device.CommonPrefs;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.statistics.AppLifecycleTracker;
import com.galbelix.commonbase.ServerUrls;
import com.galbelix.commonbase.util.DeviceInfo;
import com.miui.webkit_api.CookieManager;
import com.miui.webkit_api.CookieSyncManager;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.GsonUtils;
import com.xiaomi.bn.utils.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserAccountManager {
	/**
	 * Passed to every PatchProxy.proxy call in this class; no code in this class assigns it.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Volatile because clearUserData may replace the user on an RxJava worker thread while other
	 * threads read it.
	 */
	private volatile User user;
	/**
	 * A copy-on-write list, so listeners can be added or removed while notifyLoginStatus iterates
	 * over a snapshot.
	 */
	private List<Consumer<Boolean>> loginListeners;

	/**
	 * SingletonHolder is initialised on its first access, so the JVM runs the constructor once
	 * even when several threads call this at the same time.
	 */
	public static UserAccountManager getInstance() {
		AppMethodBeat.i(16984);
		final PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1889, new Class[0], UserAccountManager.class);
		if (result.isSupported) {
			final UserAccountManager proxied = (UserAccountManager) result.result;
			AppMethodBeat.o(16984);
			return proxied;
		}
		final UserAccountManager userAccountManager = SingletonHolder.INSTANCE;
		AppMethodBeat.o(16984);
		return userAccountManager;
	}

	private UserAccountManager() {
		AppMethodBeat.i(16983);
		this.loginListeners = new CopyOnWriteArrayList<>();
		// Loads the saved user at construction, so the first getUser already reflects the state
		// stored by an earlier session.
		this.user = this.loadUser();
		AppMethodBeat.o(16983);
	}

	public User getUser() {
		AppMethodBeat.i(16985);
		final PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1890, new Class[0], User.class);
		if (result.isSupported) {
			final User proxied = (User) result.result;
			AppMethodBeat.o(16985);
			return proxied;
		}
		// Replaces a null field with an empty User, so callers of getUser never receive null.
		if (this.user == null) {
			this.user = new User();
		}
		final User user = this.user;
		AppMethodBeat.o(16985);
		return user;
	}

	private User loadUser() {
		AppMethodBeat.i(16986);
		final PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1891, new Class[0], User.class);
		if (result.isSupported) {
			final User proxied = (User) result.result;
			AppMethodBeat.o(16986);
			return proxied;
		}
		// Null or empty JSON means nothing was saved, which gives an empty, logged-out User.
		final String userJson = AccountPrefs.getUserJson();
		if (TextUtils.isEmpty(userJson)) {
			final User user = new User();
			AppMethodBeat.o(16986);
			return user;
		}
		User savedUser;
		try {
			savedUser = GsonUtils.fromJson(userJson, new TypeToken<User>() {}.getType());
		}
		catch (Throwable t) {
			t.printStackTrace();
			savedUser = new User();
		}
		AppMethodBeat.o(16986);
		return savedUser;
	}

	/**
	 * Reads the user field directly rather than through getUser, so the field must already be
	 * non-null. For example, with two trusted hosts and the four cookie entries set by
	 * updateUserFromLoginInfo, the loop makes eight setCookie calls.
	 */
	public void saveUserAndSyncCookies() {
		AppMethodBeat.i(16987);
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1892, new Class[0], void.class).isSupported) {
			AppMethodBeat.o(16987);
			return;
		}
		AccountPrefs.setUserJson(GsonUtils.toJson(this.user));
		// Records now as the last cookie check time, alongside the user JSON, id and token.
		AccountPrefs.setLastCookieCheckTime(System.currentTimeMillis());
		AccountPrefs.setUserId(this.user.getUserId());
		AccountPrefs.setBusinessToken(this.user.getToken());
		final CookieManager cookieManager = CookieManager.getInstance();
		final List<String> trustedHosts = ServerUrls.trustedHosts;
		for (int length = trustedHosts.size(), i = 0; i < length; ++i) {
			final String host = trustedHosts.get(i);
			// The cookie map of the current user is fetched again for each host.
			final Map<String, String> cookies = getInstance().getCookies();
			for (final String name : cookies.keySet()) {
				cookieManager.setCookie(host, formatCookie(host, name, cookies.get(name)));
			}
		}
		// On API 21 and above, flush persists the cookies; older releases need CookieSyncManager
		// to sync them.
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.flush();
		}
		else {
			CookieSyncManager.createInstance(AppContext.getContext()).sync();
		}
		AppMethodBeat.o(16987);
	}

	/**
	 * Writes the same three preferences as saveUserAndSyncCookies, but leaves the cookie check
	 * time and the WebView cookies untouched.
	 */
	public void saveUserInfo() {
		AppMethodBeat.i(16988);
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1893, new Class[0], void.class).isSupported) {
			AppMethodBeat.o(16988);
			return;
		}
		AccountPrefs.setUserJson(GsonUtils.toJson(this.user));
		AccountPrefs.setUserId(this.user.getUserId());
		AccountPrefs.setBusinessToken(this.user.getToken());
		AppMethodBeat.o(16988);
	}

	private static String formatCookie(final String host, final String name, final String value) {
		AppMethodBeat.i(16989);
		final PatchProxyResult result = PatchProxy.proxy(new Object[]{host, name, value}, null, changeQuickRedirect, true, 1894,
				new Class[]{String.class, String.class, String.class}, String.class);
		if (result.isSupported) {
			final String proxied = (String) result.result;
			AppMethodBeat.o(16989);
			return proxied;
		}
		// ("h", "userId", "42") gives "userId=42; domain=h; path=/".
		final String cookie = String.format("%s=%s; domain=%s; path=/", name, value, host);
		AppMethodBeat.o(16989);
		return cookie;
	}

	public boolean isLoggedIn() {
		AppMethodBeat.i(16990);
		final PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1895, new Class[0], boolean.class);
		if (result.isSupported) {
			final boolean proxied = (Boolean) result.result;
			AppMethodBeat.o(16990);
			return proxied;
		}
		// A null or empty user id counts as logged out.
		final boolean loggedIn = !TextUtils.isEmpty(this.getUser().getUserId());
		AppMethodBeat.o(16990);
		return loggedIn;
	}

	public void logout() {
		AppMethodBeat.i(16991);
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1896, new Class[0], void.class).isSupported) {
			AppMethodBeat.o(16991);
			return;
		}
		// Returns without sending a request or clearing data when no user is logged in.
		if (!this.isLoggedIn()) {
			AppMethodBeat.o(16991);
			return;
		}
		AppLifecycleTracker.trackLogout();
		this.beforeLogout();
		// Local data is cleared by clearUserData when this request ends, whether or not the server
		// answered; consumeResult drops the response value and failures are only printed.
		LoginApi.create().logout().subscribeOn(Schedulers.io()).doFinally(this::clearUserData).subscribe(UserAccountManager::consumeResult, Throwable::printStackTrace);
		AppMethodBeat.o(16991);
	}

	private void beforeLogout() {
	}

	private void clearUserData() throws Exception {
		AppMethodBeat.i(17001);
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1909, new Class[0], void.class).isSupported) {
			AppMethodBeat.o(17001);
			return;
		}
		// The user is reset before listeners are notified, so a listener that calls getUser on the
		// main thread sees the empty user.
		this.resetUser();
		AccountPrefs.clear();
		this.postLoginStatus(false);
		// On API 21 and above, removing all cookies and then flushing is enough; older releases
		// also remove session cookies and sync through CookieSyncManager.
		CookieManager.getInstance().removeAllCookie();
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().flush();
		}
		else {
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeSessionCookie();
			CookieSyncManager.createInstance(AppContext.getContext()).sync();
		}
		// Resets the stored login track time to zero together with the other login data.
		CommonPrefs.putLong("login_track_time", 0L);
		AppMethodBeat.o(17001);
	}

	private static void consumeResult(final Object o) throws Exception {
	}

	/**
	 * Returns a cold Observable, so no request is made until it is subscribed. The request runs on
	 * the io scheduler. A non-200 status raises an error through ensureSuccess, so map and the
	 * user update are skipped and the subscriber receives onError.
	 */
	public Observable<LoginInfo> loginWithWechat(final String code) {
		AppMethodBeat.i(16992);
		final PatchProxyResult result = PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 1897, new Class[]{String.class},
				Observable.class);
		if (result.isSupported) {
			final Observable<LoginInfo> proxied = (Observable<LoginInfo>) result.result;
			AppMethodBeat.o(16992);
			return proxied;
		}
		final Observable<LoginInfo> loginStream = LoginApi.create().getLoginInfo(code, "wechat").subscribeOn(Schedulers.io())
				.doOnNext(UserAccountManager::ensureSuccess)
				.map(ModelBase::getData).doOnNext(this::updateUserFromLoginInfo);
		AppMethodBeat.o(16992);
		return loginStream;
	}

	private static void ensureSuccess(final ModelBase modelBase) throws Exception {
		AppMethodBeat.i(17000);
		if (PatchProxy.proxy(new Object[]{modelBase}, null, changeQuickRedirect, true, 1908, new Class[]{ModelBase.class}, void.class).isSupported) {
			AppMethodBeat.o(17000);
			return;
		}
		// For example, a status of 401 throws a RuntimeException whose message ends in status=401.
		if (modelBase.getStatus() != 200) {
			final RuntimeException ex = new RuntimeException("requestUserInfo::login status error.status=" + modelBase.getStatus());
			AppMethodBeat.o(17000);
			throw ex;
		}
		AppMethodBeat.o(17000);
	}

	/**
	 * Copies the profile fields from the login response into the current user, fills the cookie
	 * map, then saves and syncs everything. Because this runs from doOnNext, it executes on the
	 * thread that delivers the response.
	 */
	public void updateUserFromLoginInfo(final LoginInfo loginInfo) {
		AppMethodBeat.i(16993);
		if (PatchProxy.proxy(new Object[]{loginInfo}, this, changeQuickRedirect, false, 1898, new Class[]{LoginInfo.class}, void.class).isSupported) {
			AppMethodBeat.o(16993);
			return;
		}
		final User user = getInstance().getUser();
		user.setAvatarImgUrl(loginInfo.getIcon());
		user.setUserId(loginInfo.getUserId());
		// The fallback nickname is used only when the response nickname is empty and the bind map
		// is empty. For example, an empty nickname with user id 42 gives the app_name_user string
		// followed by 42. When the bind map has entries, the empty nickname is stored as it is.
		user.setNickName(TextUtils.isEmpty(loginInfo.getNickName()) && user.getBindItemInfoMap().size() == 0 ? (AppContext.getContext().getString(R.string.app_name_user) + loginInfo.getUserId()) : loginInfo.getNickName());
		user.setUserVerified(loginInfo.getUserVerified());
		user.setToken(loginInfo.getBusiness_token());
		user.setVerifiedContent(loginInfo.getVerifiedContent());
		user.setGender(loginInfo.getGender());
		user.setProvince(loginInfo.getProvince());
		user.setCity(loginInfo.getCity());
		user.setNewUser(loginInfo.isNewUser());
		// These four entries become the cookies that saveUserAndSyncCookies writes for every
		// trusted host.
		user.getCookieMap().put("business_token", loginInfo.getBusiness_token());
		user.getCookieMap().put("userId", loginInfo.getUserId());
		user.getCookieMap().put("deviceId", DeviceInfo.getDeviceHash());
		user.getCookieMap().put("business_type", loginInfo.getBusiness_type());
		this.saveUserAndSyncCookies();
		AppMethodBeat.o(16993);
	}

	private void resetUser() {
		AppMethodBeat.i(16994);
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1899, new Class[0], void.class).isSupported) {
			AppMethodBeat.o(16994);
			return;
		}
		// Replaces the user instead of clearing its fields, so code still holding the old User
		// object keeps its old data.
		this.user = new User();
		AppMethodBeat.o(16994);
	}

	public Map<String, String> getCookies() {
		AppMethodBeat.i(16995);
		final PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1900, new Class[0], Map.class);
		if (result.isSupported) {
			final Map<String, String> proxied = (Map<String, String>) result.result;
			AppMethodBeat.o(16995);
			return proxied;
		}
		// Goes through getUser, so this never returns the map of a null user.
		final Map<String, String> cookieMap = this.getUser().getCookieMap();
		AppMethodBeat.o(16995);
		return cookieMap;
	}

	public void addLoginListener(final Consumer<Boolean> listener) {
		AppMethodBeat.i(16996);
		if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 1901, new Class[]{Consumer.class}, void.class).isSupported) {
			AppMethodBeat.o(16996);
			return;
		}
		// Duplicates are allowed; a listener added twice is notified twice and needs two removals.
		this.loginListeners.add(listener);
		AppMethodBeat.o(16996);
	}

	public void removeLoginListener(final Consumer<Boolean> listener) {
		AppMethodBeat.i(16997);
		if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 1902, new Class[]{Consumer.class}, void.class).isSupported) {
			AppMethodBeat.o(16997);
			return;
		}
		// remove drops only the first matching entry.
		if (this.loginListeners.contains(listener)) {
			this.loginListeners.remove(listener);
		}
		AppMethodBeat.o(16997);
	}

	public void postLoginStatus(final boolean loggedIn) {
		AppMethodBeat.i(16998);
		if (PatchProxy.proxy(new Object[]{new Byte(loggedIn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1903,
				new Class[]{boolean.class}, void.class).isSupported) {
			AppMethodBeat.o(16998);
			return;
		}
		// listeners are notified on the main thread
		AndroidSchedulers.mainThread().scheduleDirect(() -> this.notifyLoginStatus(loggedIn));
		AppMethodBeat.o(16998);
	}

	private void notifyLoginStatus(final boolean loggedIn) {
		AppMethodBeat.i(16999);
		if (PatchProxy.proxy(new Object[]{new Byte(loggedIn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1907,
				new Class[]{boolean.class}, void.class).isSupported) {
			AppMethodBeat.o(16999);
			return;
		}
		final Iterator<Consumer<Boolean>> iterator = this.loginListeners.iterator();
		while (iterator.hasNext()) {
			try {
				// An exception from one listener is logged and printed, and the loop goes on to
				// notify the remaining listeners.
				iterator.next().accept(loggedIn);
			}
			catch (Exception ex) {
				Logger.e("wlm", "updateLoginStatus: error" + ex.getMessage());
				ex.printStackTrace();
			}
		}
		AppMethodBeat.o(16999);
	}

	public static class SingletonHolder {
		private static final UserAccountManager INSTANCE;

		static {
			AppMethodBeat.i(17002);
			// Runs during class initialisation of the holder, which the JVM performs once and
			// under a lock.
			INSTANCE = new UserAccountManager();
			AppMethodBeat.o(17002);
		}
	}
}
