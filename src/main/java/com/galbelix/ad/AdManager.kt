package com.galbelix.ad

import com.galbelix.ad.reward.AdServiceFactory

/**
 * The feed drops its cached ad services through this name; it is [AdServiceFactory].
 */
typealias AdManager = AdServiceFactory
