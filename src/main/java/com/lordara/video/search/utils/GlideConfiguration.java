/*
 * Glide module that tells the builder to prefer the ARGB_8888 decode format, which uses more
 * memory per pixel and keeps full colour and alpha. It registers no extra components.
 */
package com.lordara.video.search.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    // Apply options to the builder here.
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
    // register ModelLoaders here.
  }
}
