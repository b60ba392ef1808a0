/*
 * Declares the callbacks a player reports to its observers: lifecycle events, periodic progress,
 * video size, internal state changes, mobile-network playback, seek bar interaction, cover view
 * visibility and controller clicks. PlaybackListenerDispatcher forwards each event to every
 * registered implementation and calls onRemove when it drops one.
 */
package com.belralin.playersdk.videoplayer.events;

import android.widget.SeekBar;

import com.belralin.playersdk.videoplayer.player.PlayerState;

public interface PlaybackListener {
    void onStart();

    void onResume();

    void onPause();

    /**
     * 从回调管理器中移除时回调
     */
    void onRemove();

    void onComplete();

    void onError();

    void onBuffering();

    /**
     * 播放回调方法
     * @param position  已经播放的时长
     * @param duration 总时长
     * @param percent 已经播放的百分比
     * @param bufferPercent 缓存的百分比
     */
    void onProgress(long position, long duration, int percent, int bufferPercent);

    /**
     * Sizes arrive as floats, the same form that Player2.VideoSizeListener reports.
     */
    void onVideoSizeChanged(float width, float height);

    /**
     * 播放器内部播放状态变化回调
     */
    void onStateChanged(PlayerState state);

    /**
     * 移动网络正在播放
     */
    void onMobileNet();

    /**
     * 进度条改变时调用
     */
    void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser);

    /**
     * 使用滚动条進行seek时，触发
     */
    void onStopTrackingTouch(SeekBar seekBar);

    /**
     * 跳转完成
     */
    void onSeekCompleted();

    /**
     * 底部信息块的view是否显示
     */
    void onCoverViewVisibilityChanged(boolean visible);

    /**
     * 重新播放
     */
    void onRestart();

    //循环播放重新开始的播放监听
    void onLoopStart();

    //控制层被点击
    void onControllerViewClicked();
}
