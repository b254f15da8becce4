/*
 * The server's message rides both outcomes: as obj with MSG_SUCCESS, and as the failure text with
 * MSG_FAILURE.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import org.json.JSONObject;

/**
 * Records a platform-coin purchase; the handler gets MSG_SUCCESS or MSG_FAILURE with the
 * server's message.
 */
public class AddPtbRecordTask extends ServerTask {

    public AddPtbRecordTask(Handler handler) {
        super(handler);
    }

    @Override
    protected void onAnswer(JSONObject answer, boolean accepted) {
        sendOutcome(answer, accepted, answer.optString("message"));
    }
}
