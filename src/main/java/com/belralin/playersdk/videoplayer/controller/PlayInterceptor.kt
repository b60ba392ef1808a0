/*
 * Callback that VideoView.setPlayerInterceptor hands to the player; shouldIntercept returns a yes
 * or no answer.
 */
package com.belralin.playersdk.videoplayer.controller

interface PlayInterceptor {
    fun shouldIntercept(): Boolean
}
