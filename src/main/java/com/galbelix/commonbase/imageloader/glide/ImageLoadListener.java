package com.galbelix.commonbase.imageloader.glide;

/**
 * Receives the download state of images, as sent by ImageLoadDispatcher. Every call names the
 * image by its URL.
 */
public interface ImageLoadListener {

    /** The image's response has arrived and its body starts to download. */
    void onStart(String url);

    /** Download progress in percent, 0 to 100. Sent only when the body length is known. */
    void onProgress(String url, int progress);

    /** The body has been read to its end, or closed before that. */
    void onEnd(String url);
}
