/*
 * The role name reported on success is the one given to the constructor; nothing is read from the
 * answer for it.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import org.json.JSONObject;

/**
 * Reports a role's level change; the handler gets MSG_SUCCESS with the role name, or MSG_FAILURE
 * with the server's message.
 */
public class ChangeLevelTask extends ServerTask {

    private final String roleName;

    public ChangeLevelTask(Handler handler, String roleName) {
        super(handler);
        this.roleName = roleName;
    }

    @Override
    protected void onAnswer(JSONObject answer, boolean accepted) {
        // Only the answer's code, already folded into accepted, matters on success.
        sendOutcome(answer, accepted, roleName);
    }
}
