/*
 * Plain serializable holder of public string fields; H5Activity fills url, uid, ccid, signa and
 * operator, and reads orderUrl for order loads.
 */
package com.weldevo.demo.h5;

import java.io.Serializable;

/**
 * Camera info instance
 * 当前摄像机关联的信息实例类
 */
public class H5Info implements Serializable {

        public String ccid;
        public String url;
        public String orderUrl;
        public String deviceCover;
        public String uid;
        public String signa;
        public String operator;
        public String pwd;
        public String apiHost;
}
