/*
 * Decodes a ParcelFileDescriptor into a pooled bitmap resource by taking a video frame with
 * VideoFrameDecoder. The short constructor uses a new VideoFrameDecoder with its default frame
 * time, and the long one lets another decoder be supplied.
 */
package bitmap.codec;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.DecodeFormat;

import codec.ResourceDecoder;
import resource.Resource;
import pool.BitmapPool;

import java.io.IOException;

public class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap>
{
    private final VideoFrameDecoder videoDecoder;
    private final BitmapPool bitmapPool;
    private DecodeFormat decodeFormat;

    public FileDescriptorBitmapDecoder(BitmapPool bitmapPool, DecodeFormat decodeFormat)
    {
        this(new VideoFrameDecoder(), bitmapPool, decodeFormat);
    }


    @Override
    public Resource<Bitmap> decode(ParcelFileDescriptor source, int width, int height) throws IOException {
        // Width, height and format are passed on but not applied by VideoFrameDecoder. So the
        // bitmap keeps the frame's own size, and source is already closed when this returns.
        Bitmap bitmap = videoDecoder.decode(source, bitmapPool, width, height, decodeFormat);
        return PooledBitmap.obtain(bitmap, bitmapPool);
    }


    @Override
    public String getId() {
        return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
    }

    public FileDescriptorBitmapDecoder(VideoFrameDecoder videoDecoder, BitmapPool bitmapPool,
            DecodeFormat decodeFormat)
    {
        this.videoDecoder = videoDecoder;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }
}
