package com.galbelix.commonbase.exception;

/**
 * A reply the server answered with a bad status. The message is what the caller shows or logs;
 * a reportable one is meant for the error reports.
 */
public class ApiException extends RuntimeException {

    public enum ErrorType {
        STATUS
    }

    private final ErrorType errorType;
    private final int status;
    private final String url;
    private final String serverMsg;
    private boolean reportable;

    /**
     * A bad status with the message to show, e.g. the server's own msg.
     */
    public ApiException(int status, String message) {
        super(message);
        this.errorType = ErrorType.STATUS;
        this.status = status;
        this.url = null;
        this.serverMsg = message;
    }

    public ApiException(ErrorType errorType, String message) {
        this(errorType, message, null, null);
    }

    /**
     * url and serverMsg are the request's address and the msg of the reply.
     */
    public ApiException(ErrorType errorType, String message, String url, String serverMsg) {
        super(message);
        this.errorType = errorType;
        this.status = 0;
        this.url = url;
        this.serverMsg = serverMsg;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }
}
