package com.galbelix.commonbase.imageloader.glide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 将图片下载状态分发给已注册的监听器
 * </p>
 */
public class ImageLoadDispatcher {
    private List<ImageLoadListener> listeners;

    public ImageLoadDispatcher() {
        // CopyOnWriteArrayList lets a listener register or unregister during a notify: each loop
        // walks a snapshot, so no ConcurrentModificationException.
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * <p>
     * 通知下载开始，让外部能够知道，图片开始下载
     * </p>
     *
     * @param url 图片地址
     */
    public void notifyStart(String url) {
        // listeners 是线程安全的
        for (ImageLoadListener listener : listeners) {
            // A listener that throws stops the loop, so later listeners miss this event.
            listener.onStart(url);
        }
    }

    /**
     * <p>
     * 通知下载进度，让外部能够知道，图片当前的下载进度
     * </p>
     *
     * @param url      图片地址
     * @param progress 图片进度
     */
    public void notifyProgress(String url, int progress) {
        // listeners 是线程安全的
        for (ImageLoadListener listener : listeners) {
            listener.onProgress(url, progress);
        }
    }

    /**
     * <p>
     * 通知下载结束，让外部能够知道，图片下载完毕
     * </p>
     *
     * @param url 图片地址
     */
    public void notifyEnd(String url) {
        // listeners 是线程安全的
        for (ImageLoadListener listener : listeners) {
            listener.onEnd(url);
        }
    }
}
