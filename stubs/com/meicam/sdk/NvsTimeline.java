// Stand-in for the Meishe editing SDK's NvsTimeline; no registry serves it; plain stand-in.
package com.meicam.sdk;

/**
 * A timeline of one clip: the source path and its in/out points in microseconds. It also keeps
 * the last playback position, which NvsStreamingContext reads and writes.
 */
public class NvsTimeline {
    private final String clipPath;
    private final long trimIn;
    private final long trimOut;
    /** Timeline position (0 = trimIn) in microseconds. */
    private long position;

    /** Used by the stand-in's providers; {@code trimOut} must not be below {@code trimIn}. */
    public NvsTimeline(String clipPath, long trimInUs, long trimOutUs) {
        this.clipPath = clipPath;
        this.trimIn = trimInUs;
        this.trimOut = Math.max(trimInUs, trimOutUs);
    }

    String clipPath() {
        return clipPath;
    }

    long trimIn() {
        return trimIn;
    }

    long trimOut() {
        return trimOut;
    }

    /** Length of the timeline in microseconds. */
    long duration() {
        return trimOut - trimIn;
    }

    long position() {
        return position;
    }

    void setPosition(long positionUs) {
        position = Math.max(0L, Math.min(positionUs, duration()));
    }
}
