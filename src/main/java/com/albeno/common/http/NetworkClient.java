/*
 * Wraps one shared Apache HttpClient that sends this app's calls to a configurable host, adding
 * device and app identification headers taken from AlbenoApplication. Endpoint methods (uploadLog,
 * uploadErrorLog, initResource) build a URL with buildUrl and either execute directly or delegate
 * to the protected request helpers. The helpers first call checkNetwork, which shows a toast when
 * offline. Failures surface as a null response or a false result rather than as exceptions.
 * Callers that get a response should consume its entity so the pooled connection is released.
 */
package com.albeno.common.http;

import android.os.Build;
import android.text.TextUtils;

import com.albeno.common.AlbenoApplication;
import com.albeno.common.StringRes;
import com.albeno.common.util.Logger;
import com.albeno.common.util.NetUtil;
import com.albeno.common.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class NetworkClient {
    /**
     * buildUrl prepends this host to every API path unless the yowo.api.host system property is
     * set.
     */
    public static String baseUrl = "https://www.vendor.example";
    
    /**
     * Indexed by buildUrl: 0 for uploadErrorLog, 1 for uploadLog, 2 for initResource.
     */
    static final String[] apiPaths = new String[]{ 
        "/behavior/error",
        "/var/behavior/log",
        "/api/resource/init",
    };
    /**
     * Built once in the constructor over a thread-safe connection pool, so concurrent calls can
     * share this single client.
     */
    protected DefaultHttpClient httpClient = null;
    /**
     * Supplies the imei, version, channel and app-name values placed in request headers.
     */
    protected AlbenoApplication app;
    
    protected NetworkClient(){
        // 设置基本参数
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // Without Expect: 100-continue, POST bodies are sent at once instead of waiting for an
        // interim server reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        
        //设置最大连接数
        ConnManagerParams.setMaxTotalConnections(params, 10);
        //设置每个路由的最大连接数和获取连接的最大等待时间
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        // This 3000 ms is how long a call waits for a free pooled connection; it is separate from
        // the 30 s connect and read timeouts below. With 10 total and 10 per route, a single host
        // can take the whole pool.
        ConnManagerParams.setTimeout(params, 3000);  
        //设置连接超时和Socket超时
        HttpConnectionParams.setConnectionTimeout(params, 1000 * 30);
        HttpConnectionParams.setSoTimeout(params, 1000 * 30);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        //禁用Nagle算法
        HttpConnectionParams.setTcpNoDelay(params, true);
        
        // 设置HTTP和HTTPS
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http",PlainSocketFactory.getSocketFactory(),80));
        schReg.register(new Scheme("https",SSLSocketFactory.getSocketFactory(),443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        
        httpClient = new DefaultHttpClient(conMgr, params);
        app = AlbenoApplication.getInstance();
    }
    
    private String buildUrl(int index){
        // The system property yowo.api.host, when set, replaces the host (e.g. http://127.0.0.1:8080).
        return System.getProperty("yowo.api.host", baseUrl)+apiPaths[index];
    }
    
    /**
     * Skips checkNetwork, so no offline toast is shown; a failure surfaces only as a null return.
     * The file goes up as the multipart part "file".
     */
    public HttpResponse uploadLog(String filePath){
        String url = buildUrl(1);
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        File file = new File(filePath);
        entity.addPart("file", new FileBody(file));
        httpPost.setEntity(entity);
        // This header set differs from the helpers below: it adds app-name and app-from and sends
        // no User-Agent or appid.
        httpPost.addHeader("imei", app.getImei());
        httpPost.addHeader("app-name", app.getAppKey());
        httpPost.addHeader("version", app.getVersionName());
        httpPost.addHeader("app-from", app.getAppFrom());
        
        try {
            return httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns null when offline (after the toast) or when execution throws. Non-2xx responses are
     * still returned, so callers must check the status.
     */
    protected HttpResponse request(String url, HttpRequestType type) {
        if (checkNetwork()) {
            Logger.logInfo("request:" + url);
            
            HttpUriRequest httpRequest = null;
            if (type == HttpRequestType.HTTP_REQUEST_TYPE_GET) {
                httpRequest = new HttpGet(url);
            } else if (type == HttpRequestType.HTTP_REQUEST_TYPE_POST) {
                httpRequest = new HttpPost(url);
            } else if (type == HttpRequestType.HTTP_REQUEST_TYPE_DELETE) {
                httpRequest = new HttpDelete(url);
            }
            
            httpRequest.addHeader("imei", app.getImei());
            // setHeader keeps a single User-Agent value rather than appending another one.
            httpRequest.setHeader("User-Agent", "android");
            httpRequest.addHeader("version", app.getVersionName());
            // appid is sent only when the app has a non-empty channel.
            if (!TextUtils.isEmpty(app.getAppChannel())) {
                httpRequest.addHeader("appid", app.getAppChannel());
            }
            try {
                HttpResponse response = httpClient.execute(httpRequest);
                Logger.logInfo("response:" + response.getStatusLine().getStatusCode());
                return response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Picks the body encoding by whether any byte arrays are passed. entityVals must be at least
     * as long as entityNames, since the two are read by the same index. Every name is trimmed, and
     * every value except the logo part is trimmed too.
     */
    protected HttpResponse requestWithByteParts(String url, String[] entityNames,
            String[] entityVals, byte[]... fileEntityValsArray) {
        if (checkNetwork()) {
            Logger.logInfo("request:" + url);
            HttpPost httpPost = new HttpPost(url);

            httpPost.addHeader("imei", app.getImei());
            httpPost.setHeader("User-Agent", "android");
            httpPost.addHeader("version", app.getVersionName());
            if (!TextUtils.isEmpty(app.getAppChannel())) {
                httpPost.addHeader("appid", app.getAppChannel());
            } 
            try {
                // The multipart branch is used as soon as at least one byte array is supplied.
                if (fileEntityValsArray != null && fileEntityValsArray.length > 0) {
                    MultipartEntity entity = new MultipartEntity();
                    for (int i = 0; i < entityNames.length; i++) {
                        // Any name equal to "logo" takes the first byte array, named photo.png,
                        // whatever its index; the matching entityVals entry and any further byte
                        // arrays are ignored.
                        if ("logo".equals(entityNames[i])) {
                            entity.addPart(entityNames[i].trim(),
                                    new ByteArrayBody(fileEntityValsArray[0], "photo.png"));
                        } else {
                            entity.addPart(entityNames[i].trim(), new StringBody(entityVals[i]
                                    .trim(), Charset.forName(HTTP.UTF_8)));
                        }
                    }
                    httpPost.setEntity(entity);
                } else {
                    // Example: names {"a","b"} and vals {" x ","1"} produce the form body a=x&b=1.
                    List<NameValuePair> params = new ArrayList<NameValuePair>(entityNames.length);
                    for (int i = 0; i < entityNames.length; i++) {
                        params.add(new BasicNameValuePair(entityNames[i].trim(), entityVals[i]
                                .trim()));
                    }
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                }

                HttpResponse response = httpClient.execute(httpPost);

                Logger.logInfo("response:" + response.getStatusLine().getStatusCode());
                return response;
            } catch (ClientProtocolException e) {
                // Unlike the other helpers, failures here go through Logger instead of stack
                // traces; the result is still null.
                Logger.logError("ClientProtocolException");
            } catch (IOException e) {
                Logger.logError("IOException:" + e.getLocalizedMessage());
            }
        }
        return null;
    }
    
    /**
     * Sends a GET with the params appended as a query string. headerArray is optional extra
     * headers given as a names array followed by a values array.
     */
    protected HttpResponse requestWithStringParts(String url, String[] params, String[] vals,
            String[]... headerArray) {
        if (checkNetwork()) {
            StringBuffer urlBuf = new StringBuffer();
            urlBuf.append(url);
            // Names are appended raw and only values are encoded. Example: params {"q","n"} with
            // vals {"a b","1"} give url?q=a+b&n=1.
            for (int i = 0, size = params.length; i < size; i++) {
                if (i == 0) {
                    urlBuf.append("?" + params[i] + "=" + encodeQueryValue(vals[i]));
                } else {
                    urlBuf.append("&" + params[i] + "=" + encodeQueryValue(vals[i]));
                }
            }
            HttpGet httpGet = new HttpGet(urlBuf.toString());
            // Extra headers apply only when exactly two arrays of equal length are passed; any
            // other shape is silently ignored.
            if (headerArray != null && headerArray.length == 2
                    && headerArray[0].length == headerArray[1].length) {
                for (int i = 0, size = headerArray[0].length; i < size; i++) {
                    httpGet.addHeader(headerArray[0][i], headerArray[1][i]);
                }
            }

            // Standard headers are added after the caller's, so setHeader replaces any User-Agent
            // the caller supplied.
            httpGet.addHeader("imei", app.getImei());
            httpGet.setHeader("User-Agent", "android");
            httpGet.addHeader("version", app.getVersionName());
            if (!TextUtils.isEmpty(app.getAppChannel())) {
                httpGet.addHeader("appid", app.getAppChannel());
            }
            try {
                HttpResponse response = httpClient.execute(httpGet);
                // Logged only after execution succeeds, so a request that throws is not logged
                // here.
                Logger.logInfo("request:" + urlBuf.toString());
                Logger.logInfo("response:" + response.getStatusLine().getStatusCode());

                return response;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Shows a short toast as a side effect whenever it reports the network as unavailable.
     */
    protected boolean checkNetwork() {
        boolean bAvailable = true;
        if (!NetUtil.isNetworkAvailable()) {
            bAvailable = false;
            ToastUtil.showShortToast(StringRes.msg_network_not_available);
        }
        return bAvailable;
    }

    /**
     * String.valueOf turns a null value into "null". If UTF-8 encoding is rejected, the raw value
     * is returned unencoded.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns true only after the whole body has been written and both streams closed. Offline
     * triggers a long toast and returns false without sending anything.
     */
    public boolean downloadFile(String serverFile, String localFile) {
        boolean bResult = false;
        boolean bNetAvailable = NetUtil.isNetworkAvailable();
        if (!bNetAvailable) {
            ToastUtil.showLongToast(StringRes.msg_network_not_available);
            return bResult;
        }

        Logger.logInfo("************************");
        Logger.logInfo("********download********");
        Logger.logInfo("url:" + serverFile);
        Logger.logInfo("path:" + localFile);
        Logger.logInfo("************************");

        HttpGet get = new HttpGet(serverFile);
        try {
            HttpResponse httpResponse = httpClient.execute(get);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status outside 200–299 aborts the request, which releases its connection, and
            // nothing is written locally.
            if (statusCode < 200 || statusCode >= 300) {
                get.abort();
                return bResult;
            }
            InputStream inputStream = httpResponse.getEntity().getContent();
            OutputStream outputStream = null;
            try {
                File file = new File(localFile);
                // createNewFile does nothing if the file exists, and FileOutputStream then
                // truncates it. A missing parent directory causes an IOException, so the result is
                // false.
                file.createNewFile();
                outputStream = new FileOutputStream(file);
                byte buf[] = new byte[8192];
                int n;

                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                do {
                    n = inputStream.read(buf);
                    if (n == -1)
                        break;
                    outputStream.write(buf, 0, n);
                } while (true);
            } finally {
                // The nested finally closes the input stream even when closing the output throws.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            }
            bResult = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * 初始化资源文件等
     * 
     */
    public HttpResponse initResource() {
        String url = buildUrl(2);
        // 添加的参数列表
        String[] params = new String("software,system,market,device,os,network,imei,version,app_name").split(",");
        // 添加的参数值
        String device = Build.PRODUCT;
        String os = android.os.Build.VERSION.RELEASE;
        // Stays empty when offline; non-Wi-Fi connections are reported as "3g".
        String network = "";
        if(NetUtil.isNetworkAvailable()){
            if(NetUtil.isWifiAvailable()){
                network = "wifi";
            }else{
                network = "3g";
            }
        }
        // Order must match params: "software" gets the version name, while "version" gets the
        // numeric version code.
        String[] vals = new String[] {
            app.getVersionName(),
            "android",
            "Google Play",
            device,
            os,
            network,
            app.getImei(),
            String.valueOf(app.getVersionCode()),
            app.getAppName()
        };
        // An empty byte-array list sends the URL-encoded form branch of requestWithByteParts.
        return requestWithByteParts(url, params, vals, new byte[0][]) ;
    }
    
    /**
     * 上传错误日志
     */
    public HttpResponse uploadErrorLog(String filePath){
        // Same request shape as uploadLog, but sent to apiPaths index 0; no network check is made.
        String url = buildUrl(0);
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        File file = new File(filePath);
        entity.addPart("file", new FileBody(file));
        httpPost.setEntity(entity);
        httpPost.addHeader("imei", app.getImei());
        httpPost.addHeader("app-name", app.getAppKey());
        httpPost.addHeader("version", app.getVersionName());
        httpPost.addHeader("app-from", app.getAppFrom());
        
        try {
            return httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
