// Stand-in for the Xiaomi publish SDK's VideoInfo; no registry serves it; plain stand-in.
package com.xiaomi.bn.post.publish.model;

/** The video of a post: source path and trim points (ms, as the app passes them). */
public class VideoInfo {
    private String path;
    private long trimIn;
    private long trimOut;

    public VideoInfo() {
    }

    public String getPath() {
        return path;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    @Override
    public String toString() {
        return "VideoInfo{path=" + path + ", trimIn=" + trimIn + ", trimOut=" + trimOut + "}";
    }
}
