package com.galbelix.account.mvp;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bikan.reading.social.SocialLoginManager;
import com.bikan.reading.social.login.SocialLoginListener;
import com.bikan.reading.social.login.SocialLoginResult;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.account.R;
import com.galbelix.account.UserAccountManager;
import com.galbelix.account.activity.LoginActivity;
import com.galbelix.account.api.LoginApi;
import com.galbelix.account.export.model.BindItemInfo;
import com.galbelix.account.export.model.User;
import com.galbelix.account.model.LoginInfo;
import com.galbelix.account.util.ExceptionHelper;
import com.galbelix.commonbase.device.CommonPrefs;
import com.galbelix.commonbase.exception.LoadException;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.statistics.AppLifecycleTracker;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonbase.util.DeviceInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.AppUtils;
import com.xiaomi.bn.utils.coreutils.NetworkUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.List;

public class LoginPresenter {

    /**
     * Passed to every PatchProxy.proxy call in this class; each call's isSupported result decides
     * whether the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private boolean finishOnExit;
    /**
     * Captured once from the view; used for the LifecycleOwner check, string resources, launching
     * the login page and starting the WeChat SDK login.
     */
    private Context context;
    /**
     * Read whenever loading must be shown or hidden; every use below is null-checked.
     */
    private LoginContract.View2 view;

    /**
     * Page name passed with each login-success report.
     */
    private String statPage = "";
    /**
     * Null until a setter stores one; a non-empty source is what enables the success reports.
     */
    private String source;
    /**
     * 0 means no invite; a positive value is sent to the login page and into the WeChat success
     * parameters.
     */
    private int inviteCode;
    // 1: WeChat login, 2: phone login, anything else: chosen automatically
    private int loginMode = 0;

    /**
     * Only forwarded to the login page.
     */
    private String channel;

    /**
     * Created lazily by obtainSocialListener and reused afterwards.
     */
    private SocialLoginListener socialLoginListener;

    /**
     * The observer currently registered on the bus, kept so a later registration can remove it
     * first.
     */
    private Observer<Integer> loginEventObserver;

    /**
     * The context is captured here and is not re-read from the view later. finishOnExit is always
     * true.
     */
    public LoginPresenter(LoginContract.View2 view) {
        AppMethodBeat.i(17070);
        this.finishOnExit = true;
        this.context = view.getContext();
        this.view = view;
        AppMethodBeat.o(17070);
    }

