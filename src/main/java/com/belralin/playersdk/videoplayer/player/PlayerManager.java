/*
 * Keeps one process-wide Player2 and one VideoView in static fields and hands them out on demand.
 * getPlayer builds the player lazily under double-checked locking, turns caching on with a capped
 * directory under the external cache, and registers a connectivity receiver on the application
 * context. That receiver tells the player whether the active network is Wi-Fi, Ethernet or WiMAX.
 * releasePlayer reverses this by unregistering the receiver, clearing the listeners and releasing
 * the player. The view is rebuilt whenever a different context asks for it.
 */
package com.belralin.playersdk.videoplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.belralin.playersdk.videoplayer.widget.VideoView;

import java.io.File;

public class PlayerManager {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * volatile so that the unsynchronized first null check in getPlayer sees a fully built player
     * that another thread published.
     */
    private static volatile Player2 player;

    /**
     * Read and written without locking, unlike player.
     */
    private static VideoView videoView;

    private static BroadcastReceiver networkReceiver;
    /**
     * Set in getPlayer just before the receiver is registered, so the same context object later
     * unregisters it.
     */
    private static Context appContext;

    public static Player2 getPlayer(Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 5312, new Class[]{Context.class}, Player2.class)) {
            return (Player2) PatchProxy.accessDispatch(new Object[]{context}, null, quickRedirect, true, 5312, new Class[]{Context.class}, Player2.class);
        }
        // Double-checked locking: the outer check skips the lock once a player exists, and the
        // inner one stops two racing threads from both building one.
        if (player == null) {
            synchronized (PlayerManager.class) {
                if (player == null) {
                    appContext = context.getApplicationContext();
                    Player2 newPlayer = new MediaPlayerImpl(appContext);
                    // Caching is switched on even when no external cache directory exists; in that
                    // case no directory or size cap is set here.
                    newPlayer.setCacheEnabled(true);

                    File externalCacheDir = context.getExternalCacheDir();
                    if (externalCacheDir != null) {
                        String cacheDir = externalCacheDir + File.separator + "video_cache";
                        new File(cacheDir).mkdirs();
                        newPlayer.setCacheDirectory(cacheDir);
                        // 300 * 1024 * 1024 = 314,572,800 bytes, which fits in an int before it
                        // widens to the long parameter.
                        newPlayer.setMaxCacheSize(300 * 1024 * 1024);
                    }
                    // The player is published only after it is configured, so a thread that passes
                    // the outer null check never gets a half-configured player.
                    player = newPlayer;

                    // This call needs appContext, which is set above. The receiver lives as long
                    // as this player, because releasePlayer unregisters it.
                    registerNetworkReceiver();
                }
            }
        }

        return player;
    }

    /**
     * Returns the cached view only if it was built with this exact context object, compared by
     * reference; otherwise the old view is destroyed and replaced. On the first call a view is
     * built, and it then passes the context check.
     */
    public static VideoView getVideoView(Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 5313, new Class[]{Context.class}, VideoView.class)) {
            return (VideoView) PatchProxy.accessDispatch(new Object[]{context}, null, quickRedirect, true, 5313, new Class[]{Context.class}, VideoView.class);
        }
        if (videoView == null) {
            videoView = new VideoView(context);
        }

        // if the context have changed
        if (videoView.getContext() != context) {
            videoView.destroy();
            videoView = new VideoView(context);
        }

        return videoView;
    }

    /**
     * Destroys the view before releasing the player; each step is also public on its own.
     */
    public static void releaseAll() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 5314, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 5314, new Class[0], Void.TYPE);
        } else {
            releaseVideoView();
            releasePlayer();
        }
    }

    public static void releasePlayer() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 5315, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 5315, new Class[0], Void.TYPE);
        } else if (player != null) {
            // This uses the same double-checked pattern as getPlayer. Unregistering inside the
            // lock pairs each registration with one unregistration.
            synchronized (PlayerManager.class) {
                if (player != null) {
                    unregisterNetworkReceiver();
                    // Both callbacks are detached before the player is released and the field
                    // cleared.
                    player.setVideoSizeListener(null);
                    player.setStateListener(null);
                    player.release();
                    player = null;
                }
            }
        }
    }

    public static void releaseVideoView() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 5316, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 5316, new Class[0], Void.TYPE);
        } else if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }
    }

    private static void registerNetworkReceiver() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 5317, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 5317, new Class[0], Void.TYPE);
            return;
        }
        // The anonymous receiver reads the static player on each broadcast, so it acts on
        // whichever instance is current.
        networkReceiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, quickRedirect, false, 5319, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{context, intent}, this, quickRedirect, false, 5319, new Class[]{Context.class, Intent.class}, Void.TYPE);
                    return;
                }
                if (context == null) {
                    return;
                }

                ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mgr != null) {
                    NetworkInfo info = mgr.getActiveNetworkInfo();
                    // With no active network, the player's last setting stays unchanged rather
                    // than being set to unavailable.
                    if (info != null) {
                        // The player can be null if releasePlayer has cleared the field. Only
                        // Wi-Fi, Ethernet and WiMAX count as available; any other type, such as
                        // mobile data, sets false.
                        if (player != null) {
                            //wifi/ethernet/wimax
                            if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                                    info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                                    info.getType() == ConnectivityManager.TYPE_WIMAX) {
                                player.setNetworkAvailable(true);
                            } else {
                                player.setNetworkAvailable(false);
                            }
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered on the application context, the same object that unregisterNetworkReceiver
        // uses.
        appContext.registerReceiver(networkReceiver, filter);
    }

    private static void unregisterNetworkReceiver() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], null, quickRedirect, true, 5318, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, 5318, new Class[0], Void.TYPE);
            return;
        }
        // Called only from releasePlayer while a player exists, and getPlayer registers this
        // receiver whenever it creates one.
        appContext.unregisterReceiver(networkReceiver);
    }
}
