/*
 * A small stand-in for xUtils' HTTP API (com.lidroid.xutils), written for this project:
 * only the members that the SDK calls. No registry serves xUtils 2.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Runs each request on a background thread through Apache httpclient 4.5 and calls back on the
 * main thread: status 200 gives onSuccess with the body as UTF-8 text, any other status or an
 * I/O failure gives onFailure (exception code = the status, 0 when there was no answer).
 * Plain http only: Android (and Robolectric's android-all) keeps old org.apache.http.conn.ssl classes
 * on its boot class path, which break httpclient 4.5's SSLConnectionSocketFactory, so that factory
 * is never loaded here; an https address fails with code 0.
 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    private CookieStore cookieStore = new BasicCookieStore();

    /** Requests send and keep their cookies in this store from now on. */
    public void configCookieStore(CookieStore store) {
        if (store != null) {
            cookieStore = store;
        }
    }

    /** Kept for the callers: this stand-in has no cache. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    /**
     * This stub returns nothing, unlike xUtils, whose send returns an HttpHandler for cancelling
     * the request.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final CookieStore store = cookieStore;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body = null;
                String message;
                try {
                    HttpRequestBase request;
                    // Here every method but GET is sent as POST, and a GET ignores params, unlike
                    // xUtils, which sends the named method and applies params to it.
                    if (method == HttpRequest.HttpMethod.GET) {
                        request = new HttpGet(url);
                    } else {
                        HttpPost post = new HttpPost(url);
                        if (params != null && params.getEntity() != null) {
                            post.setEntity(params.getEntity());
                        }
                        request = post;
                    }
                    RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                            .setSocketTimeout(TIMEOUT_MS).build();
                    Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
                    CloseableHttpClient client = HttpClients.custom()
                            .setConnectionManager(new BasicHttpClientConnectionManager(schemes))
                            .setDefaultCookieStore(store).setDefaultRequestConfig(config).build();
                    try {
                        HttpResponse response = client.execute(request);
                        status = response.getStatusLine().getStatusCode();
                        message = response.getStatusLine().getReasonPhrase();
                        HttpEntity entity = response.getEntity();
                        body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                    } finally {
                        client.close();
                    }
                } catch (Throwable e) { // any failure must reach the callback, not end this thread
                    status = 0;
                    message = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                deliver(callBack, status, body, message);
            }
        }, "xutils-http");
        worker.setDaemon(true);
        worker.start();
    }

    private static void deliver(final RequestCallBack<String> callBack, final int status, final String body,
                                final String message) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status == 200) {
                    callBack.onSuccess(new ResponseInfo<String>(body));
                } else {
                    callBack.onFailure(new HttpException(status, message), message);
                }
            }
        });
    }
}
