/*
 * Shows a 270dp-wide login prompt with a WeChat button, a phone button and a close button, reports
 * exposure and click events to O2OEventTracker, and passes the chosen mode to the supplied
 * LoginPresenter. Callers construct it, optionally call setTexts, then call setListener, which
 * also shows the dialog. A successful login dismisses the dialog before forwarding onSuccess to
 * the listener; a failure leaves it open and forwards onFailure. Each method first asks PatchProxy
 * whether a patch handles the call and, if so, returns that result instead of running its own
 * body.
 */
package com.galbelix.account.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.account.R;
import com.galbelix.account.mvp.LoginPresenter;
import com.galbelix.commonbase.device.CommonPrefs;
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker;
import com.galbelix.commonres.widget.BaseDialog;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.utils.coreutils.DensityUtil;
import com.xiaomi.bn.utils.coreutils.DrawableUtils;

public class LoginDialog extends BaseDialog {
    /**
     * Passed to every PatchProxy.proxy call in this class, each time with a different per-method
     * number.
     */
    public static ChangeQuickRedirect patchRedirect;
    private TextView titleView;
    private TextView subTitleView;
    private TextView recommendView;
    private TextView wechatLoginView;
    /**
     * Assigned only after initViews has run, so view setup must not use it; only login reads it.
     */
    private LoginPresenter presenter;
    /**
     * Null until setListener runs, which is why both inner callbacks check it before forwarding.
     */
    private LoginPresenter.LoginCallback listener;

    public LoginDialog(Context context, LoginPresenter presenter) {
        super(context);
        AppMethodBeat.i(17122);
        // Width is 270dp converted to pixels; height wraps the inflated layout.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DensityUtil.dp2px(270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = View.inflate(context, R.layout.dialog_login, null);
        setContent(contentView, lp);

        // Must come after setContent, because initViews finds its child views inside the content
        // just attached.
        initViews();

        this.presenter = presenter;
        AppMethodBeat.o(17122);
    }

    private void initViews() {
        AppMethodBeat.i(17123);
        // If a patch reports it handled the call, the timing bracket is closed before returning so
        // every AppMethodBeat.i is matched by an .o.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2048, new Class[0], void.class).isSupported) {
            AppMethodBeat.o(17123);
            return;
        }
        titleView = (TextView) findView(R.id.tv_title);
        subTitleView = (TextView) findView(R.id.tv_sub_title);

        recommendView = (TextView) findView(R.id.tv_recommend);
        wechatLoginView = (TextView) findView(R.id.tv_wechat_login);

        // The WeChat button gets a solid green rounded background with a 23dp corner radius.
        wechatLoginView.setBackground(DrawableUtils.roundRect(0xFF01C100, DensityUtil.dp2px(23.0F)));

        // The recommendation badge gets a stroked rounded background built from the red colour, a
        // 10dp radius, a 2dp stroke and white.
        recommendView.setBackground(DrawableUtils.strokedRoundRect(0xFFEB4940, DensityUtil.dp2px(10.0F), DensityUtil.dp2px(2.0F), Color.WHITE));

        bindClicks();

        // When this flag holds, the WeChat button is relabelled as phone login and loses its icon.
        // The separate phone entry is made INVISIBLE, so it keeps its layout space, and
        // onWechatLoginClicked checks the same flag to send mode 2.
        if (CommonPrefs.alwaysFalse()) {
            findView(R.id.tv_phone_login).setVisibility(View.INVISIBLE);
            wechatLoginView.setText(R.string.text_phone_login);
            wechatLoginView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        // Runs from the constructor, so an exposure event is reported for every dialog built,
        // whether or not it is ever shown.
        O2OEventTracker.reportSimpleEvent("登录", "曝光", "登录中间弹窗曝光", null);
        AppMethodBeat.o(17123);
    }

