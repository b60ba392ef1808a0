package com.galbelix.commonbase.util;

import android.text.TextUtils;

import com.galbelix.commonbase.R;
import com.galbelix.commonbase.model.Folder;
import com.galbelix.commonbase.model.ImageModel;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sorts picked-from media into the album folders the pickers show.
 */
public class ImageUploadUtils {

    /**
     * Adds each image to the folder named currentFolderName, and to the videos folder (videos) or
     * the folder of its directory (pictures). An image already in a folder is not added again.
     * The videos folder stands second in the list. Returns originFolders, or a new list for null.
     */
    public static ArrayList<Folder> splitFolders(ArrayList<Folder> originFolders, ArrayList<ImageModel> images,
                                                 String currentFolderName) {
        ArrayList<Folder> folders = originFolders == null ? new ArrayList<>() : originFolders;
        String videoFolderName = AppContext.getContext().getString(R.string.folder_video);
        Folder videoFolder = findFolder(videoFolderName, folders, false);
        if (images != null) {
            for (ImageModel image : images) {
                addOnce(findFolder(currentFolderName, folders, true), image);
                if (image.isVideo()) {
                    addOnce(videoFolder, image);
                } else {
                    addOnce(findFolder(parentDirName(image.getPath()), folders, true), image);
                }
            }
        }
        if (!folders.isEmpty() && !folders.contains(videoFolder)) {
            folders.add(1, videoFolder);
        }
        return folders;
    }

    /** The first folder with this name; else a new one, added to the list when create is set. */
    public static Folder findFolder(String name, List<Folder> folders, boolean create) {
        for (Folder folder : folders) {
            if (TextUtils.equals(name, folder.getName())) {
                return folder;
            }
        }
        Folder folder = new Folder(name);
        if (create) {
            folders.add(folder);
        }
        return folder;
    }

    private static void addOnce(Folder folder, ImageModel image) {
        if (!folder.getImages().contains(image)) {
            folder.addImage(image);
        }
    }

    /** "/sdcard/DCIM/Camera/a.jpg" gives "Camera". */
    private static String parentDirName(String path) {
        File parent = path == null ? null : new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }
}
