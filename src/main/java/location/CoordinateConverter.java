/*
 * Converts WGS-84 latitude and longitude into the GCJ-02 system. Points outside a fixed lat/lng
 * box are returned unchanged. Inside it, toGcj02 takes the two polynomial offsets from
 * transformLat and transformLng, evaluated relative to longitude 105 and latitude 35. It then
 * scales them from metres to degrees using the ellipsoid constants at the bottom, which every
 * method here reads.
 */
package location;

import syretra.com.dijiabrowser.bean.Gps;

public class CoordinateConverter {
    public static Gps toGcj02 (double wgsLat, double wgsLng) {
        // Example: London at lat 51.5, lng -0.1 has lng below 72.004, so it comes back unchanged.
        if (isOutOfChina(wgsLat, wgsLng)) return new Gps(wgsLat, wgsLng);

        // x is the longitude offset and y the latitude offset. For lat 39.9, lng 116.4 they are x
        // = 11.4, y = 4.9.
        double dLat = transformLat(wgsLng - 105, wgsLat - 35);
        double dLng = transformLng(wgsLng - 105, wgsLat - 35);
        double radLat = wgsLat / 180 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // magic*sqrtMagic equals (1 - e² sin² lat)^1.5, giving the meridian radius for the
        // latitude shift. The longitude shift uses the parallel's radius a/sqrtMagic*cos(lat).
        dLat = (dLat * 180) / (((1 - ECCENTRICITY_SQUARED) * SEMI_MAJOR_AXIS) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
        double gcjLat = wgsLat + dLat;
        double gcjLng = wgsLng + dLng;

        return new Gps(gcjLat, gcjLng);
    }

    /**
     * True if the point lies outside lng 72.004 to 137.8347 or lat 0.8293 to 55.8271; the bounds
     * themselves count as inside.
     */
    public static boolean isOutOfChina(double lat, double lng) {
        final double LNG_MIN = 72.004;
        final double LNG_MAX = 137.8347;
        final double LAT_MIN = 0.8293;
        final double LAT_MAX = 55.8271;
        if (lng < LNG_MIN || lng > LNG_MAX || lat < LAT_MIN || lat > LAT_MAX)
            return true;

        return false;
    }

    /**
     * Takes offsets from longitude 105 and latitude 35 and returns a raw latitude shift, which
     * toGcj02 converts to degrees. The sqrt of |x| keeps negative offsets defined.
     */
    public static double transformLat(double x, double y) {
        double lat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        lat += (20 * Math.sin(6 * x * PI) + 20 * Math.sin(2 * x * PI)) * 2 / 3;
        lat += (20 * Math.sin(y * PI) + 40 * Math.sin(y / 3 * PI)) * 2 / 3;
        lat += (160 * Math.sin(y / 12 * PI) + 320 * Math.sin(y * PI / 30)) * 2 / 3;
        return lat;
    }

    public static double transformLng(double x, double y) {
        double lng = x + 300 + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        lng += (20 * Math.sin(6 * x * PI) + 20 * Math.sin(2 * x * PI)) * 2 / 3;
        lng += (20 * Math.sin(x * PI) + 40 * Math.sin(x / 3 * PI)) * 2 / 3;
        lng += (150 * Math.sin(x / 12 * PI) + 300 * Math.sin(x / 30 * PI)) * 2 / 3;
        return lng;
    }

    /**
     * Public and not final, so any assignment changes every later conversion.
     */
    public static double PI = Math.PI;
    public static double ECCENTRICITY_SQUARED = 0.006693421622965943;
    public static double SEMI_MAJOR_AXIS = 6378245.0;
}
