package app.push2;

public class TokenCache extends BaseConfig {
    private String token;
    private boolean cached;
    
    public void setToken(String t) { token = t; }
    /**
     * Independent of setToken: setting a token leaves cached unchanged.
     */
    public void setCached(boolean c) { cached = c; }
}
