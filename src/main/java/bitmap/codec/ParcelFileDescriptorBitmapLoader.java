/*
 * Assembles the four codecs used to load bitmaps from ParcelFileDescriptors. These are a file
 * decoder built from FileStreamDecoder and BitmapDecoderFactory, a descriptor decoder that takes
 * video frames, a BitmapEncoder for results, and a source encoder from EncoderFactory. All four
 * are built once in the constructor, and each getter returns its field.
 */
package bitmap.codec;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import app.filesource.FileStreamDecoder;
import com.bumptech.glide.load.DecodeFormat;
import encoder.EncoderFactory;
import provider.LoaderPair;
import codec.DataEncoder;
import codec.ResourceDecoder;
import codec.ResourceEncoder;
import pool.BitmapPool;

import java.io.File;

public class ParcelFileDescriptorBitmapLoader implements LoaderPair<ParcelFileDescriptor, Bitmap>
{
    private final ResourceDecoder<File, Bitmap> fileDecoder;
    private final FileDescriptorBitmapDecoder descriptorDecoder;
    private final BitmapEncoder bitmapEncoder;
    private final DataEncoder<ParcelFileDescriptor> descriptorEncoder;
    
    public ParcelFileDescriptorBitmapLoader(BitmapPool bitmapPool, DecodeFormat decodeFormat)
    {
        // The same pool and decode format are passed to both decoders, the file one here and the
        // descriptor one below.
        fileDecoder = new FileStreamDecoder<Bitmap>(new BitmapDecoderFactory(bitmapPool, decodeFormat));
        descriptorDecoder = new FileDescriptorBitmapDecoder(bitmapPool, decodeFormat);
        bitmapEncoder = new BitmapEncoder();
        descriptorEncoder = EncoderFactory.create();
    }


    @Override
    public ResourceDecoder<File, Bitmap> getFileDecoder() {
        return fileDecoder;
    }


    @Override
    public ResourceEncoder<Bitmap> getResourceEncoder() {
        return bitmapEncoder;
    }


    @Override
    public DataEncoder<ParcelFileDescriptor> getSourceEncoder() {
        return descriptorEncoder;
    }


    @Override
    public ResourceDecoder<ParcelFileDescriptor, Bitmap> getSourceDecoder() {
        return descriptorDecoder;
    }
}
