package com.galbelix.ad

/**
 * The feed binds ad views through this name; it is the ad's [AdRenderer].
 */
typealias IAdInteractionProvider = AdRenderer
