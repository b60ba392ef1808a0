package com.galbelix.commonbase.exception;

/**
 * A load that gave no usable page: a bad status, an empty page, or no more pages (FULL).
 */
public class LoadException extends Exception {

    public enum ErrorCode {
        STATUS, EMPTY, FULL
    }

    private final ErrorCode errorCode;
    /** The server answered with a status other than success. */
    private boolean statusError;
    /** Worth reporting to the error tracking. */
    private boolean reportable;

    public LoadException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public boolean isStatusError() {
        return statusError;
    }

    public void setStatusError(boolean statusError) {
        this.statusError = statusError;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }
}
