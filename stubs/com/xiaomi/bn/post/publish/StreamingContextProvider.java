// Stand-in for the Xiaomi publish SDK's StreamingContextProvider; no registry serves it; plain stand-in.
package com.xiaomi.bn.post.publish;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.xiaomi.bn.post.publish.timeline.TimelineParams;

import java.io.File;

/** Hands out the shared streaming context and builds one-clip timelines. */
public final class StreamingContextProvider {
    /** Used when the clip's duration cannot be read (e.g. under Robolectric). */
    private static final long DEFAULT_DURATION_MS = 15000L;

    private static NvsStreamingContext context;

    private StreamingContextProvider() {
    }

    /** The process-wide streaming context, created on first use. */
    public static synchronized NvsStreamingContext provide() {
        if (context == null) {
            context = new NvsStreamingContext();
        }
        return context;
    }

    /**
     * A timeline over the whole source clip (in 0, out = its duration in microseconds), or null
     * when the path is empty or names no existing file. The boolean is accepted and ignored.
     */
    public static NvsTimeline createTimeline(TimelineParams params, boolean flag) {
        if (params == null) {
            return null;
        }
        String path = params.getSourcePath();
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        long durationMs = PublishHelper.readDurationMs(path);
        if (durationMs <= 0L) {
            durationMs = DEFAULT_DURATION_MS;
        }
        return new NvsTimeline(path, 0L, durationMs * 1000L);
    }
}
