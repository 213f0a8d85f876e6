/*
 * Wraps one ArrownockApi client and forwards HTTP get, delete, post, upload and download calls to
 * its inner client.client, checking arguments first and turning bad input into ArrownockException
 * codes (1201 key, 1203 params, 1206 stream, 1208 host, 2201 setup). One constructor takes the app
 * key from the manifest meta-data and routes it through setAppKey. The other passes a given key
 * straight into ArrownockApi. Both set a 120000 ms timeout. An instance must be built before any
 * request method is called, because all of them use client.
 */
package com.dorrevex.mrm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrevex.exception.ArrownockException;

import java.io.InputStream;

import org.json.JSONObject;

import unnamed.ArrownockApi;
import unnamed.FeatureFlags;
import unnamed.UsageReporter;

/**
 * MRM SDK
 */
public class MRM {

    /**
     * Built by each constructor; every request and setter reads its inner client field, so the
     * methods can only be used after construction.
     */
    private ArrownockApi client = null;
    /**
     * Kept so setAppKey can hand it to UsageReporter.
     */
    private Context appContext = null;

    /**
     * Reads the app key from the manifest meta-data entry com.dorrevex.APP_KEY, then sends it
     * through setAppKey.
     */
    public MRM(Context context) throws ArrownockException {
        this.appContext = context;
        String appKey = null;
        try {
            // Any failure of the package lookup, such as the package name not being found, is
            // caught below and rethrown with code 2201.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null
                    && metaData.containsKey("com.dorrevex.APP_KEY")) {
                appKey = metaData.getString("com.dorrevex.APP_KEY");
            }
        } catch (Exception e) {
            throw new ArrownockException("Failed to initialize SDK.", e,
                    2201);
        }
        // A missing meta-data key leaves appKey null. A blank key such as "  " trims to "" and is
        // rejected the same way, with code 1201.
        if (appKey == null || "".equals(appKey.trim())) {
            throw new ArrownockException(
                    "Invalid value of com.dorrevex.APP_KEY",
                    1201);
        }
        // The client must exist before setAppKey, which uses client.client. appContext is
        // already set because setAppKey passes it to UsageReporter.
        client = new ArrownockApi(context);
        // 120000 ms is two minutes; setTimeout can replace it later.
        client.setTimeout(120000);
        this.setAppKey(appKey);
    }

    /**
     * The key goes directly into ArrownockApi rather than through setAppKey, so this path never
     * sends a usage report.
     */
    public MRM(Context context, String appKey) throws ArrownockException {
        if (appKey == null || "".equals(appKey.trim())) {
            throw new ArrownockException(
                    "Invalid value of com.dorrevex.APP_KEY",
                    1201);
        }
        this.appContext = context;
        client = new ArrownockApi(context, appKey);
        client.setTimeout(120000);
    }

    public void downloadData(Context context, String filePath,
            MRMBinaryResponseHandler responseHandler) {
        client.client.downloadData(context, filePath, responseHandler);
    }

    public void sendDeleteRequest(Context context, String url, String id,
            MRMJSONResponseHandler responseHandler) throws ArrownockException {
        // The id is checked by ArrownockApi.validateId, then sent as the single "id" field of the
        // request parameters.
        ArrownockApi.validateId(id);
        JSONObject params = new JSONObject();
        try {
            // If adding the field fails, the error is rethrown as code 1203 and no request is
            // made.
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ArrownockException(e.getMessage(), e,
                    1203);
        }
        client.client.delete(context, url, params, responseHandler);
    }

    public void sendGetRequest(Context context, String url, String id,
            MRMJSONResponseHandler responseHandler) throws ArrownockException {
        ArrownockApi.validateId(id);
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ArrownockException(e.getMessage(), e,
                    1203);
        }
        client.client.get(context, url, params, responseHandler);
    }

    public void sendPostRequest(Context context, String url, JSONObject params,
            MRMJSONResponseHandler responseHandler) throws ArrownockException {
        // params are forwarded unchanged; no validation is done here.
        client.client.post(context, url, params, responseHandler);
    }

    public void setAppKey(String appKey) throws ArrownockException {
        if (appKey == null || "".equals(appKey.trim())) {
            throw new ArrownockException("Invalid app key ", 1201);
        }
        client.client.setAppKey(appKey);
        // The usage report is sent only when the logging flag is on, with the context set by the
        // constructor and the new key.
        if (FeatureFlags.LOGGING_ENABLED) {
            UsageReporter.getInstance(appContext, appKey).send();
        }
    }

    public void setHost(String value) throws ArrownockException {
        // A null or whitespace-only host is rejected with 1208 before the client is touched.
        if (value == null || "".equals(value.trim())) {
            throw new ArrownockException("Invalid host ", 1208);
        }
        client.client.setHost(value);
    }

    public void setSecure(Boolean enable) {
        client.client.setSecure(enable);
    }

    public void setTimeout(int millis) {
        // Changes the timeout on the wrapper client, replacing the 120000 ms default set by the
        // constructors.
        client.setTimeout(millis);
    }

    public void uploadData(Context context, String url, JSONObject params,
            InputStream is, String contentType,
            MRMJSONResponseHandler responseHandler) throws ArrownockException {
        // The URL is checked first. The ArrownockException thrown inside the try is caught by the
        // catch below and rethrown with the same message and code 1206, so callers see 1206 both
        // for an empty stream and for an IOException from available().
        ArrownockApi.validateUploadUrl(url);
        try {
            if (is.available() <= 0) {
                throw new ArrownockException("InputStream is not available",
                        1206);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ArrownockException("InputStream is not available", e,
                    1206);
        }
        client.client.upload(context, url, params, is, contentType, responseHandler);
    }

    public void uploadData(Context context, String url, JSONObject params,
            byte[] bytes, String contentType,
            MRMJSONResponseHandler responseHandler) throws ArrownockException {
        // Unlike the stream overload, no emptiness check is made on the byte array.
        ArrownockApi.validateUploadUrl(url);
        client.client.upload(context, url, params, bytes, contentType, responseHandler);
    }
}
