package com.norvinor.video.publish

import com.galbelix.commonbase.model.ImageModel

/** The pictures picked in the album screens, in pick order; each picked one is marked selected. */
object SelectedImageStore {
    private val images = ArrayList<ImageModel>()

    fun select(image: ImageModel) {
        if (!images.contains(image)) {
            images.add(image)
        }
        image.isSelect = true
    }

    fun deselect(image: ImageModel) {
        images.remove(image)
        image.isSelect = false
    }

    fun clear() {
        images.forEach { it.isSelect = false }
        images.clear()
    }
}
