/*
 * Lazily builds and then reuses two image loader display options, one with a default live picture
 * and one with a default head picture. Each option shows its placeholder while loading, for an
 * empty URI and on failure. Each also caches images in memory and on disk.
 */
package com.quamevia.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quamevia.ui.R;

/**
 * Universal Image Loader display options: live pictures and head pictures.
 */
public class Options {
	private static DisplayImageOptions options;
	private static DisplayImageOptions headOptions;

	public static DisplayImageOptions getOptions() {
		if (options == null)
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
					.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
					.cacheInMemory(true).cacheOnDisk(true).build();
		return options;
	}

	public static DisplayImageOptions getHeadOptions() {
		if (headOptions == null)
			headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
					.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
					.cacheInMemory(true).cacheOnDisk(true).build();
		return headOptions;
	}
}
