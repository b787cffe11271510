/*
 * Sends HTTP calls through the shared OkHttp client from YLHttpClient and delivers each outcome to
 * a Callback on the Android main thread. request() builds a GET URL from a base URL, query
 * parameters and an optional path segment, while post() sends a JSON body. Both enqueue the call
 * asynchronously, read the body on OkHttp's worker thread, then post a Runnable to MainHandler.
 * That Runnable routes status 200 to success and any other status, or a transport failure, to
 * error.
 */
package com.draralio.sdk.common.net;

import android.text.TextUtils;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.MainHandler;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public abstract class Request {

    public static final String TAG = "YLSDK.Request";

    /**
     * Both methods run on the main thread. The error code is the HTTP status, or 100 for a
     * malformed URL or an I/O failure.
     */
    public interface Callback {

        void error(int code, String error);

        void success(String result);
    }

    /**
     * A null callback also skips the log line, so a failure with no callback leaves no trace.
     */
    private void sendFail(String url, int code, Exception e, Callback callback) {

        if (callback == null)
            return;

        FSLogcat.e(TAG, "request " + url + " cause error: code:" + code + ", errormsg:" + e.getMessage());
        callback.error(code, e.getMessage());
    }

    private void sendSuccess(String bean, Callback callback) {

        if (callback == null)
            return;

        callback.success(bean);
    }


    /**
     * Passes a null cpId, so no path segment is appended.
     */
    public void request(final String url, final Map<String, String> params, final Callback callback) {

        request(url, null, params, callback);
    }


    /**
     * Builds a GET request: params become query parameters, a null value is sent as an empty
     * string, and a non-empty cpId is added to the URL as a path segment
     * (urlBuilder.addPathSegment).
     */
    public void request(final String url, final String cpId, final Map<String, String> params, final Callback callback) {

        // An empty URL only logs; the callback is never invoked, so the caller hears nothing back.
        if (TextUtils.isEmpty(url)) {

            FSLogcat.e(TAG, "request url is empty");
            return;
        }

        final OkHttpClient client = YLHttpClient.instance.getClient();

        HttpUrl okhttpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a string that is not a well-formed http or https URL. The
        // failure is posted, so the callback runs later on the main thread, as in the network
        // cases, rather than before request() returns.
        if (okhttpUrl == null) {

            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    sendFail(url, 100, new Exception("url illegal"), callback);
                }
            });

            return;
        }

        HttpUrl.Builder urlBuilder = okhttpUrl.newBuilder();

        // 放入参数
        if (params != null) {

            Set<String> keys = params.keySet();
            for (String key : keys) {

                Object tmp = params.get(key);
                urlBuilder.addQueryParameter(key, tmp == null ? "" : tmp.toString());
            }
        }

        if (!TextUtils.isEmpty(cpId)) {

            urlBuilder.addPathSegment(cpId);
        }

        // get 请求方式
        okhttp3.Request.Builder reqBuilder = new okhttp3.Request.Builder();
        reqBuilder.url(urlBuilder.build());

        client.newCall(reqBuilder.build()).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        sendFail(url, 100, e, callback);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read here on OkHttp's thread because string() does blocking I/O and
                // also consumes the body; the Runnable uses the response object only for its
                // status code.
                final String data = response.body().string();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        // Only exactly 200 counts as success; another 2xx such as 204 goes to
                        // error with its status code.
                        if (response.code() == 200) {
                            sendSuccess(data, callback);
                        } else {
                            sendFail(url, response.code(), new Exception("net not avaialbe"), callback);
                        }
                    }
                });
            }
        });

    }

    public void post(final String url, final String jsonStr, final Callback callback) {

        if (TextUtils.isEmpty(url)) {

            FSLogcat.e(TAG, "request url is empty");
            return;
        }

        final OkHttpClient client = YLHttpClient.instance.getClient();

        // json请求体
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        // The charset in the media type makes OkHttp encode jsonStr as UTF-8.
        RequestBody requestBody = RequestBody.create(jsonType, jsonStr);

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Unlike request(), the URL is not pre-checked; OkHttp's url(String) throws
        // IllegalArgumentException for a malformed one instead of reaching the callback.
        builder.url(url);
        builder.post(requestBody);

        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        sendFail(url, 100, e, callback);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String data = response.body().string();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        // Uses the same status rule as the GET path: 200 is success, anything else
                        // is an error carrying that code.
                        if (response.code() == 200) {
                            sendSuccess(data, callback);
                        } else {
                            sendFail(url, response.code(), new Exception("net not avaialbe"), callback);
                        }
                    }
                });
            }
        });

    }
}
