/*
 * Sends HTTP requests asynchronously through this instance's OkHttpClient and reports each outcome
 * to a StringCallback by posting to the main looper. get, post and delete each turn the URL string
 * into an HttpUrl and all meet in execute. execute reports a null HttpUrl as an error before any
 * network work, otherwise adds the headers and enqueues the call. On OkHttp's thread the body text
 * or an error is produced, and every error path goes through deliverError. The id given by the
 * caller comes back unchanged with either outcome.
 */
package com.valvora.framework.manager.impl;

import android.os.Handler;
import android.os.Looper;

import com.valvora.framework.http.okhttp.callback.StringCallback;
import com.valvora.framework.http.okhttp.exception.HttpException;
import com.valvora.framework.http.okhttp.exception.IrregularUrlException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests with OkHttp. The answer reaches the StringCallback on the main thread: the body
 * text for a 2xx status, otherwise an HttpException, an IrregularUrlException for a URL that is
 * not http(s), or the IOException of a failed exchange.
 */
public class AxiosManager {

    /**
     * Content type for the POST and DELETE bodies; the body string is sent as given and is not
     * encoded here.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * params, when given, are added to the URL's query.
     */
    public void get(String url, Map<String, String> params, Map<String, String> headers, StringCallback callback, String tag, int id) {
        // HttpUrl.parse returns null for a string that is not an http or https URL; that null is
        // passed on so execute reports an IrregularUrlException.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter percent-encodes each key and value and appends them after any
                // query the URL already has.
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = builder.build();
        }
        // GET goes out with a null body, which OkHttp requires for that method.
        execute(httpUrl, url, "GET", null, headers, callback, tag, id);
    }

    /**
     * body is a form-encoded string ("a=1&b=2").
     */
    public void post(String url, String body, Map<String, String> headers, StringCallback callback, String tag, int id) {
        execute(HttpUrl.parse(url), url, "POST", RequestBody.create(FORM, body), headers, callback, tag, id);
    }

    public void delete(String url, String body, Map<String, String> headers, StringCallback callback, String tag, int id) {
        execute(HttpUrl.parse(url), url, "DELETE", RequestBody.create(FORM, body), headers, callback, tag, id);
    }

    private void execute(HttpUrl httpUrl, String url, String method, RequestBody body, Map<String, String> headers,
                         final StringCallback callback, String tag, final int id) {
        if (httpUrl == null) {
            deliverError(callback, null, new IrregularUrlException(url), id);
            return;
        }
        // The tag rides on the request and can be read back from call.request().tag().
        Request.Builder builder = new Request.Builder().url(httpUrl).method(method, body).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // enqueue runs the exchange on OkHttp's worker threads, so both callbacks below run off
        // the main thread.
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // isSuccessful is true only for codes 200 to 299; a 404 becomes an
                    // HttpException whose message is "404 Not Found".
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new HttpException(response.code(), response.message()), id);
                        return;
                    }
                    // The body is read here, before close, because string() consumes the stream; a
                    // read failure lands in the catch below.
                    final String text = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text, id);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, call, e, id);
                } finally {
                    // Closing in finally releases the connection on every path, the early error
                    // return included.
                    response.close();
                }
            }
        });
    }

    /**
     * call is null when the URL could not be parsed, since no Call was made then.
     */
    private void deliverError(final StringCallback callback, final Call call, final Exception e, final int id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
