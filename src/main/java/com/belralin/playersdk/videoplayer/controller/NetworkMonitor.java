/*
 * Watches connectivity broadcasts between start() and stop(). On 2G/3G/4G data it pauses the
 * listener unless the MobileNetPolicy class allows mobile playback, and on Wi-Fi it asks the
 * listener to resume. The registered flag makes repeated start or stop calls harmless.
 * tryPauseOnMobile and tryPauseOnError let callers check the current network on demand and learn
 * whether playback was paused. Every pause also notifies the shared PlaybackListenerDispatcher,
 * with onMobileNet for mobile data and onError for offline or unclassified networks.
 */
package com.belralin.playersdk.videoplayer.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.belralin.playersdk.videoplayer.events.MobileNetPolicy;
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher;
import com.belralin.playersdk.videoplayer.util.NetworkUtils;

public class NetworkMonitor {
    /**
     * Checked by PatchProxy at the top of every method here; when the proxy reports the call as
     * supported, the method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private BroadcastReceiver receiver;
    // Set on registering so that the broadcast delivered right after registration is skipped.
    private boolean ignoreChange;
    /**
     * Application context, used both to register the receiver and to query the network, so neither
     * depends on the lifetime of the context passed in.
     */
    private Context appContext;
    private NetworkChangeListener listener;
    /**
     * Instantiated reflectively on every mobile-network check, so it needs an accessible
     * no-argument constructor, otherwise the check reads as not allowed.
     */
    private Class<? extends MobileNetPolicy> playerClass;
    /**
     * Guards register and unregister so repeated calls neither register twice nor unregister a
     * receiver that is not registered.
     */
    private boolean registered;


    public NetworkMonitor(Context context, NetworkChangeListener networkChangeListener, Class<? extends MobileNetPolicy> cls) {
        AppMethodBeat.i(25274);
        this.ignoreChange = false;
        this.registered = false;
        this.receiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect patchRedirect;


            // Works through the cases in order: a skipped or unknown network (offline or a code
            // other than Wi-Fi or 2G/3G/4G) only clears the skip flag; mobile data goes to
            // pauseForMobile; the only remaining case, Wi-Fi, resumes.
            public void onReceive(Context context, Intent intent) {
                AppMethodBeat.i(25287);
                if (PatchProxy.proxy(new Object[]{context, intent}, this, patchRedirect, false, 5220, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(25287);
                } else if (NetworkMonitor.this.ignoreChange || NetworkUtils.isUnknownNetwork(context)) {
                    NetworkMonitor.this.ignoreChange = false;
                    AppMethodBeat.o(25287);
                } else {
                    if (NetworkUtils.isMobileNetwork(context)) {
                        NetworkMonitor.this.pauseForMobile();
                    } else {
                        NetworkMonitor.this.notifyResume();
                    }
                    NetworkMonitor.this.ignoreChange = false;
                    AppMethodBeat.o(25287);
                }
            }
        };
        this.appContext = context.getApplicationContext();
        this.playerClass = cls;
        this.listener = networkChangeListener;
        AppMethodBeat.o(25274);
    }

    public void start() {
        AppMethodBeat.i(25275);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5210, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25275);
            return;
        }
        register();
        AppMethodBeat.o(25275);
    }

    public void stop() {
        AppMethodBeat.i(25276);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5211, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25276);
            return;
        }
        unregister();
        AppMethodBeat.o(25276);
    }

    private void register() {
        AppMethodBeat.i(25277);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5212, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25277);
        } else if (this.registered) {
            AppMethodBeat.o(25277);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.appContext.registerReceiver(this.receiver, intentFilter);
            // Raised only after registering; the next onReceive clears it on every path, whatever
            // network it reports.
            this.ignoreChange = true;
            this.registered = true;
            AppMethodBeat.o(25277);
        }
    }

    private void unregister() {
        AppMethodBeat.i(25278);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5213, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25278);
            return;
        }
        if (this.registered) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, hence the flag check.
            this.appContext.unregisterReceiver(this.receiver);
            this.registered = false;
        }
        AppMethodBeat.o(25278);
    }

    private void notifyResume() {
        AppMethodBeat.i(25279);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5214, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25279);
        } else if (this.listener == null) {
            AppMethodBeat.o(25279);
        } else {
            this.listener.resumePlay();
            AppMethodBeat.o(25279);
        }
    }

    private void pauseForMobile() {
        AppMethodBeat.i(25280);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5215, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25280);
        } else if (isMobilePlaying()) {
            AppMethodBeat.o(25280);
        } else {
            this.listener.pausePlay();
            PlaybackListenerDispatcher.getInstance().onMobileNet();
            AppMethodBeat.o(25280);
        }
    }

    private void pauseForError() {
        AppMethodBeat.i(25281);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5216, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(25281);
            return;
        }
        this.listener.pausePlay();
        PlaybackListenerDispatcher.getInstance().onError();
        AppMethodBeat.o(25281);
    }

    /**
     * Returns true only after pausing, and only when on 2G/3G/4G data while the policy forbids
     * mobile playback; Wi-Fi, unknown networks and allowed mobile play return false with no side
     * effect.
     */
    public boolean tryPauseOnMobile() {
        AppMethodBeat.i(25282);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5217, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(25282);
            return booleanValue;
        } else if (!NetworkUtils.isMobileNetwork(this.appContext)) {
            AppMethodBeat.o(25282);
            return false;
        } else if (isMobilePlaying()) {
            AppMethodBeat.o(25282);
            return false;
        } else {
            // pauseForMobile checks the policy again, so the policy class is instantiated twice on
            // this path.
            pauseForMobile();
            AppMethodBeat.o(25282);
            return true;
        }
    }

    /**
     * Returns true after pausing and dispatching onError when the network is offline or of an
     * unrecognised type; returns false for Wi-Fi and for mobile data.
     */
    public boolean tryPauseOnError() {
        AppMethodBeat.i(25283);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5218, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(25283);
            return booleanValue;
        } else if (!NetworkUtils.isUnknownNetwork(this.appContext)) {
            AppMethodBeat.o(25283);
            return false;
        } else {
            pauseForError();
            AppMethodBeat.o(25283);
            return true;
        }
    }

    /**
     * Builds a fresh policy instance on each call; any exception, such as a missing constructor,
     * leaves the result false, which callers treat as mobile playback not allowed.
     */
    private boolean isMobilePlaying() {
        AppMethodBeat.i(25284);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5219, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(25284);
            return booleanValue;
        }
        boolean allowed = false;
        try {
            allowed = this.playerClass.newInstance().isMobileNetPlay();
        } catch (Exception unused) {
        }
        AppMethodBeat.o(25284);
        return allowed;
    }
}
