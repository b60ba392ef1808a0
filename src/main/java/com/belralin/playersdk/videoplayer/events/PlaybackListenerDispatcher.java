/*
 * Fans each playback event out to every registered PlaybackListener through one process-wide
 * instance, which itself implements the listener interface so a player can report to it as to any
 * single listener. Listeners sit in a copy-on-write list, so each dispatch loops over a snapshot,
 * and callbacks may add or remove listeners mid-loop without a ConcurrentModificationException;
 * such changes apply from the next event. Each public method except the empty onRemove first
 * offers the call to the Robust patch hook. Progress values are clamped at zero before delivery.
 */
package com.belralin.playersdk.videoplayer.events;

import android.util.Log;
import android.widget.SeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.belralin.playersdk.videoplayer.player.PlayerState;

import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackListenerDispatcher implements PlaybackListener {
    /**
     * Robust patch hook. While it is null, every method runs its own body; once it is set,
     * PatchProxy.isSupport decides per call whether the patch takes over.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = PlaybackListenerDispatcher.class.getSimpleName();
    /**
     * Holds no null entries and no two equal listeners, since addListener filters both. Reads and
     * iteration need no lock.
     */
    private CopyOnWriteArrayList<PlaybackListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Built eagerly at class load, so getInstance needs no synchronization and returns the same
     * object on every call.
     */
    private static final PlaybackListenerDispatcher INSTANCE = new PlaybackListenerDispatcher();

    private PlaybackListenerDispatcher() {
    }

    public static PlaybackListenerDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(PlaybackListener listener) {
        // The arguments go in boxed in an Object array, together with a matching parameter-type
        // array, the return type and this method's own numeric constant. When the patch accepts
        // the call, accessDispatch runs in place of the body and the method returns at once.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 5228, new Class[]{PlaybackListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, quickRedirect, false, 5228, new Class[]{PlaybackListener.class}, Void.TYPE);
            return;
        }
        // Null and already-registered listeners are ignored, so registering the same listener
        // twice still gives one callback per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 5229, new Class[]{PlaybackListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, quickRedirect, false, 5229, new Class[]{PlaybackListener.class}, Void.TYPE);
            return;
        }

        // A null or unknown listener fails this check and is ignored, so listener.onRemove below
        // is reached only for a registered, non-null listener.
        if (listeners.contains(listener)) {
            // onRemove runs while the listener is still in the list, so an event dispatched from
            // inside onRemove still reaches it.
            listener.onRemove();
            listeners.remove(listener);
            Log.d(TAG, "unRegister: " + listener);
        }
    }

    @Override
    public void onStart() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5230, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5230, new Class[0], Void.TYPE);
            return;
        }
        // The for-each walks a snapshot taken when the loop starts. With no listeners, nothing is
        // logged or called.
        for (PlaybackListener listener : listeners) {
            // The log call sits inside the loop, so this line is written once per registered
            // listener rather than once per event.
            Log.d(TAG, "onStart: ");
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5231, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5231, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onPlay: ");
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5232, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5232, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onPause: ");
            listener.onPause();
        }
    }

    /**
     * Removal notices reach each listener through removeListener itself, so this body does
     * nothing.
     */
    @Override
    public void onRemove() {

    }

    @Override
    public void onError() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5233, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5233, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onError: ");
            listener.onError();
        }
    }

    @Override
    public void onBuffering() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5234, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5234, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onBuffering: ");
            listener.onBuffering();
        }
    }

    @Override
    public void onComplete() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5235, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5235, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onComplete: ");
            listener.onComplete();
        }
    }

    @Override
    public void onProgress(long position, long duration, int percent, int bufferPercent) {
        // Primitive arguments are boxed for the patch call, while the Class array uses Long.TYPE
        // and Integer.TYPE to keep the primitive signature.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Long(position), new Long(duration), new Integer(percent), new Integer(bufferPercent)}, this, quickRedirect, false, 5236, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(position), new Long(duration), new Integer(percent), new Integer(bufferPercent)}, this, quickRedirect, false, 5236, new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The clamping sits inside the loop and rewrites the parameters, so it takes effect on the
        // first pass and changes nothing afterwards; every listener sees the same values. Example:
        // position -20, duration 60000, percent -1 and bufferPercent 40 reach listeners as 0,
        // 60000, 0, 40. Only negatives are changed, so a percent above 100 passes through as it
        // is.
        for (PlaybackListener listener : listeners) {
            if (position < 0)
                position = 0;
            if (duration < 0)
                duration = 0;
            if (percent < 0)
                percent = 0;
            if (bufferPercent < 0)
                bufferPercent = 0;
            listener.onProgress(position, duration, percent, bufferPercent);
        }
    }

    @Override
    public void onVideoSizeChanged(float width, float height) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Float(width), new Float(height)}, this, quickRedirect, false, 5237, new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(width), new Float(height)}, this, quickRedirect, false, 5237, new Class[]{Float.TYPE, Float.TYPE}, Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onVideoSizeChanged: ");
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onStateChanged(PlayerState state) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{state}, this, quickRedirect, false, 5239, new Class[]{PlayerState.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state}, this, quickRedirect, false, 5239, new Class[]{PlayerState.class}, Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            // The state is forwarded unchanged and without logging, so a null state reaches
            // listeners as null.
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onMobileNet() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5240, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5240, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            Log.d(TAG, "onComplete: ");
            listener.onMobileNet();
        }
    }

    @Override
    public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For the patch arguments, fromUser travels as a Byte, 1 for true and 0 for false.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5241, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5241, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            // Runs on each seek bar change without logging, unlike most events in this class.
            listener.onSeekBarChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{seekBar}, this, quickRedirect, false, 5242, new Class[]{SeekBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{seekBar}, this, quickRedirect, false, 5242, new Class[]{SeekBar.class}, Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onSeekCompleted() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5243, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5243, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onSeekCompleted();
        }
    }

    @Override
    public void onCoverViewVisibilityChanged(boolean visible) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5244, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5244, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            // This line is logged once per listener, each time with the same visibility value.
            Log.d(TAG, "onCoverViewVisibilityChanged: " + visible);
            listener.onCoverViewVisibilityChanged(visible);
        }
    }

    @Override
    public void onRestart() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5245, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5245, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onRestart();
        }
    }

    @Override
    public void onLoopStart() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5246, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5246, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onLoopStart();
        }
    }

    @Override
    public void onControllerViewClicked() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 5247, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 5247, new Class[0], Void.TYPE);
            return;
        }
        for (PlaybackListener listener : listeners) {
            listener.onControllerViewClicked();
        }
    }
}
