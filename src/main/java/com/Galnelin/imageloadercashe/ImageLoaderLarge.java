/*
 * Configures an ImageLoader that targets 1024 pixels on the shorter side.
 */
package com.Galnelin.imageloadercashe;

import android.content.Context;

/** ImageLoader for post pictures and video posters. */
public class ImageLoaderLarge extends ImageLoader {
	public ImageLoaderLarge(Context context) {
		super(context, 1024);
	}
}
