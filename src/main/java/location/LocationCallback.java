/*
 * Outcome callbacks passed to BaseAct.requestPermissions; LocationHelper starts location requests
 * from success.
 */
package location;

public interface LocationCallback {
    void onError(String err);
    void success();
}
