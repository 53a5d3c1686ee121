package com.valvora.framework.http.okhttp.callback;

import okhttp3.Call;

/**
 * Receives the answer of an AxiosManager request as text, on the main thread. id is the one the
 * request was made with.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
