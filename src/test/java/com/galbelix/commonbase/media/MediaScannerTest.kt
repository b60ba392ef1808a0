/*
 * Verifies that MediaScanner reads the device media store and hands back its rows newest first,
 * with videos marked. A fake ContentProvider is registered under the MediaStore authority, so
 * every query the scanner makes gets three fixed rows. The test keeps the list passed to
 * onImagesLoaded and ignores the other listener callbacks.
 */
package com.galbelix.commonbase.media

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import com.galbelix.commonbase.model.Folder
import com.galbelix.commonbase.model.ImageModel
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaScannerTest {

    /** The device's media store, holding two pictures and a video. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers every query with the same three rows, whatever the selection or sort order,
         * built on the caller's projection so the values line up with the columns the scanner
         * asked for. The rows come out of order (100, 300, 200 in the first column) and the sort
         * argument o is ignored, so the expected c, b, a order can only come from sorting inside
         * the scanner.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val cursor = MatrixCursor(p)
            cursor.addRow(arrayOf<Any>(100L, "a.jpg", 1, "/sdcard/a.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
            cursor.addRow(arrayOf<Any>(300L, "c.mp4", 3, "/sdcard/c.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO))
            cursor.addRow(arrayOf<Any>(200L, "b.jpg", 2, "/sdcard/b.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun scanListsTheMediaStoreNewestFirst() {
        // Must run before startScan so the scanner's queries to MediaStore.AUTHORITY reach
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        var found: List<ImageModel>? = null
        val scanner = MediaScanner()
        scanner.addListener(object : ScanListener {
            override fun onImageFound(image: ImageModel) {}
            override fun onFolderFound(newFolder: Folder) {}
            // Only this callback matters to the test, since the scan hands over its finished list
            // here.
            override fun onImagesLoaded(imgs: ArrayList<ImageModel>) { found = imgs }
            override fun onImageChanged(imagePath: ImageModel) {}
            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        })
        scanner.startScan()
        // The scan finishes after startScan returns, so the test polls until the list arrives.
        waitUntil { found != null }
        assertEquals(listOf("/sdcard/c.mp4", "/sdcard/b.jpg", "/sdcard/a.jpg"), found!!.map { it.path })
        // Only c.mp4, whose row carries MEDIA_TYPE_VIDEO, comes back marked as a video.
        assertEquals(listOf(true, false, false), found!!.map { it.isVideo })
    }
}
