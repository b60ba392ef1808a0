package com.galbelix.ad

/**
 * Download state of an app ad. INSTALL: the package is downloaded and waits to be installed.
 */
enum class AdState {
    IDLE,
    ACTIVE,
    PAUSED,
    FAILED,
    INSTALL,
    INSTALLED
}
