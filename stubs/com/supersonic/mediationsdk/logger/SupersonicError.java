// Stand-in for the Supersonic SDK's error (part of the Supersonic stand-in): a code and a message.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {

    private final int mCode;
    private final String mMessage;

    public SupersonicError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "errorCode:" + mCode + ", errorMessage:" + mMessage;
    }
}
