package com.galbelix.ad

/**
 * The ad's cover image: URL and pixel size.
 */
class AdSource(val url: String, val width: Int, val height: Int)
