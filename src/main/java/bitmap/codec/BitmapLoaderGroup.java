/*
 * Combines an InputStream loader and a ParcelFileDescriptor loader into one loader pair for
 * ImageSource inputs. The constructor builds all four parts once. The bitmap encoder and the file
 * decoder come straight from the stream loader. The source encoder and the source decoder wrap the
 * matching parts of both loaders. The getters only return these fields.
 */
package bitmap.codec;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import model.ImageSource;
import model.ImageSourceLoader;
import provider.LoaderPair;
import codec.DataEncoder;
import codec.ResourceDecoder;
import codec.ResourceEncoder;

import java.io.File;
import java.io.InputStream;

public class BitmapLoaderGroup  implements LoaderPair<ImageSource, Bitmap>
{
    private final ResourceEncoder<Bitmap> resourceEncoder;
    private final ImageSourceLoader imageSourceLoader;
    private final ResourceDecoder<File, Bitmap> fileDecoder;
    private final ImageSourceDecoder imageSourceDecoder;
    
    public BitmapLoaderGroup(LoaderPair<InputStream, Bitmap> streamLoader, LoaderPair<ParcelFileDescriptor, Bitmap> pfdLoader)
    {
        resourceEncoder = streamLoader.getResourceEncoder();
        // ImageSourceLoader receives the stream encoder first and the descriptor encoder second,
        // and ImageSourceDecoder below takes the two decoders in the same order.
        imageSourceLoader = new ImageSourceLoader(streamLoader.getSourceEncoder(), pfdLoader.getSourceEncoder());
        fileDecoder = streamLoader.getFileDecoder();
        imageSourceDecoder = new ImageSourceDecoder(streamLoader.getSourceDecoder(), pfdLoader.getSourceDecoder());
    }


    @Override
    public ResourceDecoder<File, Bitmap> getFileDecoder() {
        return fileDecoder;
    }


    @Override
    public ResourceEncoder<Bitmap> getResourceEncoder() {
        return resourceEncoder;
    }


    @Override
    public DataEncoder<ImageSource> getSourceEncoder() {
        return imageSourceLoader;
    }


    @Override
    public ResourceDecoder<ImageSource, Bitmap> getSourceDecoder() {
        return imageSourceDecoder;
    }
}
