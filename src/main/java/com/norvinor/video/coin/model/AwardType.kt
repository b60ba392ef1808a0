package com.norvinor.video.coin.model

/**
 * Kind of a coin award, as the server names it (the carousel's "type", the guide award's query).
 * FAKE and DESC only mark rows the client makes itself.
 */
enum class AwardType {
    DEFAULT,
    FAKE,
    WATCH,
    BATTER,
    HIDE,
    MULTI,
    COMMENT,
    REWARD,
    DESC,
    NOVICE_EXTRA
}
