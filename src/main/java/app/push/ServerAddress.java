/*
 * Mutable holder for a server address and its expiry time, with a JSON form and a readable string
 * form.
 */
package app.push;

import org.json.JSONObject;

public final class ServerAddress {
    public long outdateTime; //过期时间
    public String address;

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("address", address);
            json.put("outdateTime", outdateTime);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ServerAddress{" +
                "address='" + address + '\'' +
                ", outdateTime=" + outdateTime +
                '}';
    }
}
