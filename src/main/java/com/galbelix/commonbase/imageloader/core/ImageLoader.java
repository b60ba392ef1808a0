package com.galbelix.commonbase.imageloader.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads a picture (URL or file path) into an ImageView through Glide:
 * {@code ImageLoader.with(view).radius(px).load(url).into(view)}.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static Request with(View view) {
        return new Request(view.getContext());
    }

    public static final class Request {
        private final Context context;
        private String url;
        private int radius;
        private int placeholder;
        private DiskCacheStrategy diskCacheStrategy;
        private boolean skipMemoryCache;
        private boolean circleCrop;
        private int size;

        Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        /** Rounds the corners by this many pixels (the picture is centre-cropped first). */
        public Request radius(int radius) {
            this.radius = radius;
            return this;
        }

        /** Shown while loading and when the picture cannot be had. */
        public Request placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Request diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        /** For a file rewritten under the same path: always read it afresh. */
        public Request skipMemoryCache() {
            this.skipMemoryCache = true;
            return this;
        }

        /** Crops the picture to a circle. */
        public Request circleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        /** Loads the picture at this many pixels square. */
        public Request size(int size) {
            this.size = size;
            return this;
        }

        public void into(View target) {
            RequestBuilder<Drawable> request = Glide.with(context).load(url).skipMemoryCache(skipMemoryCache);
            if (placeholder != 0) {
                request = request.placeholder(placeholder).error(placeholder);
            }
            if (diskCacheStrategy != null) {
                request = request.diskCacheStrategy(diskCacheStrategy);
            }
            if (circleCrop) {
                request = request.circleCrop();
            } else if (radius > 0) {
                request = request.transform(new CenterCrop(), new RoundedCorners(radius));
            }
            if (size > 0) {
                request = request.override(size);
            }
            request.into((ImageView) target);
        }
    }
}
