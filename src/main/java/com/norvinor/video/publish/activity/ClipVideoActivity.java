/*
 * Lets the user pick a time range of a local video, looping that range in a shared player view
 * while a thumbnail strip fills in the background, and returns the range as the activity result.
 * setupTheme reads the path and metadata, and initData checks them, binds views through
 * hideLoading, then starts playback through showLoading and thumbnail generation. Seek bar changes
 * update startTime and endTime, which the playback listener uses to jump back to the start of the
 * range. Confirm packs the range, the first thumbnail path and the full duration into the result
 * intent.
 */
package com.norvinor.video.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.media.ThumbnailGenerator;
import com.norvinor.video.publish.media.VideoFrameExtractor;
import com.norvinor.video.publish.view.RecyclerThumbSeekBar;
import com.galbelix.commonbase.base.BaseActivity2;
import com.galbelix.commonbase.base.RxLifecycleHelper;
import com.belralin.playersdk.videoplayer.controller.VideoConfig;
import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener;
import com.belralin.playersdk.videoplayer.events.PlaybackListenerDispatcher;
import com.belralin.playersdk.videoplayer.player.PlayerManager;
import com.belralin.playersdk.videoplayer.player.PlayerState;
import com.belralin.playersdk.videoplayer.widget.VideoView;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.StatusBarUtils;
import com.xiaomi.bn.utils.logger.Logger;

import java.io.File;

/**
 * 裁剪视频
 */
public class ClipVideoActivity extends BaseActivity2 {

    private FrameLayout videoContainer;
    private RecyclerThumbSeekBar thumbSeekBar;
    private String sourcePath;
    private VideoView videoView;
    private long startTime = 0;
    /**
     * Range bounds in milliseconds; endTime starts at 60000 and initData caps it to the video
     * length.
     */
    private long endTime = 60 * 1000;
    /**
     * Path of the first thumbnail received, set once and sent back with the result.
     */
    private String thumbnailPath;

    private VideoFrameExtractor.VideoInfo videoInfo;
    private String thumbnailDir;

    private void onRangeChanged(int minCount, int maxCount) {
        // Skips the restart when the seek bar reports the range already held; otherwise
        // showLoading seeks to the new start, or restarts playback if the view is not playing.
        if (minCount == startTime && maxCount == endTime) {
            return;
        }

        startTime = minCount;
        endTime = maxCount;
        showLoading();
    }

    private void submitClip() {
        thumbSeekBar.cancelRangeAnimation();
        // videoInfo is non-null here, since the confirm button is only bound after initData passed
        // its check.
        Intent data = ThumbnailGenerator.buildVideoDataIntent(sourcePath, startTime, endTime, thumbnailPath, videoInfo.durationMs);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void setupTheme() {
        super.setupTheme();
        sourcePath = getIntent().getStringExtra("clip_video_path");
        // Read here so that initData can check them; a null result means the metadata could not be
        // read.
        videoInfo = VideoFrameExtractor.readVideoInfo(sourcePath);
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(sourcePath) || videoInfo == null) {
            Logger.error("ClipVideoActivity", "error params: " + sourcePath + ", " + videoInfo);
            finish();
            return;
        }

        // The range starts as the whole video, up to the 60 s the timeline spans.
        endTime = Math.min(endTime, videoInfo.durationMs);
        setContentView(R.layout.activity_clip_video);
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        StatusBarUtils.setStatusBarLightMode(this, false);

        // hideLoading binds the views and listeners that showLoading and the count below rely on,
        // so it must run first.
        hideLoading();
        showLoading();

        // One thumbnail per frame item of the strip.
        int count = (int) (videoInfo.durationMs / thumbSeekBar.getStep());

        String cacheDir = getExternalCacheDir() + File.separator + "thumbnails" + File.separator;
        // Keyed by the path's hash, so reopening the same file uses the same thumbnail directory.
        thumbnailDir = cacheDir + sourcePath.hashCode() + File.separator;

        FileUtils.prepareDir(cacheDir);

        // Each emitted pair carries an item index and a thumbnail path; they are handled in
        // doOnNext, errors are printed, and the lifecycle binding ties the stream to this
        // activity's scope.
        ThumbnailGenerator.generateThumbnailsAsync(videoInfo, thumbnailDir, sourcePath, count).doOnNext(stringIntegerPair -> onThumbnailsReady(stringIntegerPair)).as(RxLifecycleHelper.bindLifecycle(getScopeProvider())).subscribe(stringIntegerPair -> ClipVideoActivity.onThumbnailError(stringIntegerPair), Throwable::printStackTrace);

        // Registered on a shared dispatcher, so onDestroy removes it again.
        PlaybackListenerDispatcher.getInstance().addListener(progressListener);
    }

