/*
 * Inherits all DefaultPlaybackListener callbacks unchanged; VideoPlayer registers one instance
 * with PlaybackListenerDispatcher.
 */
package com.norvinor.video.player

import com.belralin.playersdk.videoplayer.events.DefaultPlaybackListener

class VideoPlayerListener : DefaultPlaybackListener()
