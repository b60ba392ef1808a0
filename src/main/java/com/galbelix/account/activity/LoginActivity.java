/*
 * Runs a phone-number login screen. The user enters a number, passes a slider verification to get
 * an SMS code, then logs in with the number and code through LoginPresenter, or logs in through
 * the presenter's loginWithWeChat path. Launch extras are read once in initData and handed to the
 * presenter again on every login attempt. A one-second Timer runs a countdown, and mTimer and
 * mCountDown are shared by the click handlers, the text watcher and onDestroy. The outcome is
 * posted on the LiveEventBus "Login" channel as 1 for success or 3 for cancel, and mSuccess and
 * mCancelPosted keep onDestroy from posting a second result.
 */
package com.galbelix.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.galbelix.account.R;
import com.galbelix.account.api.LoginApi;
import com.galbelix.account.mvp.LoginContract;
import com.galbelix.account.mvp.LoginPresenter;
import com.galbelix.account.verification.VerificationHelper;
import com.galbelix.account.verification.VerifyException;
import com.galbelix.commonbase.base.RxLifecycleHelper;
import com.galbelix.commonbase.base.BaseBackActivity;
import com.galbelix.commonbase.exception.ApiException;
import com.galbelix.commonbase.device.CommonPrefs;
import com.galbelix.commonbase.model.ModelBase;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonbase.util.ActivityStarter;
import com.galbelix.commonres.view.FixedLenEditor;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.ClickUtils;
import com.xiaomi.bn.utils.coreutils.KeyboardUtils;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;
import com.xiaomi.bn.utils.coreutils.ValidateUtils;
import com.xiaomi.verificationsdk.internal.VerifyResult;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Most methods first pass their arguments to PatchProxy.proxy with this class's
 * changeQuickRedirect and a fixed index, and return at once when the result reports isSupported,
 * so their own body is skipped.
 */
