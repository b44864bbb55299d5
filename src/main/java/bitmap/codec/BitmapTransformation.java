/*
 * Base for bitmap transformations. transform validates the requested size, resolves it against the
 * source bitmap and calls the subclass's transformBitmap with the shared pool. A newly produced
 * bitmap is then wrapped as a pooled resource.
 */
package bitmap.codec;

import android.graphics.Bitmap;

import util.Util;
import codec.Transformation;
import resource.Resource;
import pool.BitmapPool;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;

    public BitmapTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        } else {
            Bitmap toTransform = resource.get();
            // Integer.MIN_VALUE passes validation as the keep-original marker named in the
            // message. For example, a 640x480 source with outWidth MIN_VALUE and outHeight 200
            // gives a 640x200 target.
            int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
            int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
            Bitmap transformed = this.transformBitmap(this.bitmapPool, toTransform, targetWidth, targetHeight);
            // When transformBitmap hands back the same bitmap, the input resource is returned as
            // is rather than wrapped again.
            return !toTransform.equals(transformed) ? PooledBitmap.obtain(transformed, this.bitmapPool) : resource;
        }
    }

    protected abstract Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight);
}
