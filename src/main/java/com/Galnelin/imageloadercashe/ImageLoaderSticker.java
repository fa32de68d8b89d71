/*
 * Configures an ImageLoader whose decoded pictures target 256 pixels on the shorter side.
 */
package com.Galnelin.imageloadercashe;

import android.content.Context;

/** ImageLoader for stickers, coins and catalogue items. */
public class ImageLoaderSticker extends ImageLoader {
	public ImageLoaderSticker(Context context) {
		super(context, 256);
	}
}
