/*
 * A small stand-in for xUtils' HTTP API (com.lidroid.xutils), written for this project:
 * only the members that the SDK calls. No registry serves xUtils 2.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    /**
     * Only the result here; xUtils also carries the status code.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
