package com.galbelix.commonbase.media;

import com.galbelix.commonbase.model.Folder;
import com.galbelix.commonbase.model.ImageModel;

import java.util.ArrayList;

/**
 * It is optional to implement a ScanListener in order to get notification
 * They can be added with {@link MediaScanner#addListener(ScanListener)}
 */
public interface ScanListener {

    /**
     * called when a new image is found.
     */
    void onImageFound(ImageModel image);

    /**
     * called when a new folder is found
     */
    void onFolderFound(Folder newFolder);

    /**
     * called when a new local images list is found
     */
    void onImagesLoaded(ArrayList<ImageModel> imgs);

    /**
     * Receives an ImageModel, not a path string. MediaScanner calls onImagesLoaded, onComplete and
     * onError, but not this method, onImageFound or onFolderFound.
     */
    void onImageChanged(ImageModel imagePath);


    /**
     * triggered when the scan ends
     */
    void onComplete();

    /**
     * triggered when an error occurred during scan
     */
    void onError(Throwable e);
}
