package com.galbelix.ad

/**
 * Slot of a draw-feed ad in the feed; each position loads from its own code id.
 */
enum class AdPosition {
    FIRST,
    SECOND
}
