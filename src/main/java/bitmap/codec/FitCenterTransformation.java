/*
 * Fit-center transformation whose work is done by BitmapTransforms.fitCenter with the shared pool.
 * getId returns a fixed identifying string.
 */
package bitmap.codec;

import android.graphics.Bitmap;

import pool.BitmapPool;

public class FitCenterTransformation extends BitmapTransformation {
    public FitCenterTransformation(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapTransforms.fitCenter(toTransform, bitmapPool, outWidth, outHeight);
    }

    @Override
    public String getId() {
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }
}
