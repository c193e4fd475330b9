package com.midanor.zhujiang.util;

import android.content.Context;

/**
 * ImageDownLoader without the file cache: the picture (the member's avatar) comes from the network,
 * and is then kept only in this loader's memory cache.
 */
public class ImageDownLoader2 extends ImageDownLoader {

	public interface onImageLoaderListener extends ImageDownLoader.onImageLoaderListener {
	}

	public ImageDownLoader2(Context context) {
		super(context, false);
	}
}
