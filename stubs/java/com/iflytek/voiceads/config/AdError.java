// Stand-in for the iFLYTEK ad SDK's error (an ad service, not rebuilt here).
package com.iflytek.voiceads.config;

public class AdError {

    private final int errorCode;
    private final String description;

    public AdError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getMessage() {
        return "error " + errorCode;
    }

    public String getErrorDescription() {
        return description;
    }
}
