/*
 * Sends one URL-encoded form value by POST to a fixed address and returns the response body as a
 * single string. A poster is built through create with the address, one timeout and optional trust
 * managers. Each postForm call opens its own connection, writes the body, requires status 200,
 * reads the reply and disconnects in finally. Header names, values, charsets and log text are
 * produced at run time through decode or AppIronResult.decodeString.
 */
package com.ixvivia.appiron.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class HttpPoster {

    private String url;//http网址
    private int timeoutMillis;//超时时间
    /**
     * When null, or when the address is plain http, the connection keeps the platform's default
     * TLS setup.
     */
    private TrustManager[] trustManagers;//证书

    /**
     * 服务器地址与服务器证书信任管理器
     * @param url 请求的地址
     */
    private HttpPoster(String url,int timeoutMillis,TrustManager[] trustManagers) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
        this.trustManagers = trustManagers;
    }

    public static HttpPoster create(String url,int timeoutMillis,TrustManager[] trustManagers){
        return new HttpPoster(url,timeoutMillis,trustManagers);
    }

    /**
     * 发送表单请求
     *
     * @param formData 请求参数
     * @return 响应内容, SSL初始化失败时为null
     */
    public String postForm(String formData) throws IOException {

        String result = null;

        URL localURL = null;
        URLConnection connection = null;
        HttpURLConnection httpURLConnection = null;

        OutputStream outputStream = null;
        BufferedWriter writer = null;

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuffer resultBuffer = null;

        // The whole formData is encoded as one value, so characters such as '&' or '=' inside it
        // are escaped instead of splitting fields.
        String encodedData = URLEncoder.encode(formData, decode(emptyKey));
        String formBody = String.format(AppIronResult.decodeString(""),emptyValue, encodedData);

        try {

            Log.i(emptyValue,new StringBuilder(decode(emptyKey)).append(url).append(AppIronResult.decodeString("")).append(timeoutMillis).append(decode(emptyKey)).toString());

            localURL = new URL(url);
            connection = localURL.openConnection();
            httpURLConnection = (HttpURLConnection) connection;
            //HTTP请求设置
            httpURLConnection.setConnectTimeout(timeoutMillis);//connect timeout
            httpURLConnection.setReadTimeout(timeoutMillis);//read timeout
            httpURLConnection.setRequestMethod(AppIronResult.decodeString(""));
            httpURLConnection.setDoInput(true);//接受输入流
            httpURLConnection.setDoOutput(true);//传递输出流
            httpURLConnection.setRequestProperty(decode(emptyKey), AppIronResult.decodeString(""));
            httpURLConnection.setRequestProperty(decode(emptyKey), AppIronResult.decodeString(""));
            //HTTPS证书设置
            if (httpURLConnection instanceof  HttpsURLConnection && trustManagers != null) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
                SSLContext sslContext = SSLContext.getInstance(decode(emptyKey));
                // Null key managers and a null random source let SSLContext fall back to its
                // defaults for those parts.
                sslContext.init(null, trustManagers, null);

                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setHostnameVerifier(createHostnameVerifier());
            }

            /**发送请求参数**/
            StringBuffer params = new StringBuffer().append(formBody);
            // Getting the output stream already connects, so the later connect call adds nothing.
            outputStream = httpURLConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, AppIronResult.decodeString("")));
            writer.write(params.toString());
            writer.flush();
            //发送完，close掉流
            writer.close();
            outputStream.close();
            // 开始连接
            httpURLConnection.connect();
            //读取请求结果
            int responseCode = httpURLConnection.getResponseCode();
            // Any status other than 200, including 201 or 204, is logged and raised as
            // IOException; finally still disconnects.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(emptyValue, new StringBuilder(decode(emptyKey)).append(responseCode).toString());
                Log.e(emptyValue, httpURLConnection.getResponseMessage());
                throw new IOException(new StringBuilder(AppIronResult.decodeString("")).append(responseCode).append(decode(emptyKey)).append(httpURLConnection.getResponseMessage()).append(AppIronResult.decodeString("")).toString());
            }
            inputStream = httpURLConnection.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream, decode(emptyKey));
            reader = new BufferedReader(inputStreamReader);
            resultBuffer = new StringBuffer();
            String tempLine;
            // readLine strips line endings, so a body of "a\nb" comes back as "ab".
            while ( (tempLine = reader.readLine()) != null ) {
                resultBuffer.append(tempLine);
            }
            result = resultBuffer.toString();
        } catch (NoSuchAlgorithmException nse) {
            nse.printStackTrace();
        } catch (KeyManagementException kME) {
            kME.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * The verifier only logs the host and then defers to the platform's default verifier, so host
     * checking stays as strict as without it.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                Log.i(emptyValue,new StringBuilder().append(decode(emptyKey)).append(hostname).append(decode(emptyKey)).toString());
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public static final String emptyValue = "";
    private static final String emptyKey = "";

    public static String decode(Object key){
        // XOR-decodes the string from the end, alternating 0x60 and 0x49
        String data = (String) key;
        // A non-String argument fails the cast with ClassCastException, and null fails here with
        // NullPointerException.
        int len = data.length();
        char[] charData = new char[len];
        // Output length equals input length; for three characters, indices 2 and 0 use 0x60 and
        // index 1 uses 0x49.
        for(int i = len - 1; i >= 0; i--){
            charData[i] = (char)(data.charAt(i) ^  0x60);
            i--;
            if(i < 0) break;
            charData[i] = (char)(data.charAt(i) ^  0x49);
        }
        String result = new String(charData);
        return result;
    }
}