    public void startLogin() {
        AppMethodBeat.i(17071);
        // A supported patch replaces the whole method; the same check opens most methods below,
        // and each early return still pairs with the AppMethodBeat.i call above it.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1970, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17071);
            return;
        }
        // Explicit modes skip the automatic checks: mode 1 goes to WeChat even when the view is
        // the login page, and mode 2 always opens the phone page.
        if (loginMode == 1) {
            loginWithWeChat();
        } else if (loginMode == 2) {
            // The bus observer is registered before the page opens so that results the page posts
            // reach the stored callback.
            observeLoginEvents();
            openLoginActivity();
        } else if (CommonPrefs.isDenyPhoneAutoLogin() || (view instanceof LoginActivity)) {
            loginWithWeChat();
        } else {
            observeLoginEvents();
            openLoginActivity();
        }
        AppMethodBeat.o(17071);
    }

    /**
     * Marks setLoginMode's argument; with SOURCE retention it is dropped at compile time, and
     * having no elements it restricts no values by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
    }

    public LoginPresenter withSource(String source) {
        AppMethodBeat.i(17072);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 1971, new Class[]{String.class}, LoginPresenter.class);
        if (proxyResult.isSupported) {
            LoginPresenter patched = (LoginPresenter) proxyResult.result;
            AppMethodBeat.o(17072);
            return patched;
        }
        // Passing invite 0 keeps any invite code already stored, because withSourceAndInvite only
        // assigns positive codes; the click event is still reported.
        LoginPresenter presenter = withSourceAndInvite(source, 0);
        AppMethodBeat.o(17072);
        return presenter;
    }

    public LoginPresenter withSourceAndInvite(String source, int inviteCode) {
        AppMethodBeat.i(17073);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, new Integer(inviteCode)}, this, changeQuickRedirect, false, 1972, new Class[]{String.class, Integer.TYPE}, LoginPresenter.class);
        if (proxyResult.isSupported) {
            LoginPresenter patched = (LoginPresenter) proxyResult.result;
            AppMethodBeat.o(17073);
            return patched;
        }
        // A null or empty source stores nothing, reports nothing and ignores the invite code as
        // well.
        if (TextUtils.isEmpty(source)) {
            AppMethodBeat.o(17073);
            return this;
        }
        this.source = source;
        // Only positive codes overwrite; 0 or a negative value keeps the previous code.
        if (inviteCode > 0) {
            this.inviteCode = inviteCode;
        }
        // Example: source "home" with invite 5 reports {"source":"home","invite_code":5}; with
        // invite 0 only {"source":"home"} is sent.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("source", source);
        if (inviteCode > 0) {
            jsonObject.addProperty("invite_code", Integer.valueOf(inviteCode));
        }
        O2OEventTracker.reportSimpleEvent("登录", "点击", source, jsonObject.toString());
        AppMethodBeat.o(17073);
        return this;
    }

    /**
     * Unlike withSourceAndInvite, this assigns both values as given, including a null source or a
     * 0 invite, and reports no click event.
     */
    public LoginPresenter setSourceAndInvite(String source, int inviteCode) {
        this.source = source;
        this.inviteCode = inviteCode;
        return this;
    }

    public LoginPresenter setLoginMode(@LoginType int loginMode) {
        this.loginMode = loginMode;
        return this;
    }

    public LoginPresenter setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Error end of the phone chain, on the main thread. LoadExceptions from checkNetwork or
     * checkStatus carry a readable message that is shown as is; any other throwable shows the
     * generic failure text.
     */
    private void onLoginError(Throwable th) throws Exception {
        AppMethodBeat.i(17085);
        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 1998, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17085);
            return;
        }
        th.printStackTrace();
        if (th instanceof LoadException) {
            ToastUtils.show(th.getMessage());
        } else {
            ToastUtils.show(R.string.login_failed_message);
        }
        LoginContract.View2 view2 = this.view;
        if (view2 != null) {
            view2.hideLoading();
        }
        AppMethodBeat.o(17085);
    }

    /**
     * Success end of the phone chain, on the main thread, after saveLoginInfo and clearUser have
     * updated and persisted the user. It marks the account as logged in and copies the new-user
     * and status flags onto the shared user before reporting.
     */
    private void onLoginSuccess(LoginInfo loginInfo) throws Exception {
        AppMethodBeat.i(17086);
        if (PatchProxy.proxy(new Object[]{loginInfo}, this, changeQuickRedirect, false, 1999, new Class[]{LoginInfo.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17086);
            return;
        }
        LoginContract.View2 view2 = this.view;
        if (view2 != null) {
            view2.hideLoading();
        }
        UserAccountManager.getInstance().postLoginStatus(true);
        UserAccountManager.getInstance().getUser().setNewUser(loginInfo.isNewUser());
        UserAccountManager.getInstance().getUser().setUserStatus(loginInfo.getUserStatus());
        // Runs asynchronously; the callback below is notified without waiting for the bind info to
        // arrive.
        loadBindInfo();
        if (!TextUtils.isEmpty(this.source)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("source", this.source);
            O2OEventTracker.reportEventFull(this.statPage, "登录", "成功", "登录成功", jsonObject.toString());
        }
        LoginCallback loginCallback = this.callback;
        if (loginCallback != null) {
            loginCallback.onSuccess();
        }
        AppMethodBeat.o(17086);
    }

    /**
     * Persists the account manager's current user; in the phone chain it runs right after
     * saveLoginInfo, so the stored user is the one already updated from the login info.
     */
    private static void clearUser(LoginInfo loginInfo) throws Exception {
        AppMethodBeat.i(17087);
        if (PatchProxy.proxy(new Object[]{loginInfo}, null, changeQuickRedirect, true, 2000, new Class[]{LoginInfo.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17087);
            return;
        }
        UserAccountManager.getInstance().saveUserInfo();
        AppMethodBeat.o(17087);
    }

    /**
     * Copies the server's login info onto the shared user; it runs on the io thread inside the
     * phone chain.
     */
    private static void saveLoginInfo(LoginInfo loginInfo) throws Exception {
        AppMethodBeat.i(17088);
        if (PatchProxy.proxy(new Object[]{loginInfo}, null, changeQuickRedirect, true, 2001, new Class[]{LoginInfo.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17088);
            return;
        }
        UserAccountManager.getInstance().updateUserFromLoginInfo(loginInfo);
        AppMethodBeat.o(17088);
    }

    /**
     * Status 200 passes through, and any other status throws a LoadException with the server's
     * message, which ends the chain in onLoginError as a toast. Example: status 500 hides loading
     * here and then throws; status 403 only throws, and onLoginError hides loading.
     */
    private void checkStatus(ModelBase modelBase) throws Exception {
        AppMethodBeat.i(17089);
        if (PatchProxy.proxy(new Object[]{modelBase}, this, changeQuickRedirect, false, 2002, new Class[]{ModelBase.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17089);
            return;
        }
        if (modelBase.getStatus() == 500) {
            LoginContract.View2 view2 = this.view;
            if (view2 != null) {
                view2.hideLoading();
            }
        }
        if (modelBase.getStatus() != 200) {
            LoadException loadException = new LoadException(LoadException.ErrorCode.STATUS, modelBase.getMsg());
            AppMethodBeat.o(17089);
            throw loadException;
        }
        AppMethodBeat.o(17089);
    }

    /**
     * Runs when the phone chain is subscribed, placed after checkNetwork in the chain.
     */
    private void showLoading(Disposable disposable) throws Exception {
        AppMethodBeat.i(17090);
        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 2003, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17090);
            return;
        }
        LoginContract.View2 view2 = this.view;
        if (view2 != null) {
            view2.showLoading();
        }
        AppMethodBeat.o(17090);
    }

    /**
     * When offline, this throws a LoadException carrying the network error text, which fails the
     * subscription and reaches onLoginError as a toast.
     */
    private void checkNetwork(Disposable disposable) throws Exception {
        AppMethodBeat.i(17091);
        if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 2004, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17091);
            return;
        }
        if (!NetworkUtils.isConnected()) {
            LoadException loadException = new LoadException(LoadException.ErrorCode.STATUS, context.getResources().getString(R.string.login_fail_network_err));
            AppMethodBeat.o(17091);
            throw loadException;
        }
        AppMethodBeat.o(17091);
    }

    public void loginWithPhone(String phone, String code, LoginCallback loginCallback) {
        AppMethodBeat.i(17076);
        if (PatchProxy.proxy(new Object[]{phone, code, loginCallback}, this, changeQuickRedirect, false, 1978, new Class[]{String.class, String.class, LoginCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17076);
            return;
        }
        // Stored first so that onLoginSuccess notifies this callback.
        this.callback = loginCallback;
        // Sends the phone number and code with login type "phonenumber" and the device hash. On
        // subscribe it checks the network and shows loading. Replies other than 200 are rejected,
        // then the data is unwrapped and the user updated and persisted off the main thread. Only
        // the final handlers run on the main thread.
        LoginApi.create().getLoginInfo(null, DeviceInfo.getDeviceHash(), "phonenumber", phone, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> checkNetwork(disposable))
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doOnNext(modelBase -> checkStatus(modelBase))
                .map(ModelBase::getData)
                .doOnNext(loginInfo -> saveLoginInfo(loginInfo))
                .doOnNext(loginInfo -> clearUser(loginInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginInfo -> onLoginSuccess(loginInfo), throwable -> onLoginError(throwable));
        AppMethodBeat.o(17076);
    }

    /**
     * Listens on the "Login" bus channel with the context as lifecycle owner, so the registration
     * is tied to that owner's lifecycle.
     */
    private void observeLoginEvents() {
        AppMethodBeat.i(17077);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1979, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17077);
            return;
        }
        // A context that is not a LifecycleOwner registers nothing, so the callback hears nothing
        // from the login page.
        if (this.context instanceof LifecycleOwner) {
            // Removing the earlier observer keeps repeated calls from notifying the callback once
            // per registration.
            if (this.loginEventObserver != null) {
                LiveEventBus.get("Login", Integer.class).removeObserver(this.loginEventObserver);
            }
            this.loginEventObserver = new Observer<Integer>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // 1: success, stop observing; 2: failure, keep observing; 3: failure, stop observing
                public void handleLoginEvent(Integer result) {
                    AppMethodBeat.i(17093);
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2009, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17093);
                        return;
                    }
                    // A null event would throw here; codes other than 1, 2 and 3 are ignored and
                    // leave the observer registered.
                    int resultCode = result.intValue();
                    if (resultCode != 1) {
                        if (resultCode != 2) {
                            if (resultCode == 3) {
                                // The callback field is read when the event arrives, so a callback
                                // set after registration is the one notified.
                                if (LoginPresenter.this.callback != null) {
                                    LoginPresenter.this.callback.onFailure();
                                }
                                LiveEventBus.get("Login", Integer.class).removeObserver(this);
                            }
                        } else if (LoginPresenter.this.callback != null) {
                            LoginPresenter.this.callback.onFailure();
                        }
                    } else {
                        if (LoginPresenter.this.callback != null) {
                            LoginPresenter.this.callback.onSuccess();
                        }
                        LiveEventBus.get("Login", Integer.class).removeObserver(this);
                    }
                    AppMethodBeat.o(17093);
                }

                @Override
                public void onChanged(Integer result) {
                    AppMethodBeat.i(17094);
                    handleLoginEvent(result);
                    AppMethodBeat.o(17094);
                }
            };
            LiveEventBus.get("Login", Integer.class).observe((LifecycleOwner) this.context, this.loginEventObserver);
        }
        AppMethodBeat.o(17077);
    }

    /**
     * Called on its own, without observeLoginEvents, this opens the page but its result events
     * never reach the callback.
     */
    public void openLoginActivity() {
        AppMethodBeat.i(17075);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1977, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17075);
            return;
        }
        // The invite code is enabled on the login page when there is one.
        LoginActivity.launch(this.context, this.source, this.inviteCode, this.inviteCode > 0, this.channel);
        AppMethodBeat.o(17075);
    }

    /**
     * Shared by the phone chain, the bus observer and the WeChat listener. login, loginWithPhone
     * and setCallback each overwrite it, so the one set last receives every later result. It may
     * be null, and every reader checks for that.
     */
    private LoginCallback callback;

    /**
     * Success from the phone chain and from the WeChat code exchange is delivered on the main
     * thread.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Lets a caller supply a non-null callback while ignoring both outcomes.
     */
    public static class NoOpLoginCallback implements LoginCallback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    }

    public LoginPresenter setCallback(LoginCallback loginCallback) {
        this.callback = loginCallback;
        return this;
    }

    public void login(LoginCallback loginCallback) {
        AppMethodBeat.i(17078);
        if (PatchProxy.proxy(new Object[]{loginCallback}, this, changeQuickRedirect, false, 1980, new Class[]{LoginCallback.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17078);
            return;
        }
        // Stored before routing, since every route reads it when it completes.
        this.callback = loginCallback;
        startLogin();
        AppMethodBeat.o(17078);
    }

    public void loginWithWeChat() {
        AppMethodBeat.i(17074);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1976, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17074);
            return;
        }
        // Without the WeChat package installed, only a toast is shown and the callback gets no
        // result; otherwise the SDK login starts with platform code 3 and the cached listener.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            // The app name fills both placeholders of the not-installed message.
            ToastUtils.show(String.format(AppContext.getApp().getResources().getString(R.string.not_install_app), "微信", "微信"));
        } else {
            SocialLoginManager.login(this.context, 3, obtainSocialListener());
        }
        AppMethodBeat.o(17074);
    }

    /**
     * Fetches the current user's bound accounts and merges them into that user. Replies other than
     * 200 and null or empty lists are dropped without notice, and errors are only printed, so the
     * login result never depends on this call.
     */
    private void loadBindInfo() {
        AppMethodBeat.i(17081);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1988, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(17081);
            return;
        }
        // The user is captured once, so the results go into this object even if the manager's user
        // changes before they arrive.
        final User user = UserAccountManager.getInstance().getUser();
        LoginApi.create().getBindInfo(user.getUserId())
                .subscribeOn(Schedulers.io())
                .filter(modelBase -> isStatusOk(modelBase))
                .map(ModelBase::getData)
                .filter(list -> isListNotEmpty(list))
                .subscribe(list -> saveBindInfo(user, list), Throwable::printStackTrace);
        AppMethodBeat.o(17081);
    }

    /**
     * Each item is put under its key, so existing entries whose keys are not in the list survive,
     * and a duplicate key in the list keeps the last item. Example: existing {a} with list [b, a2]
     * (a2 keyed like a) gives {a2, b}. The whole user is then persisted.
     */
    private static void saveBindInfo(User user, List list) throws Exception {
        AppMethodBeat.i(17082);
        if (PatchProxy.proxy(new Object[]{user, list}, null, changeQuickRedirect, true, 1989, new Class[]{User.class, List.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(17082);
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BindItemInfo bindItemInfo = (BindItemInfo) it.next();
            user.getBindItemInfoMap().put(bindItemInfo.getKey(), bindItemInfo);
        }
        UserAccountManager.getInstance().saveUserInfo();
        AppMethodBeat.o(17082);
    }

    private static boolean isStatusOk(ModelBase modelBase) throws Exception {
        AppMethodBeat.i(17084);
        boolean statusOk;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{modelBase}, null, changeQuickRedirect, true, 1991, new Class[]{ModelBase.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patched = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17084);
            return patched;
        }
        // Only status 200 counts as ok; every other status filters the reply out.
        if (modelBase.getStatus() == 200) {
            statusOk = true;
        } else {
            statusOk = false;
        }
        AppMethodBeat.o(17084);
        return statusOk;
    }

    private static boolean isListNotEmpty(List list) throws Exception {
        AppMethodBeat.i(17083);
        boolean notEmpty;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 1990, new Class[]{List.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patched = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(17083);
            return patched;
        }
        // Null and size 0 both count as empty, so neither reaches saveBindInfo.
        if (list != null && list.size() > 0) {
            notEmpty = true;
        } else {
            notEmpty = false;
        }
        AppMethodBeat.o(17083);
        return notEmpty;
    }

    /**
     * Created on first use and then reused for every WeChat login from this presenter. Its
     * handlers read view, callback and source when they run, so setter calls made while a login is
     * pending change who is notified and what is reported.
     */
    private SocialLoginListener obtainSocialListener() {
        AppMethodBeat.i(17079);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1983, new Class[0], SocialLoginListener.class);
        if (proxyResult.isSupported) {
            SocialLoginListener patched = (SocialLoginListener) proxyResult.result;
            AppMethodBeat.o(17079);
            return patched;
        }
        if (this.socialLoginListener == null) {
            this.socialLoginListener = new SocialLoginListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(SocialLoginResult result) {
                    AppMethodBeat.i(17095);
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2010, new Class[]{SocialLoginResult.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17095);
                        return;
                    }
                    // Exchanges the SDK code for login info through the account manager and
                    // delivers the result on the main thread.
                    UserAccountManager.getInstance().loginWithWechat(result.getCode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable -> onWechatLoginStart(disposable))
                            .subscribe(loginInfo -> onWechatLoginSuccess(loginInfo), throwable -> onWechatLoginError(throwable));
                    AppMethodBeat.o(17095);
                }

                private void onWechatLoginStart(Disposable disposable) throws Exception {
                    AppMethodBeat.i(17100);
                    if (PatchProxy.proxy(new Object[]{disposable}, this, changeQuickRedirect, false, 2015, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17100);
                        return;
                    }
                    // The view field is read at event time and null-checked, like every handler in
                    // this listener.
                    if (LoginPresenter.this.view != null) {
                        LoginPresenter.this.view.showLoading();
                    }
                    AppMethodBeat.o(17100);
                }

                private void onWechatLoginError(Throwable th) throws Exception {
                    AppMethodBeat.i(17098);
                    if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 2013, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17098);
                        return;
                    }
                    // Exchange failures take the same path as SDK errors: hide loading, notify
                    // failure, show the toast and log out.
                    onError(ExceptionHelper.wrap("loginSuccess error@@@@@@@@@@@@@@", th));
                    AppMethodBeat.o(17098);
                }

                // Same account bookkeeping as onLoginSuccess, but without loading bind info, and
                // the callback runs before the success event is reported.
                private void onWechatLoginSuccess(LoginInfo loginInfo) throws Exception {
                    AppMethodBeat.i(17099);
                    if (PatchProxy.proxy(new Object[]{loginInfo}, this, changeQuickRedirect, false, 2014, new Class[]{LoginInfo.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17099);
                        return;
                    }
                    if (LoginPresenter.this.view != null) {
                        LoginPresenter.this.view.hideLoading();
                    }
                    UserAccountManager.getInstance().postLoginStatus(true);
                    UserAccountManager.getInstance().getUser().setNewUser(loginInfo.isNewUser());
                    UserAccountManager.getInstance().getUser().setUserStatus(loginInfo.getUserStatus());
                    if (LoginPresenter.this.callback != null) {
                        LoginPresenter.this.callback.onSuccess();
                    }
                    if (!TextUtils.isEmpty(LoginPresenter.this.source)) {
                        // is_new is 0 for a new user and 1 otherwise, and type is always 0 here.
                        O2OEventTracker.reportEventFull(LoginPresenter.this.statPage, "登录", "成功", "登录成功", LoginPresenter.this.buildLoginParams(loginInfo.isNewUser() ? 0 : 1, 0));
                    }
                    // Runs on every successful WeChat login, whether or not a source was set.
                    AppLifecycleTracker.trackDailyActive();
                    AppMethodBeat.o(17099);
                }

                @Override
                public void onError(Exception exc) {
                    AppMethodBeat.i(17096);
                    if (PatchProxy.proxy(new Object[]{exc}, this, changeQuickRedirect, false, 2011, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(17096);
                        return;
                    }
                    // Also reached through onWechatLoginError. The callback is notified before the
                    // account manager logs out, so at that moment the callback sees the state from
                    // before logout.
                    exc.printStackTrace();
                    if (LoginPresenter.this.view != null) {
                        LoginPresenter.this.view.hideLoading();
                    }
                    if (LoginPresenter.this.callback != null) {
                        LoginPresenter.this.callback.onFailure();
                    }
                    ToastUtils.show(R.string.login_failed_message);
                    UserAccountManager.getInstance().logout();
                    AppMethodBeat.o(17096);
                }

                @Override
                public void onCancel() {
                    AppMethodBeat.i(17097);
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2012, new Class[0], Void.TYPE).isSupported) {
                        AppMethodBeat.o(17097);
                        return;
                    }
                    // Logs out first, then hides loading and reports failure; unlike onError, no
                    // toast is shown.
                    UserAccountManager.getInstance().logout();
                    if (LoginPresenter.this.view != null) {
                        LoginPresenter.this.view.hideLoading();
                    }
                    if (LoginPresenter.this.callback != null) {
                        LoginPresenter.this.callback.onFailure();
                    }
                    AppMethodBeat.o(17097);
                }
            };
        }
        SocialLoginListener listener = this.socialLoginListener;
        AppMethodBeat.o(17079);
        return listener;
    }

    /**
     * For example, isNewValue=1, type=0, source "x" and invite 0 give
     * {"is_new":1,"source":"x","type":0,"invite_code":0}. invite_code is always included, even
     * when it is 0.
     */
    private String buildLoginParams(int isNewValue, int type) {
        AppMethodBeat.i(17080);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(isNewValue), new Integer(type)}, this, changeQuickRedirect, false, 1984, new Class[]{Integer.TYPE, Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            String patched = (String) proxyResult.result;
            AppMethodBeat.o(17080);
            return patched;
        }
        // Keys are added in this order, which is the order the JsonObject writes them out.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("is_new", Integer.valueOf(isNewValue));
        jsonObject.addProperty("source", this.source);
        jsonObject.addProperty("type", Integer.valueOf(type));
        jsonObject.addProperty("invite_code", Integer.valueOf(this.inviteCode));
        String params = jsonObject.toString();
        AppMethodBeat.o(17080);
        return params;
    }
}
