package com.igexin.push.task.http;

import com.igexin.base.lib.log.Logger;
import com.igexin.push.core.request.PostRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the push SDK's HTTP task: running it POSTs the request's bytes to its address.
 * A failure is only logged.
 */
public class HttpTask implements Runnable {

    private final PostRequest request;

    public HttpTask(PostRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(request.getData());
            out.close();
            Logger.log("HttpTask|" + request.getUrl() + " " + conn.getResponseCode());
        } catch (Exception e) {
            Logger.log("HttpTask|" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
