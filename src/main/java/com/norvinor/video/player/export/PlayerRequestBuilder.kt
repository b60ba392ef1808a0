/*
 * Collects playback options through chained with-calls, each returning the same builder, so a
 * caller can configure one request in a single expression before passing it to
 * PlayerExportService.play. The with-methods are public while reads are internal, so only code in
 * this module reads the options back.
 */
package com.norvinor.video.player.export

class PlayerRequestBuilder {
    internal var videoUrl: String? = null
        private set
    internal var pageSource: String? = null
        private set
    internal var pageName: String? = null
        private set
    private var tag: String? = null
    internal var autoPlay: Boolean = false
        private set
    /**
     * Stored as given, with no range check here.
     */
    internal var orientation: Int = 0
        private set
    internal var bufferSize: Int = 0
        private set
    /**
     * Defaults to 0, so playback starts from the beginning unless withStartPosition is called.
     */
    internal var startPosition: Long = 0
        private set
    private var videoId: String? = null
    // 封面图地址
    private var cover: String? = null
    private var title: String? = null
    private var width: Int = 0
    private var height: Int = 0
    private var loopPlayback: Boolean = false

    internal fun getCover() = cover

    internal fun getTitle() = title

    internal fun getWidth() = width

    internal fun getHeight() = height

    internal fun getLoopPlayback() = loopPlayback

    /**
     * Each with-method changes this instance and returns it, so reusing one builder for a second
     * request carries over every earlier value.
     */
    fun withVideoId(videoId: String?) = this.apply {
        this.videoId = videoId
    }

    fun withCover(cover: String?) = this.apply {
        this.cover = cover
    }

    fun withWidth(width: Int) = this.apply {
        this.width = width
    }

    fun withHeight(height: Int) = this.apply {
        this.height = height
    }

    fun withVideoUrl(videoUrl: String?) = this.apply {
        this.videoUrl = videoUrl
    }

    fun withPageName(pageName: String) = this.apply {
        this.pageName = pageName
    }

    fun withTag(tag: String) = this.apply {
        this.tag = tag
    }

    fun withAutoPlay(autoPlay: Boolean) = this.apply {
        this.autoPlay = autoPlay
    }

    fun withOrientation(orientation: Int) = this.apply {
        this.orientation = orientation
    }

    fun withBufferSize(bufferSize: Int) = this.apply {
        this.bufferSize = bufferSize
    }

    fun withStartPosition(startPosition: Long) = this.apply {
        this.startPosition = startPosition
    }
}
