/*
 * Decodes a File by opening it as a stream through an opener, passing that stream to a delegate
 * decoder and closing it afterwards. The package-private constructor lets code in this package
 * supply a different opener.
 */
package app.filesource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import loading.ResourceDecoder;
import resource.Resource;

public class FileStreamDecoder<T> implements ResourceDecoder<File, T> {
    private static final FileStreamOpener defaultOpener = new FileStreamOpener();

    private final FileStreamOpener opener;
    private ResourceDecoder<InputStream, T> streamDecoder;

    public FileStreamDecoder(ResourceDecoder<InputStream, T> delegate) {
        this(delegate, defaultOpener);
    }

    @Override
    public Resource<T> decodeFromFile(File source, int width, int height) throws IOException {
        InputStream is = null;
        // If opening fails, is stays null and the exception propagates with nothing to close.
        try {
            is = opener.openStream(source);
            return streamDecoder.decodeFromFile(is, width, height);
        } finally {
            // Runs whether the delegate returns or throws, so the delegate must read everything it
            // needs before it returns. A failing close is swallowed so that it cannot replace the
            // result or the delegate's exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }

    @Override
    public String getId() {
        return "";
    }

    FileStreamDecoder(ResourceDecoder<InputStream, T> byteDecoder, FileStreamOpener opener) {
        this.streamDecoder = byteDecoder;
        this.opener = opener;
    }

    static class FileStreamOpener {
        public InputStream openStream(File file) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }
}