public class LoginActivity extends BaseBackActivity implements LoginContract.View2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Number of one-second ticks in the get-code countdown, and the starting value of mCountDown.
     */
    private static final int CODE_COUNTDOWN_SECONDS = 60;

    private LoginPresenter mPresenter;
    private String mSource;
    /**
     * Read from the "invite_code" extra, defaulting to 0, and passed to the presenter and the
     * exposure event.
     */
    private int mInvitationCode;
    private boolean mInviteCodeEnable;
    /**
     * Stays true unless the "extra" JSON holds a non-null shouldCheckInviteCode. It only gates
     * onInviteCheckPassed after a phone login; the WeChat path calls that hook regardless.
     */
    private boolean mShouldCheckInvitationCode = true;
    /**
     * Raw "extra" string. It is parsed for the flag above and also passed unchanged to the
     * presenter as the channel.
     */
    private String mExtra;
    private FixedLenEditor mEtPhone;
    private FixedLenEditor mEtCode;

    private TextView mTvGetCode;
    private TextView mTvLogin;
    private ImageView mIvWechatLogin;
    private TextView mTvWechatLogin;
    private VerificationHelper mVerificationHelper;
    /**
     * Non-null from startCountdown until cancelCountdown. onTextChanged reads a non-null timer as
     * "code already requested" and keeps the get-code button disabled.
     */
    private Timer mTimer;
    /**
     * Seconds left in the countdown. Any value above zero makes sendVerifyCode refuse a new
     * request.
     */
    private int mCountDown = 0;
    /**
     * Set by both success callbacks so onDestroy does not post the cancel result after a login.
     */
    private boolean mSuccess = false;
    /**
     * Set once result 3 has been posted from the back button, so onDestroy does not post it again.
     */
    private boolean mCancelPosted = false;
    private QMUITipDialog mLoadingDialog;

    @Override
    public String getPageName() {
        return "LoginActivity";
    }

    @Override
    public void initData() {
        // Extras must be read before initViews2, because the view setup and the invite event below
        // depend on them. setContentView must come before any findViewById call.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1910, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setContentView(R.layout.activity_login);

        mSource = getIntent().getStringExtra("source");

        mInvitationCode = getIntent().getIntExtra("invite_code", 0);

        // Defaults to true when the caller did not set it, so the invite exposure event is
        // reported whenever a source is given.
        mInviteCodeEnable = getIntent().getBooleanExtra("invite_code_enable", true);
        mExtra = getIntent().getStringExtra("extra");
        if (!TextUtils.isEmpty(mExtra)) {
            parseExtra(mExtra);
        }
        initStatusBar();
        initViews2();
        mVerificationHelper = new VerificationHelper();
        mVerificationHelper.init(this);
        // The task-popup exposure event is reported only when a non-empty source exists and
        // invites are enabled. Its payload carries both the source and the invite code.
        if (!TextUtils.isEmpty(mSource) && mInviteCodeEnable) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("source", mSource);
            jsonObject.addProperty("invite_code", mInvitationCode);
            O2OEventTracker.reportSimpleEvent("登录", "曝光", "任务弹窗", jsonObject.toString());
        }
        // When this pref call returns true, the view group with id group is hidden.
        if (CommonPrefs.alwaysFalse()) {
            findViewById(R.id.group).setVisibility(View.GONE);
        }
        O2OEventTracker.reportSimpleEvent("登录", "曝光", "手机号登录页曝光", null);
    }

    private void parseExtra(String extra) {
        if (PatchProxy.proxy(new Object[]{extra}, this, changeQuickRedirect, false, 1911, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Malformed JSON or a non-boolean value throws here. The exception is caught and printed,
        // and mShouldCheckInvitationCode keeps its current value. For example,
        // {"shouldCheckInviteCode":false} disables the check, while {} leaves it true.
        try {
            JSONObject jsonObject = new JSONObject(extra);
            if (!jsonObject.isNull("shouldCheckInviteCode")) {
                mShouldCheckInvitationCode = jsonObject.getBoolean("shouldCheckInviteCode");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1912, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancelling the timer stops further ticks from updating the views of a destroyed screen,
        // and dismissing the dialog avoids leaving it attached to a finished activity.
        super.onDestroy();
        cancelCountdown();
        hideLoading();
        // Covers closing the screen by any route other than a successful login or the top-bar back
        // button, which has already posted 3 itself.
        if (!mSuccess && !mCancelPosted) {
            postResult(3);
        }
    }

    private void initViews2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1913, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both editors must be assigned before the listeners are attached, because onTextChanged
        // reads both fields whichever one changed.
        mEtPhone = findViewById(R.id.etPhone);
        mEtCode = findViewById(R.id.etCode);
        mTvGetCode = findViewById(R.id.tvGetCode);
        mTvLogin = findViewById(R.id.tvLogin);
        mIvWechatLogin = findViewById(R.id.ivWechatLogin);
        mTvWechatLogin = findViewById(R.id.tvWechatLogin);

        // The length passed in is ignored. onTextChanged re-reads both fields each time.
        mEtPhone.setTextChangedListener((len) -> onTextChanged(len));
        mEtCode.setTextChangedListener((len) -> onTextChanged(len));
        mEtCode.setFocusable(true);
        mEtCode.setFocusableInTouchMode(true);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement.setText(Html.fromHtml(getString(R.string.login_agreement)));
        mTvGetCode.setOnClickListener(this::onGetCodeClick);
        mTvLogin.setOnClickListener(this::onLoginClick);
        mIvWechatLogin.setVisibility(View.VISIBLE);
        mTvWechatLogin.setVisibility(View.VISIBLE);
        mIvWechatLogin.setOnClickListener(this::onWechatLoginClick);
        mTvWechatLogin.setOnClickListener(this::onWechatLoginClick);
        // Sets the initial enabled state of both buttons before any typing. With empty fields,
        // both start disabled.
        onTextChanged(0);

        QMUITopBar layout = findViewById(R.id.action_bar);
        layout.addLeftImageButton(R.drawable.icon_back_white, com.galbelix.account.R.id.qmui_topbar_item_left_back).setOnClickListener(this::onBackClick);
        layout.setTitle("登录");
        layout.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        setupExtras();
        // Runs after the listeners are attached, so a saved number can take part in the button
        // state checks.
        fillSavedPhone();
    }

    private void onGetCodeClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1936, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The fast-click guard drops repeated taps so one press cannot start two verification
        // flows.
        if (ClickUtils.isFastClick()) {
            return;
        }
        sendVerifyCode();
    }

    private void onLoginClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1935, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        checkAndLogin();
        // The keyboard is hidden after the login attempt starts. Validation failures show a toast
        // but still hide it.
        KeyboardUtils.hideSoftInput(v);

    }

    private void onBackClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1934, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cancel result is posted before finish. The flag stops onDestroy from posting 3 a
        // second time.
        postResult(3);
        mCancelPosted = true;
        finish();
    }

    private void fillSavedPhone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1914, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String phone = CommonPrefs.getLoginPhoneNumber();
        // Only a stored value that passes the same phone check used at login is pre-filled. An
        // empty or invalid value leaves the field blank.
        if (!TextUtils.isEmpty(phone) && ValidateUtils.isPhoneNumber(phone)) {
            mEtPhone.setText(phone);
        }
    }

    private void checkAndLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1915, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        // The two checks run in order, so one toast describes only the first problem found: the
        // phone, then the code.
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(getString(R.string.bind_phone_illegal_phone));
            return;
        }
        if (!ValidateUtils.isVerifyCode(code)) {
            ToastUtils.show(getString(R.string.bind_phone_illegal_code));
            return;
        }
        loginWithPhone(phone, code);
    }

    private void loginWithPhone(final String phone, String code) {
        if (PatchProxy.proxy(new Object[]{phone, code}, this, changeQuickRedirect, false, 1916, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The presenter is created lazily and shared with the WeChat path. Source, invite code and
        // channel are set again before each call.
        if (mPresenter == null) {
            mPresenter = new LoginPresenter(this);
        }
        mPresenter.setSourceAndInvite(mSource, mInvitationCode);
        mPresenter.setChannel(mExtra);
        mPresenter.loginWithPhone(phone, code, new LoginPresenter.LoginCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1937, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Saving the number lets fillSavedPhone pre-fill it next time. mSuccess is set
                // before finish so onDestroy stays silent.
                CommonPrefs.setLoginPhoneNumber(phone);
                mSuccess = true;
                postResult(1);
                if (mShouldCheckInvitationCode) {
                    onInviteCheckPassed();
                }
                finish();
            }

            @Override
            public void onFailure() {
            }
        });
        // This click event is reported as soon as the login is started, before its outcome is
        // known.
        O2OEventTracker.reportSimpleEvent("登录", "点击", "手机号登录页点击",
                "{\"login_style\":\"phone\"}");
    }

    private void onTextChanged(int length) {
        if (PatchProxy.proxy(new Object[]{length}, this, changeQuickRedirect, false, 1917, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        // Button enabling uses only a length of exactly 11 characters, which is looser than
        // ValidateUtils.isPhoneNumber. An 11-character entry can enable the buttons and still be
        // rejected with a toast when clicked.
        boolean isPhoneValid = phone.length() == 11;
        boolean isCodeValid = ValidateUtils.isVerifyCode(code);
        boolean getCodeClicked = mTimer != null;

        // Example: 11 digits, a valid code and a running countdown give get-code disabled (mTimer
        // is non-null) and login enabled.
        setGetCodeEnabled(isPhoneValid && !getCodeClicked);
        setLoginEnabled(isPhoneValid && isCodeValid);
    }

    private void setGetCodeEnabled(boolean enable) {
        mTvGetCode.setEnabled(enable);
    }

    private void setLoginEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1918, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mTvLogin.setEnabled(enable);
    }

    private void sendVerifyCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1919, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show(getString(R.string.bind_phone_illegal_phone));
            return;
        }

        // A second request is refused while ticks remain, even if the button were enabled somehow.
        if (mCountDown > 0) {
            ToastUtils.show("验证码已经发送，请等待");
            return;
        }

        requestPhoneCode(phone);
    }

    private void requestPhoneCode(final String phone) {
        if (PatchProxy.proxy(new Object[]{phone}, this, changeQuickRedirect, false, 1920, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Slider verification first, then request the SMS code with its result
        mVerificationHelper.verify(phone)
                .observeOn(Schedulers.io())
                .flatMap((Function<VerifyResult, ObservableSource<ModelBase<String>>>) verifyResult -> LoginApi.create()
                        .getPhoneCode(phone,
                                verifyResult.getClientId(),
                                verifyResult.getEventId(),
                                verifyResult.getFlag()))
                .doOnNext((Consumer<ModelBase<String>>) response -> {
                    // Throwing inside doOnNext sends the failure to the error consumer below.
                    // Status 500 keeps the server's message. Any other non-200 status, such as
                    // 403, shows the generic send-failure text.
                    if (response.getStatus() != 200) {
                        if (response.getStatus() == 500) {
                            throw new ApiException(response.getStatus(), response.getMsg());
                        }
                        throw new ApiException(response.getStatus(), getString(R.string.send_verify_code_fail_tip));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleHelper.<ModelBase<String>>bindLifecycle(getScopeProvider()))
                .subscribe((Consumer<ModelBase<String>>) response -> {
                    // Only a 200 response reaches this point, so the countdown starts only after
                    // the server accepted the request.
                    startCountdown();
                    ToastUtils.show(R.string.send_verify_code_success_tip);
                }, (Consumer<Throwable>) throwable -> {
                    throwable.printStackTrace();
                    // Slider failures are split by error type: 1 means a failed slide and 0 means
                    // the user cancelled. Other types only print the stack trace. Any other error
                    // shows its own message.
                    if (throwable instanceof VerifyException) {
                        VerifyException exception = (VerifyException) throwable;
                        if (exception.getErrorType() == 1) {
                            ToastUtils.show(R.string.verify_fail);
                            O2OEventTracker.reportSimpleEvent("滑动验证码",
                                    "失败", "滑动验证码解锁失败", "{\"trigger_source\":\"手机号验证码\"}");
                        } else if (exception.getErrorType() == 0) {
                            ToastUtils.show(R.string.verify_cancel);
                            O2OEventTracker.reportSimpleEvent("滑动验证码",
                                    "取消", "滑动验证码解锁失败", "{\"trigger_source\":\"手机号验证码\"}");
                        }
                    } else {
                        ToastUtils.show(throwable.getMessage());
                    }

                });
    }

    private void startCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1921, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Focus moves to the code field so the user can type the SMS code right away.
        mEtCode.requestFocus();
        setGetCodeEnabled(false);
        mTvGetCode.setTextColor(Integer.MIN_VALUE);
        mCountDown = CODE_COUNTDOWN_SECONDS;
        mTimer = new Timer();
        // The first tick runs immediately, with a delay of 0, then once every 1000 ms on the
        // timer's own thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1938, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Each tick is posted to the main thread because it changes views and shares
                // mCountDown with the click handlers.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {

                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1939, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Trace: the first tick shows 60 and leaves 59. The tick that shows 1 leaves
                    // 0, which re-enables the button, sets the retry text and stops the timer.
                    // That makes 60 ticks, about one minute.
                    mTvGetCode.setText(String.format(getString(R.string.bind_phone_code_count_down_text), mCountDown));
                    mCountDown--;
                    if (mCountDown <= 0) {
                        setGetCodeEnabled(true);
                        mTvGetCode.setText(R.string.bind_phone_get_code_again);
                        mTvGetCode.setTextColor(0xFFF64D51);
                        // Cancelling also sets mTimer to null, so onTextChanged can enable
                        // get-code again for a valid number.
                        cancelCountdown();
                    }
                });
            }
        }, 0, 1000);
    }

    private void cancelCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1922, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null check makes this safe to call twice, once at the end of the countdown and again
        // from onDestroy.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1923, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0);

        StatusBarUtils.fitStatusBarHeight(findViewById(R.id.parent));
        StatusBarUtils.setLightMode(this, true);
    }

    @Override
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1924, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A new dialog is built on each call and stored in the field. hideLoading dismisses only
        // the one last stored.
        mLoadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.login_running_alert_message))
                .create();
        mLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1925, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing if no dialog was ever shown or it is already dismissed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void onWechatLoginClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1926, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mPresenter == null) {
            mPresenter = new LoginPresenter(this);
        }
        mPresenter.setSourceAndInvite(mSource, mInvitationCode);
        mPresenter.setChannel(mExtra);
        // The callback overrides only onSuccess. Here onInviteCheckPassed runs without checking
        // mShouldCheckInvitationCode.
        mPresenter.setCallback(new LoginPresenter.NoOpLoginCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1940, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                postResult(1);
                mSuccess = true;
                onInviteCheckPassed();
                finish();
            }
        }).loginWithWeChat();
        O2OEventTracker.reportSimpleEvent("登录", "点击", "手机号登录页点击",
                "{\"login_style\":\"wechat\"}");
    }

    private void postResult(int result) {
        if (PatchProxy.proxy(new Object[]{new Integer(result)}, this, changeQuickRedirect, false, 1927, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Listeners on the "Login" channel receive 1 for a successful login or 3 for a cancel.
        LiveEventBus.get("Login", Integer.class).post(result);
    }

    /**
     * @param source       哪个页面
     * @param inviteCode   邀请码
     */
    public static void launch(Context context, String source, int inviteCode, boolean isInviteCode, String extra) {
        if (PatchProxy.proxy(new Object[]{context, source, new Integer(inviteCode), new Byte(isInviteCode ? (byte) 1 : (byte) 0), extra}, null, changeQuickRedirect, true, 1929, new Class[]{Context.class, String.class, Integer.TYPE, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // These four keys are the same ones initData reads, so each argument here reaches the
        // matching field.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("invite_code", inviteCode);
        intent.putExtra("invite_code_enable", isInviteCode);
        intent.putExtra("extra", extra);
        ActivityStarter.startActivitySafely(context, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards each focus change to AppMethodBeat along with this activity, for tracing.
        AppMethodBeat.at(this, hasFocus);
    }

    private void setupExtras() {
    }

    private void onInviteCheckPassed() {
    }
}
