package com.galbelix.commonbase.statistics.o2o.model;

/**
 * One exposure, click or play record of a video, as the O2O tracker sends it ("rc_items").
 * Types: 1 exposure, 2 click, 3 play, 4 like, 8 collect, 9 share.
 */
public class O2OExposureParam {
    private String stockId;
    private String path;
    private String eid;
    private String uid;
    private String cp;
    private String tag;
    private int position;
    private String item_category;
    private String item_subcategory;
    private String trace_id;
    private int type;
    private long startTime;
    private boolean autoStart;
    private int loopCount;
    private int pauseCount;
    private int progress;
    private int maxProgress;
    private long originDuration;
    private long duration;

    public String getStockId() {
        return stockId;
    }

    public String getPath() {
        return path;
    }

    public String getEid() {
        return eid;
    }

    public String getUid() {
        return uid;
    }

    public String getCp() {
        return cp;
    }

    public String getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }

    public String getItem_category() {
        return item_category;
    }

    public String getItem_subcategory() {
        return item_subcategory;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public long getOriginDuration() {
        return originDuration;
    }

    public void setOriginDuration(long originDuration) {
        this.originDuration = originDuration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * How long the video played in this session, the duration set when playing stopped.
     */
    public long getPlayDuration() {
        return duration;
    }
}
