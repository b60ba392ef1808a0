package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Static entry point shaped like Glide's generated GlideApp: with(Context) returns the
 * RequestManager that Glide keeps for that context.
 */
public final class ImageRequests {

    private ImageRequests() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
