/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null on failure.
 * fetchBitmap builds its address through HttpClientHelper.serverUrl. When NetworkHelper reports a
 * WAP connection, the request is routed through its proxy host and port. The body is wrapped in
 * FlushedInputStream before BitmapFactory decodes it. Each call creates its own client and shuts
 * its connection manager down at the end.
 */
package com.mirevo.date.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 从URL加载图片。
 */
public final class BitmapDownloader {
    /*
     * 尝试从给定的URL中得到图片（Bitmap），若成功则返回，否则返回null。
     */
    public static Bitmap fetchBitmap(String url) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(HttpClientHelper.serverUrl(url));
        
        HttpResponse response;
        try {
            if (NetworkHelper.getInstance(AppContext.getInstance().getContext()).usesWapProxy()) {
            	NetworkHelper nh=NetworkHelper.getInstance(AppContext.getInstance().getContext());
            	String proxyAddr=nh.getProxyHost();
            	nh=NetworkHelper.getInstance(AppContext.getInstance().getContext());
            	// A port string that is not a number makes parseInt throw, which the generic catch
            	// below turns into a null result.
            	int proxyPort=Integer.parseInt(nh.getProxyPort());
        		
        		HttpHost proxy = new HttpHost(proxyAddr,proxyPort);
        		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            
            response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            // Any status other than 200 returns null without reading the body; the finally block
            // still shuts the client down.
            if (status != HttpStatus.SC_OK) {
                String msgText = "Error " + status + " while retrieving bitmap from "
                        + url;
                return null;
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream stream = null;
                FlushedInputStream flushedStream = null;
                try {
                    stream = entity.getContent();
                    flushedStream = new FlushedInputStream(stream);
                    return BitmapFactory.decodeStream(flushedStream);
                } finally {
                    if (flushedStream != null) {
                        flushedStream.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            // Aborting the request drops its connection before the shutdown in finally; each
            // failure path ends at the null return below.
            get.abort();
            String msgText = "I/O error while retrieving bitmap from " + url;
        } catch (IllegalStateException e) {
            get.abort();
            String msgText = "Incorrect URL: " + url;
        } catch (Exception e) {
            get.abort();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return null;
    }
}
