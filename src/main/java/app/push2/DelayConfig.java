/*
 * Extends BaseConfig with a single duration value that callers set through setDuration.
 */
package app.push2;

public class DelayConfig extends BaseConfig {
    /**
     * Starts at 0 until setDuration is called; any long is accepted.
     */
    private long duration;
    
    public void setDuration(long duration) { this.duration = duration; }
}
