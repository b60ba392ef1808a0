package com.norvinor.video.feed.export.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.galbelix.ad.AdProvider

/**
 * Gson model for one feed entry that is also passed between components as a Parcelable. Equality
 * and hash depend on videoId alone, so two entries with different counters or ad fields still
 * compare equal.
 */
class Video() : Parcelable {

    fun getVideoId() = videoId
    /**
     * Changing the id changes equals and hashCode, so do not call this while the instance is a key
     * in a hashed set or map.
     */
    fun setVideoId(videoId: String?) {
        this.videoId = videoId
    }
    fun getVideoUrl() = videoUrl
    fun getPosterUrl() = posterUrl
    fun isHidden() = hidden
    fun getDesc() = desc
    fun getDuration() = duration

    @SerializedName(value = "videoId")
    private var videoId: String? = null

    @SerializedName(value = "videoUrl")
    private var videoUrl: String? = null

    @SerializedName(value = "posterUrl")
    private var posterUrl: String? = null

    @SerializedName(value = "hidden")
    private var hidden: Boolean = false

    @SerializedName(value = "title")
    private var title: String? = null

    @SerializedName(value = "desc")
    private var desc: String? = null

    @SerializedName(value = "duration")
    private var duration: Long = 0L

    fun getSupportCount(): Long {
        return supportCount
    }

    fun setSupportCount(supportCount: Long) {
        this.supportCount = supportCount
    }


    @SerializedName(value = "supportCount")
    private var supportCount: Long = 0L

    fun getReviewCount(): Long {
        return reviewCount
    }

    fun setReviewCount(reviewCount: Long) {
        this.reviewCount = reviewCount
    }


    @SerializedName(value = "reviewCount")
    private var reviewCount: Long = 0L

    fun getShareCount(): Long {
        return shareCount
    }

    fun setShareCount(shareCount: Long) {
        this.shareCount = shareCount
    }

    @SerializedName(value = "shareCount")
    private var shareCount: Long = 0L

    fun getSource(): String? {
        return source
    }

    @SerializedName(value = "source")
    private var source: String? = null

    fun getWidth(): Int {
        return width
    }

    @SerializedName(value = "width")
    private var width: Int = 0

    fun getHeight(): Int {
        return height
    }

    @SerializedName(value = "height")
    private var height: Int = 0

    // 是否点赞
    @SerializedName(value = "like")
    var like: Boolean = false

    @SerializedName(value = "ext")
    private var ext: String? = null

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

    fun getTraceId(): String? {
        return traceId
    }

    @SerializedName(value = "traceId")
    private var traceId: String? = null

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
        private set

    /**
     * 跟踪埋点字段
     */
    @SerializedName(value = "trackExt")
    var trackExt: TrackExt? = null
        private set

    fun getAuthorTag(): String? {
        return authorTag
    }

    @SerializedName(value = "authorTag")
    private var authorTag: String? = null

    fun getIsTube(): Boolean {
        return isTube
    }

    @SerializedName(value = "isTube")
    private var isTube: Boolean = false

    fun getTopicId(): String? {
        return topicId
    }

    @SerializedName(value = "topicId")
    private var topicId: String? = null

    fun getTubeName(): String? {
        return tubeName
    }

    @SerializedName(value = "tubeName")
    private var tubeName: String? = null

    fun getCoverUrl(): String? {
        return coverUrl
    }

    @SerializedName(value = "coverUrl")
    private var coverUrl: String? = null

    fun getEpisodeName(): String? {
        return episodeName
    }

    @SerializedName(value = "episodeName")
    private var episodeName: String? = null

    fun getOrder(): Int {
        return order
    }

    @SerializedName(value = "order")
    private var order: Int = 0

    fun getTotalEpisodeCount(): Int {
        return totalEpisodeCount
    }

    @SerializedName(value = "totalEpisodeCount")
    private var totalEpisodeCount: Int = 0

    fun hasAd(): Boolean {
        // A positive adId or an attached adInfo counts as an ad; an adId of zero or below with no
        // adInfo does not.
        return adId > 0 || adInfo != null
    }

    /**
     * Not written by writeToParcel, so it is always null on a copy rebuilt from a Parcel.
     */
    var adInfo: AdProvider? = null

    fun hasAdInfo(): Boolean {
        return this.adInfo != null
    }

    /**
     * 是否可播放
     */
    fun isPlayable(): Boolean {
        // Always true; no field of this class is checked.
        return true
    }

    // Local state, neither serialized nor parceled
    var flag: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other !is Video) {
            return false
        }
        // TextUtils.equals treats two nulls as equal, so any two videos without an id compare
        // equal.
        return TextUtils.equals(videoId, other.videoId)
    }

    override fun hashCode(): Int {
        // Returns 0 for a null id, matching equals, which groups all id-less videos together.
        return videoId?.hashCode() ?: 0
    }

    override fun describeContents(): Int = 0
    /**
     * Fields are written in a fixed positional order with no version marker. The constructor below
     * must read the same types in the same order, so any added, removed or reordered field must
     * change both places together. Booleans go out as a single byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(videoId)
            writeString(videoUrl)
            writeString(posterUrl)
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
            // Nested objects are written with their own class name and may be null; reading needs
            // a class loader that can resolve that class.
            writeParcelable(authorInfo, flags)
            writeParcelable(trackExt, flags)
            writeString(authorTag)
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
     * Reads back exactly the sequence written by writeToParcel. A single mismatch shifts every
     * later field and leaves them holding the wrong values.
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
        // Returns null when a null list was written, so these fields keep null rather than
        // becoming empty lists.
        reportDownloadSuccessUrl = parcel.createStringArrayList()
        reportDownloadUrl = parcel.createStringArrayList()
        reportPullFailUrl = parcel.createStringArrayList()
        reportPullSuccessUrl = parcel.createStringArrayList()
        reportPullUrl = parcel.createStringArrayList()
        authorInfo = parcel.readParcelable(AuthorUser::class.java.classLoader)
        trackExt = parcel.readParcelable(TrackExt::class.java.classLoader)
        authorTag = parcel.readString()
        // Comparing with 1 is enough here because writeToParcel writes only 1 or 0 for this flag.
        isTube = parcel.readByte() == 1.toByte()
        topicId = parcel.readString()
        tubeName = parcel.readString()
        coverUrl = parcel.readString()
        episodeName = parcel.readString()
        order = parcel.readInt()
        totalEpisodeCount = parcel.readInt()
    }

    /**
     * Android looks up a static field named CREATOR; naming the companion CREATOR makes Kotlin
     * emit that field.
     */
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            // Slots start as null and are filled by the caller.
            return arrayOfNulls(size)
        }
    }
}
