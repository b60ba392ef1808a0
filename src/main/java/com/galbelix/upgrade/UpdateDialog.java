/*
 * Builds and wires the version-update dialog. Builder collects the force flag, the message text
 * and the listener, and build passes the builder to the constructor. The constructor copies those
 * values, sets the dialog_version_update layout, binds the views and then chooses which buttons to
 * show. Forced mode shows an update/exit pair, makes the dialog non-cancelable and turns the close
 * icon into an exit action; normal mode shows a single update button and a close icon that only
 * dismisses. Clicks are reported to UpdateDialogListener and logged through AopAutoTrackHelper,
 * even when a patch takes over the handler.
 */
package com.galbelix.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonres.widget.BaseDialog;
import com.galbelix.commonres.widget.shape.ShapeTextView;
import com.galbelix.upgrade.prefs.UpgradePrefs;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

public class UpdateDialog extends BaseDialog {
    public static ChangeQuickRedirect patchRedirect;
    private TextView titleView;

    /**
     * Copied from the Builder; setupButtons uses it to choose between the update/exit pair and the
     * single update button.
     */
    private boolean forceUpdate;

    private TextView contentView;
    private ShapeTextView versionView;
    private TextView updateSingleView;
    private TextView exitPairView;
    private TextView updatePairView;

    private String content;

    /**
     * May be null, in which case initViews attaches no button or dismiss handlers.
     */
    private UpdateDialogListener listener;

    private ImageView closeView;

    private void applyBuilder(Builder builder) {
        AppMethodBeat.i(19537);
        if (PatchProxy.proxy(new Object[]{builder}, this, patchRedirect, false, 4905, new Class[]{Builder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19537);
        } else if (builder == null) {
            AppMethodBeat.o(19537);
        } else {
            this.forceUpdate = builder.forceUpdate;
            this.listener = builder.listener;
            this.content = builder.content;
            AppMethodBeat.o(19537);
        }
    }

    private void initViews() {
        AppMethodBeat.i(19538);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4906, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19538);
            return;
        }
        // ColorDrawable(0) is a fully transparent color.
        setBackground(new ColorDrawable(0));
        this.titleView = (TextView) findView(R.id.titleTv);
        this.titleView.getPaint().setFakeBoldText(true);
        this.closeView = (ImageView) findView(R.id.closeIv);
        this.contentView = (TextView) findView(R.id.contentTv);
        this.contentView.setText(this.content);
        this.versionView = (ShapeTextView) findView(R.id.versionTv);
        StringBuilder sb = new StringBuilder();
        sb.append("v ");
        // A stored name of "1.2" is shown as "v 1.2"; with no name stored, the empty default gives
        // just "v ".
        sb.append(UpgradePrefs.getUpdateVersionName());
        this.versionView.setText(sb.toString());
        this.updateSingleView = (TextView) findView(R.id.updateSingleTv);
        this.exitPairView = (TextView) findView(R.id.exitPairTv);
        this.updatePairView = (TextView) findView(R.id.updatePairTv);
        // bringToFront raises the close icon above its sibling views so that overlapping views
        // don't cover it.
        this.closeView.bringToFront();
        // The click and dismiss handlers call the listener directly, so they are attached only
        // when a listener was given.
        if (this.listener == null) {
            AppMethodBeat.o(19538);
            return;
        }
        this.exitPairView.setOnClickListener(view -> onExitPairClick(view));
        this.updateSingleView.setOnClickListener(view -> onUpdateSingleClick(view));
        this.updatePairView.setOnClickListener(view -> onUpdatePairClick(view));
        setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
        AppMethodBeat.o(19538);
    }

    private void onExitPairClick(View view) {
        AppMethodBeat.i(19545);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4913, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(19545);
            return;
        }
        // Exit only notifies the listener; the dialog is not dismissed here.
        this.listener.onExit();
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19545);
    }

    private void onUpdateSingleClick(View view) {
        AppMethodBeat.i(19544);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4912, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(19544);
            return;
        }
        this.listener.onUpdate();
        // The single button, shown in normal mode, notifies the listener and then dismisses the
        // dialog.
        dismiss();
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19544);
    }

    private void onUpdatePairClick(View view) {
        AppMethodBeat.i(19543);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4911, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(19543);
            return;
        }
        // Unlike the single button, the pair's update leaves the dialog open, so a forced dialog
        // stays on screen.
        this.listener.onUpdate();
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19543);
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        AppMethodBeat.i(19542);
        if (PatchProxy.proxy(new Object[]{dialogInterface}, this, patchRedirect, false, 4910, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19542);
            return;
        }
        this.listener.onDismiss();
        AppMethodBeat.o(19542);
    }

    private void setupButtons() {
        AppMethodBeat.i(19539);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4907, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19539);
            return;
        }
        if (this.forceUpdate) {
            // The layout's other buttons keep their own visibility.
            this.updatePairView.setVisibility(View.VISIBLE);
            this.exitPairView.setVisibility(View.VISIBLE);
            // With cancelable off, the back key and outside touches cannot close the dialog, and
            // the close icon reports onExit instead of dismissing.
            this.dialog.setCancelable(false);
            this.closeView.setOnClickListener(view -> onCloseForcedClick(view));
        } else {
            this.updateSingleView.setVisibility(View.VISIBLE);
            this.closeView.setOnClickListener(view -> onCloseClick(view));
        }
        AppMethodBeat.o(19539);
    }

    private void onCloseForcedClick(View view) {
        AppMethodBeat.i(19541);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4909, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(19541);
            return;
        }
        // The close handler is set even when there is no listener, hence the null check here.
        if (this.listener != null) {
            this.listener.onExit();
        }
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19541);
    }

    private void onCloseClick(View view) {
        AppMethodBeat.i(19540);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4908, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(19540);
            return;
        }
        // Closing in normal mode dismisses the dialog and makes no listener call itself.
        dismiss();
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19540);
    }

    /**
     * Order matters: applyBuilder must set content and listener before initViews reads them, and
     * setupButtons needs the views that initViews finds once the layout is set.
     */
    public UpdateDialog(Context context, Builder builder) {
        super(context);
        AppMethodBeat.i(19536);
        applyBuilder(builder);
        setContentLayout(R.layout.dialog_version_update);
        initViews();
        setupButtons();
        AppMethodBeat.o(19536);
    }

    /**
     * Setters return the builder for chaining; any value not set stays false or null.
     */
    public static class Builder {
        public static ChangeQuickRedirect patchRedirect;

        private boolean forceUpdate;
        private String content;
        private UpdateDialogListener listener;

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setListener(UpdateDialogListener updateDialogListener) {
            this.listener = updateDialogListener;
            return this;
        }

        public UpdateDialog build(Context context) {
            AppMethodBeat.i(19546);
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4914, new Class[]{Context.class}, UpdateDialog.class);
            if (proxyResult.isSupported) {
                UpdateDialog updateDialog = (UpdateDialog) proxyResult.result;
                AppMethodBeat.o(19546);
                return updateDialog;
            }
            // The constructor copies the builder's three values, so setter calls made after build
            // don't affect this dialog.
            UpdateDialog updateDialog2 = new UpdateDialog(context, this);
            AppMethodBeat.o(19546);
            return updateDialog2;
        }
    }

    /**
     * onUpdate comes from either update button, onExit from the exit button or the forced close
     * icon, and onDismiss from the dismiss handler.
     */
    public interface UpdateDialogListener {
        void onDismiss();

        void onExit();

        void onUpdate();
    }
}
