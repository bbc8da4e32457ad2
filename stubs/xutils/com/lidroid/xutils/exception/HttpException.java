/*
 * A small stand-in for xUtils' HTTP API (com.lidroid.xutils), written for this project:
 * only the members that the SDK calls. No registry serves xUtils 2.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    /** @param exceptionCode the HTTP status, 0 when there was no answer */
    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
