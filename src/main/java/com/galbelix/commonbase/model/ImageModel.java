package com.galbelix.commonbase.model;

/**
 * A picture or video found in the media store.
 */
public class ImageModel {
    private final String path;
    private final long time;
    private final String displayName;
    private boolean isVideo;

    public ImageModel(String path, long time, String displayName) {
        this.path = path;
        this.time = time;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    /** When it was added to the media store, in seconds. */
    public long getTime() {
        return time;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
