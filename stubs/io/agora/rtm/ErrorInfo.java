/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): why a call failed.
 */
package io.agora.rtm;

public class ErrorInfo {
    private final int errorCode;
    /** The SDK's description of the error, for logs. */
    final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
