package com.galbelix.commonbase.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galbelix.commonbase.model.ImageModel;
import com.xiaomi.bn.utils.coreutils.AppContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper class to asynchronously retrieve images and videos from the external MediaStore.
 * Registered implementations of {@link ScanListener} are notified with the results.
 */
public class MediaScanner {

    private static String[] durationColumns = new String[]{MediaStore.Video.Media.DURATION};
    private static String dataSelection = MediaStore.Video.Media.DATA + "=?";

    /**
     * Singleton reference of MediaScanner
     */
    public static class SingletonHolder {
        private static MediaScanner instance = new MediaScanner();
    }

    /**
     * Reference to last async task running
     */
    public Disposable disposable;

    /** What the next scan lists: 1 videos only, anything else pictures and videos. */
    private int sourceType;

    /**
     * Copy-on-write list: the notify loops iterate a snapshot, so a listener may add or remove
     * listeners inside a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ScanListener> listeners;

    public MediaScanner() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public static MediaScanner getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Adds a ScanListener for callbacks notification
     *
     * @param listener any non null implementation of {@link ScanListener}
     */
    public void addListener(ScanListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the listener
     *
     * @param listener a previously added {@link #addListener(ScanListener)}
     */
    public void removeListener(ScanListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies all listeners that a set of images has been found
     *
     * @param media List of {@link ImageModel}s found
     */
    private void notifyImagesFound(ArrayList<ImageModel> media) {
        // Every listener receives the same list instance, so changes one listener makes to it are
        // seen by the listeners after it.
        for (ScanListener listener : listeners) {
            listener.onImagesLoaded(media);
        }
    }

    /**
     * Notifies all listeners that an error occurred
     *
     * @param e Exception to notify
     */
    private void notifyError(Throwable e) {
        for (ScanListener listener : listeners) {
            listener.onError(e);
        }
    }

    /**
     * Notifies all listeners that the scan is complete
     */
    private void notifyComplete() {
        for (ScanListener listener : listeners) {
            listener.onComplete();
        }
    }

    /**
     * ends any previous scan if running, and starts a new task to search for images and videos in external storage
     */
    public void startAllImagesScan() {
        startAllImagesScan(0);
    }

    /**
     * As {@link #startAllImagesScan()}, listing videos only when sourceType is 1.
     */
    public void startAllImagesScan(int sourceType) {
        this.sourceType = sourceType;
        // Disposing the earlier subscription keeps it from delivering an older result after the
        // new scan starts.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        startScan();
    }


    /**
     * Does not cancel an earlier scan. Call startAllImagesScan when only the latest scan should
     * report.
     */
    public void startScan() {
        long millis = System.currentTimeMillis();
        // A failure reaches listeners through onError alone; onComplete is not called on that
        // path.
        disposable = queryImages(AppContext.getContext())
                // 在主线程处理结果
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅者的响应处理
                .subscribe((ArrayList<ImageModel> images) ->
                                onScanned(millis, images),
                        throwable -> notifyError(throwable)
                );
    }

    /** End media scan
     * @param millis the time in millis when the task started
     * @param images the list of {@link ImageModel}s found
     */
    private void onScanned(long millis, ArrayList<ImageModel> images) throws Exception {
        sortAndDispatch(millis, images);
    }

    private static int compareByTime(ImageModel x, ImageModel y) {
        // Sorts by time, newest first: x=100 and y=200 give 100, so y sorts before x.
        return (int) (y.getTime() - x.getTime());
    }

    private void sortAndDispatch(long millis, ArrayList<ImageModel> images) {
        // Sort by date added, newest first, before send list
        Collections.sort(images, (x, y) -> compareByTime(x, y));
        notifyImagesFound(images);
        // Listeners always get onImagesLoaded before onComplete, even when the list is empty.
        notifyComplete();
    }

    private Observable<ArrayList<ImageModel>> queryImages(Context context) {
        int type = sourceType;
        return Observable.just(MediaStore.Files.getContentUri("external"))
                .subscribeOn(Schedulers.io())
                .map((Uri uri) -> readImages(context, uri, type))
                ;
    }

    private static ArrayList readImages(Context context, Uri queryUri, int sourceType) throws Exception {
        // These two values fill the two MEDIA_TYPE placeholders in the selection, in that order;
        // for videos only, both name the video type.
        String[] selectionArgs = new String[]{String.valueOf(sourceType == 1 ? 3 : 1), String.valueOf(3)};
        Cursor c = context.getContentResolver()
                .query(queryUri,
                        new String[]{
                                MediaStore.Files.FileColumns.DATE_ADDED,
                                MediaStore.Files.FileColumns.DISPLAY_NAME,
                                MediaStore.Files.FileColumns._ID,
                                MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.MEDIA_TYPE
                        }, "(" + MediaStore.Files.FileColumns.MEDIA_TYPE
                                + "=?"
                        + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE
                                + "=?)"

                                + " AND " + MediaStore.MediaColumns.SIZE + ">0",

                        selectionArgs, null);
        ArrayList<ImageModel> images = new ArrayList<>();
        // A null cursor yields an empty list rather than an error.
        while (c != null && c.moveToNext()) {
            String imagePath = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            // Skip entries without a file path
            if (TextUtils.isEmpty(imagePath)) {
                continue;
            }
            String displayName = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
            long time = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
            int fileType = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
            ImageModel model = new ImageModel(imagePath, time, displayName);
            // Any row whose type is not MEDIA_TYPE_VIDEO is marked as not a video.
            model.setIsVideo(fileType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            images.add(model);
        }
        if (c != null) {
            c.close();
        }
        return images;
    }

    //拿到video时长
    public long getVideoDuration(Context context, String videoPath) {
        // Returns 0 when the path is empty or when no video row has exactly this DATA value.
        long duration = 0;
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }

        Cursor c = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                durationColumns,
                dataSelection,
                new String[]{videoPath}, null);

        if (c != null && c.moveToFirst()) {
            // Read as an int and widened to the long return value.
            duration = c.getInt( c.getColumnIndexOrThrow( MediaStore.Video.Media.DURATION ) );
        }
        if (c != null) {
            c.close();
        }
        return duration;
    }

}
