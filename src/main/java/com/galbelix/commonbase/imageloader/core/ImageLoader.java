package com.galbelix.commonbase.imageloader.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

        Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        /** The drawable shown until the picture is there (and in its place if it fails). */
        public Request placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** Rounds the corners by this many pixels (the picture is centre-cropped first). */
        public Request radius(int radius) {
            this.radius = radius;
            return this;
        }

        public void into(View target) {
            RequestBuilder<Drawable> request = Glide.with(context).load(url);
            if (placeholder != 0) {
                request = request.placeholder(placeholder);
            }
            if (radius > 0) {
                request = request.transform(new CenterCrop(), new RoundedCorners(radius));
            }
            request.into((ImageView) target);
        }
    }
}
