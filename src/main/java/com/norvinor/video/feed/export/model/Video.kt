/*
 * Models one feed video: Gson fills it from the server's JSON, and Android passes it between
 * components as a Parcelable. Equality and hashing go by videoId alone, so two instances with the
 * same id count as one item in sets and maps. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. The local flags, adInfo, topic, feedId and the cached
 * userInfo stay out of the parcel and come back at their defaults. Inside this class, the private
 * ad fields are read just by hasAd and the parcel code.
 */
package com.norvinor.video.feed.export.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.galbelix.ad.AdProvider
import com.norvinor.video.user.export.model.UserInfo

class Video() : Parcelable {

    /**
     * Read-only view of hidden, which JSON parsing and the Parcel constructor assign.
     */
    val isHidden: Boolean get() = hidden

    /**
     * Changing the id changes equals and hashCode, so do not set it while the instance is a key
     * in a hashed set or map.
     */
    @SerializedName(value = "videoId")
    var videoId: String? = null

    @SerializedName(value = "videoUrl")
    var videoUrl: String? = null

    @SerializedName(value = "posterUrl")
    var posterUrl: String? = null

    @SerializedName(value = "hidden")
    private var hidden: Boolean = false

    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "desc")
    var desc: String? = null

    @SerializedName(value = "duration")
    var duration: Long = 0L

    @SerializedName(value = "supportCount")
    var supportCount: Long = 0L

    @SerializedName(value = "reviewCount")
    var reviewCount: Long = 0L

    @SerializedName(value = "shareCount")
    var shareCount: Long = 0L

    @SerializedName(value = "source")
    var source: String? = null

    @SerializedName(value = "width")
    var width: Int = 0

    @SerializedName(value = "height")
    var height: Int = 0

    // 是否点赞
    @SerializedName(value = "like")
    var like: Boolean = false

    @SerializedName(value = "ext")
    private var ext: String? = null

    /**
     * Any value above zero makes hasAd true even when no adInfo is attached, and it survives
     * parceling, unlike adInfo.
     */
    @SerializedName(value = "ad_id")
    private var adId: Long = 0

    @SerializedName(value = "app_client_id")
    private var appClientId: String? = null

    @SerializedName(value = "packageName")
    private var packageName: String? = null

    @SerializedName(value = "app_ref")
    private var appRef: String? = null

    @SerializedName(value = "app_signature")
    private var appSignature: String? = null

    @SerializedName(value = "ex")
    private var ex: String? = null

    @SerializedName(value = "landing_page_url")
    private var landingPageUrl: String? = null

    @SerializedName(value = "deeplink")
    private var deeplink: String? = null

    @SerializedName(value = "nonce")
    private var nonce: String? = null

    @SerializedName(value = "template")
    private var template: String? = null

    @SerializedName(value = "extra_query_params")
    private var extraQueryParams: String? = null

    @SerializedName(value = "traceId")
    var traceId: String? = null

    /**
     * These report lists may be null; writeStringList and createStringArrayList carry a null list
     * through the parcel as null, not as an empty list.
     */
    @SerializedName(value = "report_download_success_url")
    private var reportDownloadSuccessUrl: List<String>? = null

    @SerializedName(value = "report_download_url")
    private var reportDownloadUrl: List<String>? = null

    @SerializedName(value = "report_pull_fail_url")
    private var reportPullFailUrl: List<String>? = null

    @SerializedName(value = "report_pull_success_url")
    private var reportPullSuccessUrl: List<String>? = null

    @SerializedName(value = "report_pull_url")
    private var reportPullUrl: List<String>? = null

    @SerializedName(value = "authorInfo")
    var authorInfo: AuthorUser? = null
        /**
         * Assignable only inside the class, so JSON parsing and the Parcel constructor set it;
         * userInfo is built from it on first read.
         */
        private set

    /**
     * 跟踪埋点字段
     */
    @SerializedName(value = "trackExt")
    var trackExt: TrackExt? = null
        private set

    @SerializedName(value = "authorTag")
    var authorTag: String? = null

    @SerializedName(value = "isTube")
    var isTube: Boolean = false

    @SerializedName(value = "topicId")
    var topicId: String? = null

    @SerializedName(value = "tubeName")
    var tubeName: String? = null

    @SerializedName(value = "coverUrl")
    var coverUrl: String? = null

    @SerializedName(value = "episodeName")
    var episodeName: String? = null

    @SerializedName(value = "order")
    var order: Int = 0

    @SerializedName(value = "totalEpisodeCount")
    var totalEpisodeCount: Int = 0

    /**
     * True when the server sent a positive adId or an ad provider was attached here: adId 0 with
     * adInfo set gives true, while adId 0 and no adInfo gives false.
     */
    fun hasAd(): Boolean {
        return adId > 0 || adInfo != null
    }

    /**
     * Not written to the parcel, so a copy rebuilt from one has hasAdInfo false and hasAd rests on
     * adId alone.
     */
    var adInfo: AdProvider? = null

    fun hasAdInfo(): Boolean {
        return this.adInfo != null
    }

    /**
     * 是否可播放
     */
    fun isPlayable(): Boolean {
        return true
    }

    /**
     * topic and feedId are not parceled, so a copy made from a parcel has both null.
     */
    @SerializedName(value = "topic")
    var topic: Topic? = null

    /** In a message's video (the user's messages): "-1" once the video was deleted. */
    @SerializedName(value = "feedId")
    var feedId: String? = null

    /** The author and the poster under the names the message pages read. */
    val user: UserInfo? get() = userInfo
    val thumbnailUrl: String? get() = posterUrl

    // Local state, neither serialized nor parceled
    var flag: Boolean = false

    /** Local: the poster loads blurred first. */
    var needPosterPlaceholder: Boolean = false

    /** Local: set once the item was rebuilt for the video's real aspect ratio. */
    var isSizeCorrected: Boolean = false

    /**
     * The author as the user module's model, made from authorInfo on first read; it keeps the
     * follow state the pages set. Not parceled.
     */
    var userInfo: UserInfo? = null
        get() {
            // Built once: the first read with authorInfo present caches a UserInfo, and later
            // reads return that same object, so follow state set on it persists but later
            // authorInfo changes are not seen. While authorInfo is null nothing is cached and each
            // read checks again. A null coinCount becomes 0L, and coinCount 12 gives
            // totalCoinCount 12L.
            if (field == null && authorInfo != null) {
                field = UserInfo(authorInfo?.userId, authorInfo?.headIcon, authorInfo?.nickname, totalCoinCount = authorInfo?.coinCount?.toLong() ?: 0L)
            }
            return field
        }

    /**
     * Only videoId decides equality, through TextUtils.equals: ids "a" and "a" match whatever the
     * other fields hold, and two videos whose ids are both null are also equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Video) {
            return false
        }
        return TextUtils.equals(videoId, other.videoId)
    }

    /**
     * Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return videoId?.hashCode() ?: 0
    }

    override fun describeContents(): Int = 0
    /**
     * Each write here has a read at the same position in the Parcel constructor; adding, removing
     * or reordering a field on one side only shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(videoId)
            writeString(videoUrl)
            writeString(posterUrl)
            // Booleans go out as one byte, 1 or 0.
            writeByte(if (hidden) 1 else 0)
            writeString(title)
            writeString(desc)
            writeLong(duration)
            writeLong(supportCount)
            writeLong(reviewCount)
            writeLong(shareCount)
            writeString(source)
            writeInt(width)
            writeInt(height)
            writeByte(if (like) 1 else 0)
            writeString(ext)
            writeLong(adId)
            writeString(appClientId)
            writeString(packageName)
            writeString(appRef)
            writeString(appSignature)
            writeString(ex)
            writeString(landingPageUrl)
            writeString(deeplink)
            writeString(nonce)
            writeString(template)
            writeString(extraQueryParams)
            writeString(traceId)
            writeStringList(reportDownloadSuccessUrl)
            writeStringList(reportDownloadUrl)
            writeStringList(reportPullFailUrl)
            writeStringList(reportPullSuccessUrl)
            writeStringList(reportPullUrl)
            // writeParcelable records a null as a marker, so a missing author or trackExt comes
            // back as null.
            writeParcelable(authorInfo, flags)
            writeParcelable(trackExt, flags)
            writeString(authorTag)
            // Written as 1 or 0; the reader tests for 1, which agrees because no other value is
            // written.
            if (isTube)
                writeByte(1)
            else
                writeByte(0)
            writeString(topicId)
            writeString(tubeName)
            writeString(coverUrl)
            writeString(episodeName)
            writeInt(order)
            writeInt(totalEpisodeCount)
        }
    }

    /**
     * Calls this() first so every field starts at its default, then reads in exactly the write
     * order; fields not in the parcel keep those defaults.
     */
    constructor(parcel: Parcel) : this() {
        videoId = parcel.readString()
        videoUrl = parcel.readString()
        posterUrl = parcel.readString()
        hidden = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        desc = parcel.readString()
        duration = parcel.readLong()
        supportCount = parcel.readLong()
        reviewCount = parcel.readLong()
        shareCount = parcel.readLong()
        source = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        like = parcel.readByte() != 0.toByte()
        ext = parcel.readString()
        adId = parcel.readLong()
        appClientId = parcel.readString()
        packageName = parcel.readString()
        appRef = parcel.readString()
        appSignature = parcel.readString()
        ex = parcel.readString()
        landingPageUrl = parcel.readString()
        deeplink = parcel.readString()
        nonce = parcel.readString()
        template = parcel.readString()
        extraQueryParams = parcel.readString()
        traceId = parcel.readString()
        reportDownloadSuccessUrl = parcel.createStringArrayList()
        reportDownloadUrl = parcel.createStringArrayList()
        reportPullFailUrl = parcel.createStringArrayList()
        reportPullSuccessUrl = parcel.createStringArrayList()
        reportPullUrl = parcel.createStringArrayList()
        // The class's own loader is passed so the parcel can find AuthorUser when it rebuilds the
        // object.
        authorInfo = parcel.readParcelable(AuthorUser::class.java.classLoader)
        trackExt = parcel.readParcelable(TrackExt::class.java.classLoader)
        authorTag = parcel.readString()
        isTube = parcel.readByte() == 1.toByte()
        topicId = parcel.readString()
        tubeName = parcel.readString()
        coverUrl = parcel.readString()
        episodeName = parcel.readString()
        order = parcel.readInt()
        totalEpisodeCount = parcel.readInt()
    }

    /**
     * Naming the companion CREATOR gives Video the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        /**
         * Returns an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }
}
