package com.lordara.video.search.utils;

import android.content.Context;

import com.bumptech.glide.d.a;
import com.bumptech.glide.g_2;
import com.lordara.video.search.utils.okhttp.OkHttpLoaders;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements a {
    @Override
    public void a(Context context, com.bumptech.glide.h glideBuilder) {
        // Do nothing.
    }

    /**
     * The first a override leaves the builder as given; only this one acts, handing Glide an
     * OkHttpLoaders factory for the d model class with InputStream data.
     */
    @Override
    public void a(Context context, g_2 glide) {
        glide.a(com.bumptech.glide.load.b.d.class, InputStream.class,
                new OkHttpLoaders.OkHttpFactory());
    }
}
