package com.ixvivia.appiron.android;

/**
 * AppIron 핵심 API 예외 처리
 */
public class AppIronException extends Exception {
    private int errorCode;
    private String errorMessage;

    public AppIronException(int errorCode, String message) {
        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getMessage() {
        return String.format(HttpPoster.decode(""),
                errorCode, errorMessage);
    }
}
