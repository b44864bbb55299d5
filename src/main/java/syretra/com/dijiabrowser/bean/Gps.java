package syretra.com.dijiabrowser.bean;

/**
 * A position: latitude and longitude in degrees.
 */
public class Gps {
    private final double latitude;
    private final double longitude;

    public Gps(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
