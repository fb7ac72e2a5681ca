/*
 * Static entry point that casts Glide.with's result to GlideRequests; the cast holds only because
 * the module wrapper installs GeneratedRequestManagerFactory.
 */
package com.zalronia.shakequickly;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Glide 入口（对应注解处理器生成的 GlideApp），返回 {@link GlideRequests}
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
