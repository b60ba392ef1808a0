package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Both into overloads ignore their argument and return null, so callers that use the returned
 * value must handle null.
 */
public class NoOpRequestBuilder<TransT> extends RequestBuilder<TransT> {
    public NoOpRequestBuilder(Glide glide, RequestManager requestManager, Class<TransT> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override // com.bumptech.glide.RequestBuilder
    public ViewTarget<ImageView, TransT> into(ImageView imageView) {
        return null;
    }

    @Override // com.bumptech.glide.RequestBuilder
    public <Y extends Target<TransT>> Y into(Y target) {
        return null;
    }
}
