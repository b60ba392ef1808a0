// Stand-in for the Xiaomi native player SDK's VideoSize; no registry serves it; plain stand-in.
package com.xiaomi.player.datastruct;

/** Decoded video size in pixels, handed to PlayerCallback.onVideoSizeChanged. */
public class VideoSize {
    public int video_width;
    public int video_height;

    public VideoSize() {
    }

    public VideoSize(int width, int height) {
        this.video_width = width;
        this.video_height = height;
    }

    @Override
    public String toString() {
        return "VideoSize{" + video_width + "x" + video_height + "}";
    }
}
