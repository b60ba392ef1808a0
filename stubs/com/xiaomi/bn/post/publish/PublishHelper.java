// Stand-in for the Xiaomi publish SDK's PublishHelper; no registry serves it; plain stand-in.
package com.xiaomi.bn.post.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

/** Publish SDK entry: init and frame grabbing over MediaMetadataRetriever. */
public final class PublishHelper {
    private static volatile Context appContext;

    private PublishHelper() {
    }

    /** Keeps the application context; there is nothing else to set up. */
    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** The frame nearest {@code timeMs} (milliseconds) of a local video, or null. */
    public static Bitmap getVideoFrame(String path, long timeMs) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open(retriever, path);
            return retriever.getFrameAtTime(Math.max(0L, timeMs) * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Duration in ms from the file's metadata, or 0 when unknown. */
    static long readDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open(retriever, path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0L : Long.parseLong(d.trim());
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            release(retriever);
        }
    }

    /** content:// URIs go through the context given to init; anything else is a file path. */
    private static void open(MediaMetadataRetriever retriever, String path) {
        Context context = appContext;
        if (context != null && path.startsWith("content://")) {
            retriever.setDataSource(context, Uri.parse(path));
        } else {
            retriever.setDataSource(path);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
            // Nothing to do.
        }
    }
}
