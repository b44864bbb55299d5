/*
 * Orders server map entries by ascending outdate time using Long.compare. The raw compare casts
 * both arguments to Map.Entry, so any other argument type throws ClassCastException.
 */
package app.push;

import java.util.Comparator;
import java.util.Map;

class OutdateTimeComparator implements Comparator {

    final NetworkChannel networkChannel;

    OutdateTimeComparator(NetworkChannel networkChannel) {
        this.networkChannel = networkChannel;
    }

    public int compareOutdate(Map.Entry<String, ServerEntry> x, Map.Entry<String, ServerEntry> y) {
        return Long.compare(x.getValue().getOutdateTime(), y.getValue().getOutdateTime());
    }

    @Override
    public int compare(Object x, Object y) {
        return compareOutdate((Map.Entry) x, (Map.Entry) y);
    }
}
