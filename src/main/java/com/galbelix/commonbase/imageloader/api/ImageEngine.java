/*
 * Contract for the loading backend: one-time setup, cache lookup by URL, showing a LoadRequest in
 * its view, and downloading one to a File through a Future.
 */
package com.galbelix.commonbase.imageloader.api;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;
import com.galbelix.commonbase.imageloader.manager.LoadRequest;

import java.io.File;
import java.util.concurrent.Future;

public interface ImageEngine {
    void init(Context context, int size, MemoryCategory level, boolean isCacheEnabled);

    boolean isCached(String url);

    void display(LoadRequest request);

    Future<File> download(LoadRequest request);
}