    /**
     * The title is always set; a null or empty subtitle or recommendation hides that view with
     * GONE. A later call with text does not make a hidden view visible again. Returns this for
     * chaining.
     */
    public LoginDialog setTexts(String title, String subTitle, String recommendText) {
        AppMethodBeat.i(17124);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, subTitle, recommendText}, this, patchRedirect, false, 2049,
                new Class[]{String.class, String.class, String.class}, LoginDialog.class);
        if (proxy.isSupported) {
            LoginDialog dialog = (LoginDialog) proxy.result;
            AppMethodBeat.o(17124);
            return dialog;
        }
        titleView.setText(title);
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setText(subTitle);
        }
        if (TextUtils.isEmpty(recommendText)) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setText(recommendText);
        }
        AppMethodBeat.o(17124);
        return this;
    }

    /**
     * Shows the dialog and then stores the listener, so it belongs at the end of a builder chain.
     * Calling it again shows the dialog again and replaces the listener.
     */
    public LoginDialog setListener(LoginPresenter.LoginCallback listener) {
        AppMethodBeat.i(17125);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 2050,
                new Class[]{LoginPresenter.LoginCallback.class}, LoginDialog.class);
        if (proxy.isSupported) {
            LoginDialog dialog = (LoginDialog) proxy.result;
            AppMethodBeat.o(17125);
            return dialog;
        }
        show();
        this.listener = listener;
        AppMethodBeat.o(17125);
        return this;
    }

    private void bindClicks() {
        AppMethodBeat.i(17126);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2051, new Class[0], void.class).isSupported) {
            AppMethodBeat.o(17126);
            return;
        }
        // The same three views are wired once per dialog; each handler ends by reporting the click
        // to AopAutoTrackHelper.
        findView(R.id.tv_wechat_login)
                .setOnClickListener(this::onWechatLoginClicked);

        findView(R.id.tv_phone_login)
                .setOnClickListener(this::onPhoneLoginClicked);

        findView(R.id.iv_close)
                .setOnClickListener(this::onCloseClicked);
        AppMethodBeat.o(17126);
    }

    private void onWechatLoginClicked(View v) {
        AppMethodBeat.i(17130);
        // Even when a patch handles the click, the click is still reported to AopAutoTrackHelper
        // before returning.
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2055, new Class[]{View.class}, void.class).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(v);
            AppMethodBeat.o(17130);
            return;
        }
        // 1 = wechat login, 2 = phone login
        if (CommonPrefs.alwaysFalse()) {
            login(2);
        } else {
            login(1);
        }
        AopAutoTrackHelper.trackViewOnClick(v);
        AppMethodBeat.o(17130);
    }

    private void onPhoneLoginClicked(View v) {
        AppMethodBeat.i(17129);
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2054, new Class[]{View.class}, void.class).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(v);
            AppMethodBeat.o(17129);
            return;
        }
        // Always requests mode 2, unlike the WeChat button, whose mode depends on the flag.
        login(2);
        AopAutoTrackHelper.trackViewOnClick(v);
        AppMethodBeat.o(17129);
    }

    /**
     * Dismisses without calling either listener method, so a caller gets no callback when the user
     * closes the dialog.
     */
    private void onCloseClicked(View v) {
        AppMethodBeat.i(17128);
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2053, new Class[]{View.class}, void.class).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(v);
            AppMethodBeat.o(17128);
            return;
        }
        dismiss();
        AopAutoTrackHelper.trackViewOnClick(v);
        AppMethodBeat.o(17128);
    }

    /**
     * Builds the event detail by string concatenation. Mode 1 gives {"login_style":"wechat"}, and
     * any other value, such as 2, gives {"login_style":"phone"}.
     */
    private void login(int loginStyle) {
        AppMethodBeat.i(17127);
        if (PatchProxy.proxy(new Object[]{new Integer(loginStyle)}, this, patchRedirect, false, 2052, new Class[]{int.class}, void.class).isSupported) {
            AppMethodBeat.o(17127);
            return;
        }
        String wx = "{\"login_style\":\"";
        if(loginStyle == 1) {
            wx =  wx + "wechat" + "\"}";
        } else {
            wx =  wx + "phone" + "\"}";
        }
        // Uses the same label as the exposure event, but with the click action and the style
        // detail.
        O2OEventTracker.reportSimpleEvent("登录", "点击", "登录中间弹窗曝光", wx);
        // The mode is set first, and the chained login call receives a new callback that relays
        // presenter results to this dialog's listener.
        presenter.setLoginMode(loginStyle)
                .login(new LoginPresenter.LoginCallback() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onSuccess() {
                        AppMethodBeat.i(17131);
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2056, new Class[0], void.class).isSupported) {
                            AppMethodBeat.o(17131);
                            return;
                        }
                        // The dialog is dismissed before the listener is notified, and even when
                        // no listener was set.
                        dismiss();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        AppMethodBeat.o(17131);
                    }

                    @Override
                    public void onFailure() {
                        AppMethodBeat.i(17132);
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2057, new Class[0], void.class).isSupported) {
                            AppMethodBeat.o(17132);
                            return;
                        }
                        // The dialog stays open on failure, so the user can pick a mode again.
                        if (listener != null) {
                            listener.onFailure();
                        }
                        AppMethodBeat.o(17132);
                    }
                });
        AppMethodBeat.o(17127);
    }
}
