package app.push2;

public class FileEntry {
    private long fileId;
    private String fileName;
    /**
     * mode is a byte, so its values are limited to -128..127.
     */
    private byte mode;
    private long size;
    
    public FileEntry(long id, String name, byte mode, long size) {
        this.fileId = id;
        this.fileName = name;
        this.mode = mode;
        this.size = size;
    }
    
    public long getFileId() { return fileId; }
    public String getFileName() { return fileName; }
    public long getSize() { return size; }
    /**
     * Only size can change after construction; id, name and mode stay fixed.
     */
    public void setSize(long size) { this.size = size; }
    public byte getMode() { return mode; }
}
