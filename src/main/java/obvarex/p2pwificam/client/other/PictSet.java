/*
 * Loads an image file as a smaller RGB_565 bitmap. It first reads only the image size to choose a
 * sample size, then decodes the file with those options.
 */
package obvarex.p2pwificam.client.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class PictSet {
	/**
	 * Decodes with setBitmapOption's options, scaled for the requested size, so 1920x1080 asked
	 * for 480x270 comes out at 480x270. Returns null if the file cannot be read or decoded.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		Bitmap bmp = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth, outHeight);
			bmp = BitmapFactory.decodeStream(bs, null, options);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return bmp;
	}

	/**
	 * Reads only the bounds, then sets inSampleSize to the average of the width and height ratios
	 * with integer division. For example, 1000x800 asked for 300x300 gives (3+2)/2 = 2. A zero
	 * size on either side keeps 1; a result of 0 is treated by BitmapFactory as 1.
	 */
	private static BitmapFactory.Options setBitmapOption(String file, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);

		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}

		// Must be cleared, or the second decode would again return only the bounds and no pixels.
		opt.inJustDecodeBounds = false;

		return opt;
	}

}
