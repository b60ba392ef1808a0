/*
 * Sorts media items into named folders for a picker. collectFolders walks the images once, filing
 * each into the folder named by MediaSelectActivity.currentFolderName and then into either a
 * shared video folder or a folder named after its parent directory. findOrCreateFolder does each
 * name lookup and appends new folders to the same list, so a list passed in is changed in place
 * and returned. The video folder is looked up without being added, and if it is still absent at
 * the end it is inserted at index 1.
 */
package com.norvinor.video.publish.media;

import android.text.TextUtils;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.activity.MediaSelectActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.galbelix.commonbase.model.Folder;
import com.galbelix.commonbase.model.ImageModel;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 对文件夹进行收集及处理。
 */
public class FolderCollector {
    /**
     * Hot-patch hook shared by the static methods here. Each call passes null as the target, with
     * a number that differs per method.
     */
    public static ChangeQuickRedirect patchRedirect;

    public static ArrayList<Folder> collectFolders(ArrayList<Folder> originFolders, ArrayList<ImageModel> images) {
        AppMethodBeat.i(16497);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originFolders, images}, null, patchRedirect, true, 1457, new Class[]{ArrayList.class, ArrayList.class}, ArrayList.class);
        if (proxyResult.isSupported) {
            ArrayList patched = (ArrayList) proxyResult.result;
            AppMethodBeat.o(16497);
            return patched;
        }
        // The caller's list is reused, not copied. A null list is replaced by a new one, so the
        // unpatched result is never null.
        ArrayList<Folder> folders = originFolders;
        if (folders == null) {
            folders = new ArrayList<>();
        }
        // Looks up the video folder without adding it. When missing, this is a detached Folder
        // that can collect videos before it is placed in the list.
        Folder videoFolder = findOrCreateFolder(AppContext.getContext().getString(R.string.folder_video), folders, false);

        if (images != null && !images.isEmpty()) {
            for (int i = 0, size = images.size(); i < size; i++) {
                ImageModel image = images.get(i);

                // Every image, photo or video, also goes into the current folder, which is
                // appended the first time it is missing.
                findOrCreateFolder(MediaSelectActivity.currentFolderName, folders, true).addImage(image);

                String imagePath = image.getPath();
                if (image.isVideo()) {
                    videoFolder.addImage(image);
                } else {
                    // For example, "/sdcard/DCIM/Camera/a.jpg" is filed into the folder named
                    // "Camera", which is created and appended the first time that name appears.
                    findOrCreateFolder(parentDirName(imagePath), folders, true)
                            .addImage(image);
                }
            }
        }

        // 视频文件夹尚未加入时，将其添加到第一个文件夹之后的位置
        if (folders.size() >= 1 && !folders.contains(videoFolder)) {
            // For example, an empty list and one photo at "/sdcard/DCIM/Camera/a.jpg" give
            // [current, Camera], and the video folder then lands between them. An empty result
            // gets no video folder, while a non-empty one gets it even when it holds no videos.
            folders.add(1, videoFolder);
        }

        AppMethodBeat.o(16497);
        return folders;
    }

    /**
     * 获取文件路径所在的文件夹名
     *
     * @param imagePath 文件路径
     * @return 文件夹名
     */
    private static String parentDirName(String imagePath) {
        AppMethodBeat.i(16498);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, null, patchRedirect, true, 1458, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            String patched = (String) proxyResult.result;
            AppMethodBeat.o(16498);
            return patched;
        }
        // A null or empty path skips the split and returns "".
        if (!TextUtils.isEmpty(imagePath)) {
            // String.split takes a regex, so a backslash separator has to be escaped as "\\\\",
            // while a slash is used as is.
            String[] dirs = imagePath.split(File.separatorChar == '\\' ? "\\\\" : File.separator);
            // For example, "/sdcard/DCIM/a.jpg" splits into ["", "sdcard", "DCIM", "a.jpg"],
            // giving "DCIM". A bare "a.jpg" has one part and falls through to "".
            if (dirs.length >= 2) {
                String dirName = dirs[dirs.length - 2];
                AppMethodBeat.o(16498);
                return dirName;
            }
        }
        AppMethodBeat.o(16498);
        return "";
    }

    /**
     * 从列表中查找文件夹，如果找不到则新建文件夹
     *
     * @param createIfNot 如果找不到是否直接创建
     */
    public static Folder findOrCreateFolder(String name, List<Folder> folders, boolean createIfNot) {
        AppMethodBeat.i(16499);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, folders, new Byte(createIfNot ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 1459, new Class[]{String.class, List.class, Boolean.TYPE}, Folder.class);
        if (proxyResult.isSupported) {
            Folder patched = (Folder) proxyResult.result;
            AppMethodBeat.o(16499);
            return patched;
        }
        // Linear scan in which the first folder whose name equals name wins, so duplicate names
        // resolve to the earliest one. name must be non-null whenever the list has entries.
        if (folders != null && !folders.isEmpty()) {
            for (int j = 0, numFolders = folders.size(); j < numFolders; j++) {
                Folder folder = folders.get(j);
                if (name.equals(folder.getName())) {
                    AppMethodBeat.o(16499);
                    return folder;
                }
            }
        }

        // Reached only when nothing matched. The new folder joins the list only when the list is
        // non-null and createIfNot is set; otherwise it is returned detached.
        final Folder folder = new Folder(name);
        if (folders != null && createIfNot) {
            folders.add(folder);
        }
        AppMethodBeat.o(16499);
        return folder;
    }
}
