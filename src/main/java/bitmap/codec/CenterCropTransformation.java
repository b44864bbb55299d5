/*
 * Center-crop transformation. It takes a target-sized bitmap from the pool as a drawing buffer,
 * lets BitmapTransforms crop into it, and returns the buffer if it went unused.
 */
package bitmap.codec;

import android.graphics.Bitmap;

import pool.BitmapPool;

public class CenterCropTransformation extends BitmapTransformation {
    public CenterCropTransformation(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
        // A source with a null config falls back to ARGB_8888, so the pool request always carries
        // a config.
        Bitmap toReuse = bitmapPool.get(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap transformed = BitmapTransforms.centerCrop(toReuse, toTransform, outWidth, outHeight);
        // If centerCrop did not draw into the pooled bitmap, that bitmap goes back to the pool. It
        // is recycled only when the pool refuses it.
        if (toReuse != null && toReuse != transformed && !bitmapPool.put(toReuse)) {
            toReuse.recycle();
        }

        return transformed;
    }

    @Override
    public String getId() {
        return "CenterCrop.com.bumptech.glide.load.resource.bitmap";
    }
}
