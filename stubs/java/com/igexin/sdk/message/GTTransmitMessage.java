package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK's pass-through message (not served): the payload and where it came from.
 */
public class GTTransmitMessage {
    private final String pkgName;
    private final byte[] payload;
    private final String clientId;

    public GTTransmitMessage(String pkgName, byte[] payload, String clientId) {
        this.pkgName = pkgName;
        this.payload = payload;
        this.clientId = clientId;
    }

    public String getAppid() {
        return pkgName;
    }

    public String getTaskId() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
