package com.igexin.push.config;

/**
 * Stand-in for the push SDK's server addresses. The BI upload address is the system property
 * "bi.upload.url", by default a service on this machine.
 */
public class SDKUrlConfig {

    public static String getBiUploadServiceUrl() {
        return System.getProperty("bi.upload.url", "http://127.0.0.1:8095/bi/upload");
    }
}
