/*
 * Reads pending BI data and, when present, queues it as an HTTP POST to the configured BI service
 * URL on the shared task manager, logging any failure instead of rethrowing it.
 */
package com.igexin.push.task;

import android.text.TextUtils;

import com.igexin.base.lib.log.Logger;
import com.igexin.base.lib.task.TaskManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.request.PostRequest;
import com.igexin.push.util.PushUtils;
import com.igexin.push.task.http.HttpTask;

final class UploadBITask extends BaseTask {
    // Posts pending BI data, if there is any, to the BI upload service.
    @Override
    protected void uploadBiData() {
        try {
            String biData = PushUtils.getBiUploadData();
            // A null or empty string skips the request, so no empty POST is queued.
            if (!TextUtils.isEmpty(biData)) {
                PostRequest request = new PostRequest(SDKUrlConfig.getBiUploadServiceUrl(), biData.getBytes());
                TaskManager.getInstance().addTask(new HttpTask(request), false, true);
            }
        } catch (Throwable ex) {
            // Catching Throwable keeps every failure, errors included, from reaching the caller.
            Logger.log("UploadBITask|" + ex.toString());
        }
    }
}
