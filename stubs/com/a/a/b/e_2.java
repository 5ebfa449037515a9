package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for Universal Image Loader's ImageLoaderConfiguration and its builder (e_2.a) under the
 * shrunk names the decompiled code calls; wraps UIL's own configuration.
 */
public final class e_2 {

    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** ImageLoaderConfiguration.Builder. */
    public static class a {

        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** memoryCache. */
        public a a(com.a.a.a.b.a.b memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        /** diskCacheFileNameGenerator. */
        public a a(com.a.a.a.a.b.b fileNameGenerator) {
            builder.diskCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        /** build. */
        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
