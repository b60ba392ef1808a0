package com.galbelix.commonbase.statistics.o2o.model;

/**
 * The recommender's tracking fields of a video, sent with its exposure record.
 */
public class TrackExtBean {
    public int duration;
    public int rec_position;
    public String rec_queue_name;
    public long rec_time;
    public String rec_type;
}
