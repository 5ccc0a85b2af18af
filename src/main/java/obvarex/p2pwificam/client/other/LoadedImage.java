/*
 * Wraps one Bitmap, which other code reads back through getBitmap.
 */
package obvarex.p2pwificam.client.other;

import android.graphics.Bitmap;

public class LoadedImage {
	Bitmap mBitmap;
	LoadedImage(Bitmap bitmap){
		mBitmap=bitmap;
	}
	public Bitmap getBitmap(){
	return mBitmap;	
	}
}
