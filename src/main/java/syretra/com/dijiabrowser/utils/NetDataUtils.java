/*
 * Thin pass-through to SalesDataClient.getSalesData, so it blocks on the network and also
 * refreshes the cached copy for the same pair.
 */
package syretra.com.dijiabrowser.utils;

import syretra.com.dijiabrowser.bean.NetDataBean;

/**
 * The store list widgets' fetch: the sales API's answer for (roleType, currentType), or null.
 */
public class NetDataUtils {
    public static NetDataBean fetchNetData(int roleType, int currentType) {
        return SalesDataClient.getSalesData(roleType, currentType);
    }
}
