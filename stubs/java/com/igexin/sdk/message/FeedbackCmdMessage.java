/*
 * Holds a receipt result's fields, fixed at construction, under command action code 10006.
 */
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK's receipt result (action 10006, not served).
 */
public class FeedbackCmdMessage extends GTCmdMessage {
    private final String appid, taskId, actionId, result, clientId;
    private final long timeStamp;

    public FeedbackCmdMessage(String appid, String taskId, String actionId, String result, long timeStamp, String clientId) {
        super(10006);
        this.appid = appid;
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getClientId() {
        return clientId;
    }
}
