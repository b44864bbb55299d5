/*
 * Value holder for one message's id, data, type and time, all filled by the constructor and read
 * back through getters.
 */
package app.push2;

public class MessageEntry {
    private long id;
    private String data;
    /**
     * type is a byte, so its values are limited to -128..127.
     */
    private byte type;
    private long time;
    
    /**
     * Stores the arguments as given; a type such as 200 must be cast to byte and arrives as -56.
     */
    public MessageEntry(long id, String data, byte type, long time) {
        this.id = id;
        this.data = data;
        this.type = type;
        this.time = time;
    }
    
    public long getId() { return id; }
    public String getData() { return data; }
    public long getTime() { return time; }
    /**
     * Only time can change after construction; id, data and type stay fixed.
     */
    public void setTime(long time) { this.time = time; }
    public byte getType() { return type; }
}
