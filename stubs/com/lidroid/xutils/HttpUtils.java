/*
 * Stand-in for xUtils 2's HttpUtils (not served by any registry): only the send call that the SDK
 * makes. The request goes out through OkHttp off the main thread; the callback runs on the main
 * looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns void, whereas xUtils's send returns an HttpHandler that can cancel the request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        Request request;
        try {
            HttpEntity entity = params == null ? null : params.getBodyEntity();
            RequestBody body = RequestBody.create(null, entity == null ? new byte[0] : EntityUtils.toByteArray(entity));
            request = new Request.Builder().url(url).method(method.name(), body).build();
        } catch (IOException | IllegalArgumentException e) {
            fail(callBack, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        fail(callBack, response.code() + " " + response.message());
                        return;
                    }
                    final ResponseInfo<String> info = new ResponseInfo<>(response.body().string());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final RequestCallBack<String> callBack, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(msg), msg);
            }
        });
    }
}
