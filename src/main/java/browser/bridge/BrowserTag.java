package browser.bridge;

/**
 * Marker interface.
 */
public interface BrowserTag
{
}
