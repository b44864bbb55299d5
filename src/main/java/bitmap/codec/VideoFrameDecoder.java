package bitmap.codec;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.DecodeFormat;

import pool.BitmapPool;

import java.io.IOException;

public class VideoFrameDecoder implements FrameDecoder<ParcelFileDescriptor>
{
    private static final RetrieverFactory DEFAULT_FACTORY = new RetrieverFactory();

    private RetrieverFactory retrieverFactory;
    /**
     * Time in microseconds. The default of -1 means no specific time is requested.
     */
    private int frameTimeUs;

    public VideoFrameDecoder()
    {
        this(DEFAULT_FACTORY, -1);
    }

    /**
     * Extracts one video frame: at frameTimeUs when it is non-negative, else at the retriever's
     * default time. The pool, size and format arguments are not used. The retriever is released
     * and the descriptor closed even when no frame can be taken, and the result is null when no
     * frame can be retrieved.
     */
    public Bitmap decode(ParcelFileDescriptor resource, BitmapPool bitmapPool, int outWidth, int outHeight, DecodeFormat decodeFormat)
            throws IOException
    {
        MediaMetadataRetriever mediaMetadataRetriever = retrieverFactory.create();
        Bitmap frameBitmap = null;
        try
        {
            mediaMetadataRetriever.setDataSource(resource.getFileDescriptor());
            if (frameTimeUs >= 0)
            {
                frameBitmap = mediaMetadataRetriever.getFrameAtTime(frameTimeUs);
            }
            else
            {
                frameBitmap = mediaMetadataRetriever.getFrameAtTime();
            }
        }
        finally
        {
            mediaMetadataRetriever.release();
            resource.close();
        }
        return frameBitmap;
    }

    VideoFrameDecoder(RetrieverFactory factory, int frameTimeUs)
    {
        retrieverFactory = factory;
        this.frameTimeUs = frameTimeUs;
    }

    /**
     * Creates retrievers. The package-private constructor accepts a different factory.
     */
    static class RetrieverFactory
    {
        public MediaMetadataRetriever create()
        {
            return new MediaMetadataRetriever();
        }
    }
}
