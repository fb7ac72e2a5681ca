/*
 * Subclass of RequestOptions whose overrides only narrow the return type by casting the superclass
 * result, so chained calls keep the GlideOptions type.
 */
package com.zalronia.shakequickly;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * 对应生成的 GlideOptions：返回类型保持为 GlideOptions
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        // super.clone keeps the runtime class of this object, which is why the cast back to
        // GlideOptions is valid.
        return (GlideOptions) super.clone();
    }
}
