package browser.bridge;

/**
 * Marker interface.
 */
public interface BasePresenter
{
}
