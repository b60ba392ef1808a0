// Stand-in for VerifyResult of the Xiaomi verification (captcha) SDK; no registry serves that SDK, so this is a plain stand-in.
package com.xiaomi.verificationsdk.internal;

/** A passed captcha: the ids and token the server checks when the app sends them on. */
public class VerifyResult {
    private final String clientId;
    private final String eventId;
    private final String flag;

    public VerifyResult(String clientId, String eventId, String flag) {
        this.clientId = clientId;
        this.eventId = eventId;
        this.flag = flag;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFlag() {
        return flag;
    }
}
