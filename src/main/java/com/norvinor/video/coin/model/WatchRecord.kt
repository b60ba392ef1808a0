/*
 * Marks whether one document's viewing finished; equality and hashing use docId alone, so records
 * that differ only in that flag count as duplicates.
 */
package com.norvinor.video.coin.model

import android.text.TextUtils

data class WatchRecord(private val docId: String,
                  /**
                   * 是否已完成观看
                   */
                  var isRecordWatchComplete:Boolean) {

    // Records are identified by docId only
    override fun equals(other: Any?): Boolean {
        if (other !is WatchRecord) {
            return false
        }
        return TextUtils.equals(other.docId,docId)
    }

    /**
     * Keeping the mutable flag out of the hash lets it change while the record sits in a hash set.
     */
    override fun hashCode(): Int {
        return docId.hashCode()
    }

}
