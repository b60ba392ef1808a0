/*
 * Holds one tracking record of a video for the O2O tracker. Builder fills the fields that describe
 * the video and where it was shown, and setters add the play figures (type, start time, loops,
 * pauses, progress and durations) as watching goes on. The record is a plain mutable object;
 * nothing here checks values or ties fields together, so the caller sets the type and play figures
 * itself.
 */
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
    /**
     * Stays 0 until setType is called, and 0 is none of the listed kinds, so each record needs its
     * type set.
     */
    private int type;
    private long startTime;
    private long timestamp;
    private boolean autoStart;
    /**
     * Loop and pause counts are stored as set; nothing here increments them, so the player keeps
     * the running totals.
     */
    private int loopCount;
    private int pauseCount;
    /**
     * Progress and maxProgress are stored as given, with no range or ratio enforced between them.
     */
    private int progress;
    private int maxProgress;
    /**
     * The video's full length, as given to Builder.duration.
     */
    private long originDuration;
    /**
     * The time played in this session, set through setDuration; not the full length in
     * originDuration.
     */
    private long duration;
    private String style;
    private String itemType;
    private String tubeFlag;
    private TrackExtBean trackExt;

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

    /**
     * Builds the record of a video about to play: the video id is its stock id, the author its
     * uid, the source its cp and the order its position. The timestamp is wall-clock time, sent
     * with the record; the play clock's start time is set when the player starts.
     */
    public static class Builder {
        /**
         * A single record made when the builder is; every builder method writes straight into it.
         */
        private final O2OExposureParam param = new O2OExposureParam();

        public Builder path(String path) {
            param.path = path;
            return this;
        }

        public Builder videoId(String videoId) {
            param.stockId = videoId;
            return this;
        }

        public Builder source(String source) {
            param.cp = source;
            return this;
        }

        public Builder userId(String userId) {
            param.uid = userId;
            return this;
        }

        public Builder order(int order) {
            param.position = order;
            return this;
        }

        /**
         * Sets originDuration, the full length; the played time is set later on the record through
         * setDuration.
         */
        public Builder duration(long duration) {
            param.originDuration = duration;
            return this;
        }

        public Builder style(String style) {
            param.style = style;
            return this;
        }

        public Builder eid(String eid) {
            param.eid = eid;
            return this;
        }

        public Builder itemCategory(String itemCategory) {
            param.item_category = itemCategory;
            return this;
        }

        public Builder subCategory(String subCategory) {
            param.item_subcategory = subCategory;
            return this;
        }

        public Builder itemType(String itemType) {
            param.itemType = itemType;
            return this;
        }

        public Builder traceId(String traceId) {
            param.trace_id = traceId;
            return this;
        }

        public Builder trackExt(TrackExtBean trackExt) {
            param.trackExt = trackExt;
            return this;
        }

        /**
         * Stored as given; the builder does not read the clock itself.
         */
        public Builder timestamp(long timestamp) {
            param.timestamp = timestamp;
            return this;
        }

        /** "1" for an episode of a series, "0" otherwise. */
        public Builder tubeFlag(String tubeFlag) {
            param.tubeFlag = tubeFlag;
            return this;
        }

        /**
         * Returns that same instance, not a copy, so builder calls made afterwards change the
         * record already returned, and a second call gives the same object.
         */
        public O2OExposureParam builder() {
            return param;
        }
    }
}
