package com.midanor.zhujiang.util;

import android.content.Context;

/**
 * The member center's own ImageDownLoader (the avatar), with its own memory cache.
 */
public class ImageDownLoader2 extends ImageDownLoader {

	public interface onImageLoaderListener extends ImageDownLoader.onImageLoaderListener {
	}

	public ImageDownLoader2(Context context) {
		super(context);
	}
}
