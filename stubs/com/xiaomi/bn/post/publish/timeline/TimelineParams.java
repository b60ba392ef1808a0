// Stand-in for the Xiaomi publish SDK's TimelineParams; no registry serves it; plain stand-in.
package com.xiaomi.bn.post.publish.timeline;

/** What StreamingContextProvider.createTimeline builds a timeline from: the source clip. */
public class TimelineParams {
    private String sourcePath;

    public TimelineParams() {
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
