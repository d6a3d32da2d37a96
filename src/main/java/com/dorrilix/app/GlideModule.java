/*
 * Registers the app-wide Glide module, from which Glide generates GlideApp.
 */
package com.dorrilix.app;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public final class GlideModule extends AppGlideModule { }
