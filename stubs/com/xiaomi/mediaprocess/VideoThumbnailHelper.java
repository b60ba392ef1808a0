// Stand-in for the Xiaomi media-process SDK's VideoThumbnailHelper; no registry serves it; plain stand-in.
package com.xiaomi.mediaprocess;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes evenly spaced video frames as PNG files, using MediaMetadataRetriever. Generation runs
 * synchronously on the calling thread (the app calls it from an io scheduler); CancelThumbnails
 * from another thread stops it between frames.
 */
public class VideoThumbnailHelper {

    /** Receives each written file and the end of the run. */
    public interface VideoThumbnailNotifier {
        /** {@code fileName} is the absolute path of the PNG; {@code index} is the frame slot. */
        void OnReceivePngFile(String fileName, long index);

        void OnReceiveAllComplete();
    }

    private volatile boolean cancelled;
    private volatile boolean released;

    public VideoThumbnailHelper() {
    }

    /**
     * Takes {@code count} frames at times duration * i / count and writes them to
     * {@code outDir}/thumb_<i>.png, scaled to width x height when both are positive. Frames the
     * retriever cannot produce are skipped. OnReceiveAllComplete follows the last frame, also when
     * the source cannot be opened; it is not sent after a cancel. The boolean and int arguments
     * are accepted and ignored.
     */
    public void GenerateThumbnails(String videoPath, String outDir, int width, int height,
            int count, boolean flag, int mode, VideoThumbnailNotifier notifier) {
        if (released) {
            return;
        }
        cancelled = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            long durationMs = 0L;
            boolean opened = false;
            try {
                retriever.setDataSource(videoPath);
                opened = true;
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (d != null) {
                    durationMs = Long.parseLong(d.trim());
                }
            } catch (RuntimeException e) {
                // Missing or unreadable source (or unparsable duration): handled below.
            }
            if (opened && outDir != null && count > 0) {
                File dir = new File(outDir);
                dir.mkdirs();
                for (int i = 0; i < count && !cancelled; i++) {
                    long timeUs = durationMs * 1000L * i / count;
                    Bitmap frame = grab(retriever, timeUs);
                    if (frame == null) {
                        continue;
                    }
                    if (width > 0 && height > 0
                            && (frame.getWidth() != width || frame.getHeight() != height)) {
                        frame = Bitmap.createScaledBitmap(frame, width, height, true);
                    }
                    File out = new File(dir, "thumb_" + i + ".png");
                    if (writePng(frame, out) && !cancelled && notifier != null) {
                        notifier.OnReceivePngFile(out.getAbsolutePath(), i);
                    }
                }
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing to do.
            }
        }
        if (!cancelled && notifier != null) {
            notifier.OnReceiveAllComplete();
        }
    }

    /** Stops a running GenerateThumbnails before its next frame. */
    public void CancelThumbnails() {
        cancelled = true;
    }

    /** Cancels and makes later GenerateThumbnails calls do nothing. */
    public void ReleaseThumbnail() {
        cancelled = true;
        released = true;
    }

    private static Bitmap grab(MediaMetadataRetriever retriever, long timeUs) {
        try {
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // Nothing to do.
                }
            }
        }
    }
}
