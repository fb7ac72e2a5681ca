/*
 * Subclasses AppGlideModule without overrides, so Glide's default configuration stays unchanged.
 */
package com.zalronia.shakequickly;

import com.bumptech.glide.module.AppGlideModule;

public class GlideGlobalConfig extends AppGlideModule {
}
