/*
 * Keeps one shared instance, created by the nested holder object, that tracks watched records and
 * the remaining reward rounds. Records live in a HashSet, so equals and hashCode decide
 * duplicates, and markDone and isDone find the stored equal record to set or read its flag. Each
 * setLimit call, including the one at construction, persists the value through CoinPrefs.
 */
package com.norvinor.video.coin.manager

import com.norvinor.video.coin.CoinPrefs
import com.norvinor.video.coin.model.WatchRecord

class CoinManager private constructor() {
    private var limit: Int = 400
    var count: Int = 0
    var ratio: Float = 0F

    init {
        setLimit(CoinPrefs.getRemainCircleTimes())
    }

    fun setLimit(count: Int) {
        this.limit = count
        CoinPrefs.setRemainCircleTimes(count)
    }

    //证明已经激励过了
    fun isDone(watchRecord: WatchRecord): Boolean {
        // Yields false for a record never passed to addItem.
        return items.firstOrNull { it == watchRecord }?.isRecordWatchComplete ?: false
    }

    fun markDone(watchRecord: WatchRecord) {
        items.find { it == watchRecord }?.isRecordWatchComplete = true
    }

    fun addItem(watchRecord: WatchRecord) {
        //防止循环加入数据
        if (items.contains(watchRecord)) {
            return
        }
        items.add(watchRecord)
    }

    fun hasLimit() = limit > 0

    private val items = HashSet<WatchRecord>()

    companion object {
        fun getInstance(): CoinManager {
            return InstanceHolder.getInstance()
        }

        object InstanceHolder {
            private val coinManager: CoinManager = CoinManager()
            fun getInstance() = coinManager
        }
    }
}
