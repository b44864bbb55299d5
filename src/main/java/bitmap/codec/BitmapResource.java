/*
 * Wraps a BitmapContainer as a resource. Its size is the byte count of the bitmap, and recycling
 * hands that bitmap back to the pool instead of freeing it.
 */
package bitmap.codec;

import app.drawable.DrawableWrapper;
import util.Util;
import pool.BitmapPool;

public class BitmapResource extends DrawableWrapper<BitmapContainer> {
    private final BitmapPool bitmapPool;

    public BitmapResource(BitmapContainer drawable, BitmapPool bitmapPool) {
        super(drawable);
        this.bitmapPool = bitmapPool;
    }

    @Override
    public void recycle() {
        this.bitmapPool.put(this.drawable.getBitmap());
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(this.drawable.getBitmap());
    }
}
