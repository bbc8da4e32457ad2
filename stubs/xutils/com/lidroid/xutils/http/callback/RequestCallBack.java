/*
 * A small stand-in for xUtils' HTTP API (com.lidroid.xutils), written for this project:
 * only the members that the SDK calls. No registry serves xUtils 2.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /**
     * xUtils also has onStart, onLoading and onCancelled hooks.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
