/*
 * Decodes an image file into a bitmap, at full size or downsampled, and returns null for a null or
 * blank path.
 */
package com.branefen.core_architecture.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	
	private final String tag = ImageUtils.class.getSimpleName();
	
	public Bitmap getBitmapFromPath(String photoFile) {
		Bitmap bitmap = null;
		if(photoFile != null && !photoFile.trim().equals("")) {
			bitmap = BitmapFactory.decodeFile(photoFile);
		}
		return bitmap;
	}
	
	/**
	 * inSampleSize 4, for example, cuts width and height to about a quarter each.
	 */
	public Bitmap getBitmapFromPath(final String photoFile, int sampleSize) {
		Bitmap bitmap = null;
		if(photoFile != null && !photoFile.trim().equals("")) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = sampleSize;
	        bitmap = BitmapFactory.decodeFile(photoFile, opt);
		}
		return bitmap;
	}
	
	
}
