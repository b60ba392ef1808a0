/*
 * Gives every PlaybackListener callback an empty body, so a subclass can override only the events
 * it needs and every other event is ignored.
 */
package com.belralin.playersdk.videoplayer.events;

import android.widget.SeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.belralin.playersdk.videoplayer.player.PlayerState;

public class DefaultPlaybackListener implements PlaybackListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(long position, long duration, int percent, int bufferPercent) {

    }

    @Override
    public void onVideoSizeChanged(float width, float height) {

    }

    @Override
    public void onStateChanged(PlayerState state) {

    }

    @Override
    public void onMobileNet() {

    }

    @Override
    public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSeekCompleted() {

    }

    @Override
    public void onCoverViewVisibilityChanged(boolean visible) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onLoopStart() {
    }

    @Override
    public void onControllerViewClicked() {

    }


    /**
     * This method is not declared by PlaybackListener, so code that holds a PlaybackListener, such
     * as the dispatcher, never calls it. It is reached only through this class's type or a
     * subclass.
     */
    public void onFullScreenChanged(boolean isFullScreen) {

    }
}
