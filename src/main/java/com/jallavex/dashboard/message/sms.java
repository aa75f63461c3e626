/*
 * Base for SMS providers: no base URL and mobility always true, with sending left to subclasses.
 */
package com.jallavex.dashboard.message;

import java.util.Map;

public abstract class sms extends AbstractSendMessage {
    protected static final String URL = "URL";

    public sms(Map<String, Object> map) {
        super(map);
    }

    public String getBaseURL() {
        return null;
    }

    public boolean getIsMobility() {
        return true;
    }
}
