package com.lordara.video.search.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.lordara.video.search.utils.okhttp.OkHttpLoaders;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        // Do nothing.
    }

    /**
     * applyOptions leaves the builder as given; only this one acts, handing Glide an
     * OkHttpLoaders factory for the GlideUrl model class with InputStream data.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpLoaders.OkHttpFactory());
    }
}
