package com.norvinor.video.player.export

/**
 * Every with* call returns this same builder for chaining. Fields can be set only here and read
 * within the module. Unset values stay null, false or 0.
 */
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
    internal var orientation: Int = 0
        private set
    internal var bufferSize: Int = 0
        private set
    internal var startPosition: Long = 0
        private set

    fun withVideoUrl(videoUrl: String) = this.apply {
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
