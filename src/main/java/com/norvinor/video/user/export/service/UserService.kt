package com.norvinor.video.user.export.service

import com.google.gson.JsonObject
import com.galbelix.commonbase.model.ModelBase
import com.norvinor.video.feed.export.model.Topic
import com.norvinor.video.feed.export.model.Video
import io.reactivex.Observable

/**
 * What the user module does for other modules: follows an author, and keeps the followed topics
 * the user page shows.
 */
interface UserService {
    /** data["success"] tells whether the follow (or unfollow) took. */
    fun followUser(follow: Boolean, userId: String): Observable<ModelBase<JsonObject>>

    fun addTopicToCache(topic: Topic, videos: List<Video>)

    fun removeTopicFromCache(topicId: String?)
}
