/*
 * Configures an ImageLoader targeting 128 pixels on the shorter side.
 */
package com.Galnelin.imageloadercashe;

import android.content.Context;

/** ImageLoader for avatars. */
public class ImageLoaderSmall extends ImageLoader {
	public ImageLoaderSmall(Context context) {
		super(context, 128);
	}
}
