/*
 * Bundles the loader parts for File data: the source decoder hands back the file itself, source
 * encoding does nothing, and stream data uses an InputStream encoder. Decoding a File from an
 * InputStream is refused.
 */
package app.filesource;

import encoders.InputStreamEncoder;

import java.io.File;
import java.io.InputStream;

import common.EmptyEncoder;
import loading.DataEncoder;
import loading.ResourceDecoder;
import loading.ResourceEncoder;
import provider.LoaderPair;
import resource.Resource;

public class FileLoaderFactory implements LoaderPair<InputStream, File> {
    /**
     * Holds no state, so one static instance is shared by every factory.
     */
    private static final UnsupportedStreamDecoder unsupportedDecoder = new UnsupportedStreamDecoder();
    private final ResourceDecoder<File, File> sourceDecoder = new FileSourceDecoder();
    private final DataEncoder<InputStream> streamEncoder = new InputStreamEncoder();

    @Override
    public ResourceDecoder<File, File> getSourceDecoder() {
        return sourceDecoder;
    }

    @Override
    public ResourceEncoder<File> getSourceEncoder() {
        return EmptyEncoder.get();
    }

    @Override
    public DataEncoder<InputStream> getStreamEncoder() {
        return streamEncoder;
    }

    @Override
    public ResourceDecoder<InputStream, File> getUnsupportedDecoder() {
        return unsupportedDecoder;
    }

    private static class UnsupportedStreamDecoder implements ResourceDecoder<InputStream, File> {
        @Override
        public Resource<File> decodeFromFile(InputStream source, int width, int height) {
            // Thrown as an Error rather than an Exception, so callers that catch Exception do not
            // intercept it. It is thrown on every call, whatever the input.
            throw new Error("You cannot decode a File from an InputStream by default, try either #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or #decoder(ResourceDecoder) to replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
