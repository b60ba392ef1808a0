/*
 * Reads the duration and display size of a local video and grabs single frames from it, each call
 * using its own MediaMetadataRetriever that is released before returning. Either method returns
 * null when the source cannot be read.
 */
package com.norvinor.video.publish.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 读取视频信息和提取缩略图
 */
public class VideoFrameExtractor {
    /**
     * 视频详细信息
     */
    public static class VideoInfo {
        public long durationMs;
        public int width;
        public int height;
    }

    /**
     * 读取视频基本信息
     *
     * @param videoPath 视频地址
     * @return 视频信息
     */
    public static VideoInfo readVideoInfo(String videoPath) {
        // An empty path yields null; so does any exception below, such as a parse failure when a
        // metadata key is missing.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            VideoInfo info = new VideoInfo();
            retriever.setDataSource(videoPath);
            info.durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Rotation arrives as a string; a 1920x1080 stream tagged with rotation 90 is reported
            // as 1080x1920.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                // 如果是旋转角度为90或270的，则交换宽高
                info.width = height;
                info.height = width;
            } else {
                info.width = width;
                info.height = height;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Released in finally so the retriever is freed on both success and failure.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提取视频帧
     *
     * @param videoPath  视频地址
     * @param seekTimeMs 视频指定时间
     * @param maxWidth   最大宽度
     * @return 帧图片
     */
    public static Bitmap extractFrame(String videoPath, long seekTimeMs, int maxWidth) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, hence the factor 1000; OPTION_CLOSEST asks for
            // the nearest frame rather than a nearby sync frame.
            bitmap = retriever.getFrameAtTime(seekTimeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) {
            return null;
        } else if (maxWidth > bitmap.getWidth()) {
            return bitmap;
        } else {
            // Keeps the aspect ratio: a 1280x720 frame with maxWidth 320 gives height 180, and the
            // input bitmap is recycled by extractThumbnail.
            int maxHeight = (int)(maxWidth * ((float)bitmap.getHeight() / bitmap.getWidth()));
            return ThumbnailUtils.extractThumbnail(bitmap, maxWidth, maxHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
    }
}
