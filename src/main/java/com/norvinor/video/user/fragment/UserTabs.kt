/*
 * Holds the user page's three tab titles as a read-only list.
 */
package com.norvinor.video.user.fragment

import java.util.Collections

object UserTabs {
    @JvmField
    val tabTitles: List<String> = Collections.unmodifiableList(listOf<String>("作品", "打赏", "追剧"))
}
