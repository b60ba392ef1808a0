package com.galbelix.commonbase.exception;

/**
 * A load that gave no usable page: a bad status, an empty page, or no more pages (FULL).
 */
public class LoadException extends Exception {

    public enum ErrorCode {
        STATUS, EMPTY, FULL
    }

    private final ErrorCode errorCode;
    private boolean statusError;

    public LoadException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /** Marks the failure as the server's answer (a status other than 200), not the data. */
    public void setStatusError(boolean statusError) {
        this.statusError = statusError;
    }
}
