package com.tencent.smtt.export.external.interfaces;

/**
 * 网页请求定位权限时，用来答复的接口。
 */
public interface GeolocationPermissionsCallback {
    /** 执行操作
     *
     * @param origin origin
     * @param allow allow
     * @param retain retain
     */
    void invoke(String origin, boolean allow, boolean retain);
}
