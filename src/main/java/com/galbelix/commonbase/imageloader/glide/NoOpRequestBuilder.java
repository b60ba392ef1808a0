package com.galbelix.commonbase.imageloader.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d.a.h;
import com.bumptech.glide.d.a.i;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

/**
 * Both a overloads ignore their argument and return null, so callers that use the returned value
 * must handle null.
 */
public class NoOpRequestBuilder<TransT> extends j<TransT> {
    public NoOpRequestBuilder(c_2 glide, k requestManager, Class<TransT> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override // com.bumptech.glide.j
    public i<ImageView, TransT> a(ImageView imageView) {
        return null;
    }

    @Override // com.bumptech.glide.j
    public <Y extends h<TransT>> Y a(Y target) {
        return null;
    }
}
