package com.norvinor.video.feed.topic

import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.export.model.Video

/**
 * The topics opened in this run, with the videos loaded so far and the next page's cursor: a topic
 * page opened again, and the player over a topic's videos, go on from there.
 */
object TopicStore {

    /** A topic's videos in the order loaded; cursor is the next page's ("" after the last). */
    class TopicFeed(val topic: Topic, val cursor: String?, val videos: List<Video>)

    private val feeds = HashMap<String, TopicFeed>()

    @Synchronized
    fun getTopic(topicId: String): Topic? = feeds[topicId]?.topic

    @Synchronized
    fun getTopicFeed(topic: Topic): TopicFeed? = feeds[topic.topicId ?: ""]

    /**
     * A page of the topic came: its videos go after those kept (less any kept already), and
     * cursor is where the next page starts.
     */
    @Synchronized
    fun saveTopic(topic: Topic?, cursor: String, videos: List<Video>?) {
        topic ?: return
        val id = topic.topicId ?: ""
        val kept = ArrayList(feeds[id]?.videos ?: emptyList())
        videos?.forEach { if (!kept.contains(it)) kept.add(it) }
        feeds[id] = TopicFeed(topic, cursor, kept)
    }

    /** The topic's new state (follow, counts), if it is kept. */
    @Synchronized
    fun updateTopic(topic: Topic?) {
        topic ?: return
        val feed = feeds[topic.topicId ?: ""] ?: return
        feeds[topic.topicId ?: ""] = TopicFeed(topic, feed.cursor, feed.videos)
    }

    @Synchronized
    fun clear() {
        feeds.clear()
    }
}
