/*
 * Resource that simply holds the given File in its ObjectResource base.
 */
package app.filesource;

import java.io.File;

import common.ObjectResource;

/**
 * 返回文件本身。
 */
public class FileDataFetcher extends ObjectResource<File> {

    public FileDataFetcher(File file) {
        super(file);
    }
}
