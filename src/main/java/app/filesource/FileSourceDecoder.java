/*
 * Decodes a File into a resource that returns that same File; width and height are ignored and the
 * id is an empty string.
 */
package app.filesource;

import java.io.File;

import loading.ResourceDecoder;
import resource.Resource;

public class FileSourceDecoder implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decodeFromFile(File source, int width, int height) {
        return new FileDataFetcher(source);
    }

    @Override
    public String getId() {
        return "";
    }
}
