/*
 * Message config with text, sender, message type and reply-to strings, plus a silent flag that
 * starts false.
 */
package app.push2;

public class MessageParams extends BaseConfig {
    private String message;
    private String sender;
    private String messageType;
    private String replyTo;
    private boolean silent = false;
    
    public void setSender(String s) { sender = s; }
    public void setReplyTo(String r) { replyTo = r; }
    public void setMessage(String msg) { message = msg; }
    public void setSilent(boolean silent) { this.silent = silent; }
    /**
     * Writes messageType, not the type field inherited from BaseConfig.
     */
    public void setMessageType(String type) { messageType = type; }
}
