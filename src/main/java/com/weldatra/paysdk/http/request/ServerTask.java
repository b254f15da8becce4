/*
 * Each post sends one request through a new HttpUtils and decodes the answer in two steps: Base64
 * text first, then JSON. Subclasses decide what an answer means in onAnswer and may override
 * onFailure. sendOutcome routes a refusal through onFailure, so such an override covers refusals
 * too.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.util.Base64Util;
import com.weldatra.paysdk.util.Logger;

import org.json.JSONObject;

/**
 * Posts to the SDK's server, whose answer is Base64 text of UTF-8 JSON with a "code" of 0 when it
 * accepted the request and a "message". The answer and the failure reach the subclass on the main
 * looper.
 */
public abstract class ServerTask {

    // what of the outcome message that a task sends its handler
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILURE = 0;

    /**
     * Target of every outcome message; it must not be null, since the base methods send to it
     * directly.
     */
    protected final Handler handler;

    protected ServerTask(Handler handler) {
        this.handler = handler;
    }

    public void post(String url, RequestParams params) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject answer;
                try {
                    // A Base64 or JSON error ends in onFailure with "bad answer: " and the
                    // exception text, and onAnswer is then never called.
                    answer = new JSONObject(Base64Util.decodeBase64(responseInfo.result));
                } catch (Exception e) {
                    // Qualified because, inside this anonymous class, the callback's own
                    // onFailure(HttpException, String) hides the task's onFailure(String) by name.
                    ServerTask.this.onFailure("bad answer: " + e.getMessage());
                    return;
                }
                // A missing or non-numeric "code" counts as -1: {"code":0} is accepted, while
                // {"code":2,"message":"x"} and {} are not.
                onAnswer(answer, answer.optInt("code", -1) == 0);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.warn("ServerTask", "post failed: " + msg);
                ServerTask.this.onFailure(msg);
            }
        });
    }

    /**
     * Sends the handler the outcome: MSG_SUCCESS with obj, or MSG_FAILURE with the server's
     * message.
     */
    protected void sendOutcome(JSONObject answer, boolean accepted, Object obj) {
        if (accepted) {
            handler.obtainMessage(MSG_SUCCESS, obj).sendToTarget();
        } else {
            onFailure(answer.optString("message"));
        }
    }

    protected abstract void onAnswer(JSONObject answer, boolean accepted);

    protected void onFailure(String message) {
        // The default for both refusals and transport failures; the text may be whatever the HTTP
        // library supplied.
        handler.obtainMessage(MSG_FAILURE, message).sendToTarget();
    }
}
