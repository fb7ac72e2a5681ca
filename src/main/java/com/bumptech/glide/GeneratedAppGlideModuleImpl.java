/*
 * Forwards each of Glide's app-module hooks to one GlideGlobalConfig created with the wrapper, so
 * options, component registration and the manifest-parsing flag all come from it. It excludes no
 * other modules. It also hands Glide a GeneratedRequestManagerFactory, so every request manager
 * built afterwards is a GlideRequests, which is what lets GlideApp.with cast its result.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalronia.shakequickly.GlideGlobalConfig;

import java.util.Collections;
import java.util.Set;

/**
 * Glide 按类名查找的 AppGlideModule 包装（代替注解处理器生成的类），转发给 GlideGlobalConfig
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor and reused by every forwarded call.
     */
    private final GlideGlobalConfig appGlideModule;

    public GeneratedAppGlideModuleImpl() {
        appGlideModule = new GlideGlobalConfig();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module classes are excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
