package app.push2;

public class TimestampConfig extends BaseConfig {
    /**
     * Starts at 0 until setTimestamp is called; any long is accepted.
     */
    private long timestamp;
    
    public void setTimestamp(long ts) { timestamp = ts; }
}
