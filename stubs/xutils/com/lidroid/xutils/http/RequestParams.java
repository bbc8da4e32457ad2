/*
 * A small stand-in for xUtils' HTTP API (com.lidroid.xutils), written for this project:
 * only the members that the SDK calls. No registry serves xUtils 2.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    /**
     * Only a body entity here; xUtils also keeps query parameters and headers.
     */
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        return bodyEntity;
    }
}