    private void onThumbnailsReady(Pair stringIntegerPair) throws Exception {
        // Only the first path is kept, so the cover is the first thumbnail to arrive, not
        // necessarily the one for index 0.
        if (thumbnailPath == null) {
            thumbnailPath = (String)stringIntegerPair.second;
        }
        thumbSeekBar.addThumb((int)stringIntegerPair.first, (String)stringIntegerPair.second);
    }

    private static void onThumbnailError(Pair stringIntegerPair) throws Exception {
    }

    @Override
    public String getPageName() {
        return "ClipVideoActivity";
    }

    private void hideLoading() {
        videoContainer = (FrameLayout)findViewById(R.id.video_view_container);
        thumbSeekBar = (RecyclerThumbSeekBar)findViewById(R.id.recycler_thumb_seek_bar);
        thumbSeekBar.setDuration((int)videoInfo.durationMs);
        findViewById(R.id.tv_cancel_clip).setOnClickListener(view -> onCancelClicked(view));
        findViewById(R.id.tv_confirm_clip).setOnClickListener(view -> onConfirmClicked(view));
        thumbSeekBar.setOnSeekChangeListener((minCount, maxCount) -> onRangeChanged(minCount, maxCount));
    }

    private void onCancelClicked(View view) {
        finish();
    }
    private void onConfirmClicked(View view) {
        submitClip();
    }

    public void showLoading() {
        videoView = PlayerManager.getVideoView(this);
        // The player view is shared through PlayerManager; if it is attached to another parent it
        // is released before being used here.
        if (videoView.getParent() != null && videoView.getParent() != videoContainer) {
            PlayerManager.releaseVideoView();
        }
        // Adding only when detached keeps repeated calls, from range changes and onResume, from
        // adding the view twice.
        if (videoView.getParent() == null) {
            videoContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        VideoConfig config = new VideoConfig();
        videoView.applyConfig(config);
        videoView.setLoopPlayback(true);
        videoView.setProgressEnabled(true);
        videoView.setVideoSilence(false);
        // A playing view just moves to the new start; otherwise playback starts at startTime and
        // the range animation is posted.
        if (videoView.isPlaying()) {
            videoView.seekTo(startTime);
        } else {
            videoView.playVideo(sourcePath, startTime);
            thumbSeekBar.postStartRangeAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this reset, onResume calls showLoading, which sets the view up and starts playback
        // again.
        videoView.reset();
        thumbSeekBar.cancelRangeAnimation();
    }

    @Override
    public void onDestroy() {
        // thumbSeekBar is still null when initData finished early, before hideLoading ran.
        RecyclerThumbSeekBar seekBar = thumbSeekBar;
        if (seekBar != null) {
            seekBar.cancelRangeAnimation();
        }
        ThumbnailGenerator.releaseThumbnailHelper();
        PlaybackListenerDispatcher.getInstance().removeListener(progressListener);
        PlayerManager.releaseVideoView();
        super.onDestroy();
    }

    private DefaultPlaybackListener progressListener = new DefaultPlaybackListener() {
        @Override
        public void onProgress(long position, long duration, int loadingPercent, int bufferingPercent) {
            super.onProgress(position, duration, loadingPercent, bufferingPercent);
            // Keeps playback inside the range: with start 5000 and end 20000, reaching 20000 ms
            // jumps back to 5000.
            if (position >= endTime) {
                videoView.seekTo(startTime);
            }
        }

        @Override
        public void onStateChanged(PlayerState playerState) {
            super.onStateChanged(playerState);
            // Each start or resume begins at the range start rather than wherever the player was.
            if (playerState == PlayerState.STATE_STARTED || playerState == PlayerState.STATE_RESUMED) {
                videoView.seekTo(startTime);
            }
        }

        @Override
        public void onSeekCompleted() {
            Log.i("ClipVideoActivity", "onSeekCompleted: ");
            // The range animation is restarted after every seek, including the loop-back jumps in
            // onProgress.
            thumbSeekBar.postStartRangeAnimation();
        }
    };
}
