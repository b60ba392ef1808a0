/*
 * Looks up the PlayerExportService implementation registered under "/player" through the router.
 */
package com.norvinor.video.player.export

import com.sankuai.waimai.router.Router

/**
 * 对外提供播放器服务
 */
object PlayerProvider {
   fun player(): PlayerExportService = Router
       .getService(PlayerExportService::class.java, "/player")
}
