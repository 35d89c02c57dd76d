package com.lanrevan.sdk.util;

import com.lanrevan.data.ErrorMessages;
import com.lanrevan.interfaceClass.ApiResult;
import com.lanrevan.sdk.exception.LanreVanException;
import com.lanrevan.sdk.log.Trace;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * GET请求
     */
    @SuppressWarnings("deprecation")
    public static ApiResult sendGet(String url, String urlContent, Map msg) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            Trace.i(" url_content = " + urlContent);
            HttpGet httpGet = new HttpGet(buildUrlWithEncrypt(url, urlContent, msg));

            HttpResponse response;
            try {
                response = httpClient.execute(httpGet);
            } catch (ClientProtocolException e) {
                Trace.e("Http get ERROR!  url Map params  "
                        + ErrorMessages.formatMessage((byte) 28, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 28),
                        new Object[] { e.getMessage() });
            } catch (IOException e) {
                Trace.e("Http get ERROR!  url Map params "
                        + ErrorMessages.formatMessage((byte) 29, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 501, ErrorMessages.getMessage((byte) 29),
                        new Object[] { e.getMessage() });
            }
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity httpEntity = response.getEntity();

            try {
                String data = EntityUtils.toString(httpEntity, "UTF-8");
                return new ApiResult(statusCode, data);
            } catch (ParseException e) {
                Trace.e("Http get ERROR! url Map params "
                        + ErrorMessages.formatMessage((byte) 31, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 31),
                        new Object[] { e.getMessage() });
            } catch (IOException e) {
                Trace.e("Http get ERROR! url Map params "
                        + ErrorMessages.formatMessage((byte) 29, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 501, ErrorMessages.getMessage((byte) 29),
                        new Object[] { e.getMessage() });
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * 带参数的GET请求
     */
    @SuppressWarnings("deprecation")
    public static ApiResult sendGetParams(String url, Map args) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(buildUrl(url, "", args, false));

            try {
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();

                HttpEntity httpEntity = response.getEntity();
                String data = EntityUtils.toString(httpEntity, "UTF-8");
                return new ApiResult(statusCode, data);
            } catch (ClientProtocolException e) {
                Trace.e("Http get ERROR! Map params "
                        + ErrorMessages.formatMessage((byte) 28, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 28),
                        new Object[] { e.getMessage() });
            } catch (ParseException e) {
                Trace.e("Http get ERROR! Map params "
                        + ErrorMessages.formatMessage((byte) 31, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 31),
                        new Object[] { e.getMessage() });
            } catch (IOException e) {
                Trace.e("Http get ERROR! Map params "
                        + ErrorMessages.formatMessage((byte) 29, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 501, ErrorMessages.getMessage((byte) 29),
                        new Object[] { e.getMessage() });
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static String doGet(String checkUrl) {
        String result = "";
        URL url;
        try {
            if (!ResourceUtil.isEmpty(checkUrl)) {
                url = new URL(checkUrl);
            } else {
                return result;
            }
            Trace.i("doGetRequest()访问Url");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int responseCode = conn.getResponseCode();
            Trace.i("doGetRequest()访问网络状态码 responseCode=" + responseCode);
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                int n;
                while ((n = is.read()) != -1) {
                    baos.write(n);
                }
                baos.flush();
                byte[] array = baos.toByteArray();
                result = new String(array, 0, array.length);
            }
            
        } catch (ClientProtocolException e) {
            e.printStackTrace(); // 打印异常
        } catch (IOException e) {
            e.printStackTrace(); // 打印异常
        }
        
        return result;
    }
    
    private static String buildUrl(String url, String urlContent, Map args, boolean isRawPayload) throws LanreVanException {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(url).append(urlContent);
        StringBuilder sb = new StringBuilder("");
        Iterator iter;
        
        if (args != null) {
            iter = args.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                if (val != null) {
                    try {
                        if (!"encrypt".equals(key)) {
                            Trace.i("url = " + url + " url_content = " + urlContent);
                        }
                        val = URLEncoder.encode(String.valueOf(val), "UTF-8");
                        sb.append("&").append(key).append("=").append(val);
                    } catch (UnsupportedEncodingException e) {
                        Trace.e("Http get ERROR! getUrl "
                                + ErrorMessages.formatMessage((byte) 30, new Object[] { e.getMessage() }));
                        throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 30),
                                new Object[] { e.getMessage() });
                    }
                }
            }
        }
        
        if (!isRawPayload) {
            
            urlSb.append("?1=1").append(sb);
        } else {
            urlSb.append("?").append(sb.substring(1));
        }
        return urlSb.toString();
    }
    
    @SuppressWarnings({ "unchecked", "deprecation" })
    public static String postForm(String url, boolean isRawPayload, Map data) {
        String result = "";
        try {
            HttpResponse httpResponse = null;
            HttpEntity httpEntity = null;
            
            if (ResourceUtil.isEmpty(url)) {
                return result;
            }
            
            if (ResourceUtil.isEmpty(url)) {
                return null;
            }
            
            if (data == null || data.size() == 0) {
                return null;
            }
            
            Iterator iter = data.entrySet().iterator();
            List params = new ArrayList();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                params.add(new BasicNameValuePair(key, val));
            }
            
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
            HttpPost request = new HttpPost(url);
            
            // 给POST添加Entity
            if (params != null && !params.isEmpty()) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                request.setEntity(entity);
            }
            httpResponse = client.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                httpEntity = httpResponse.getEntity();
            }
            if (httpEntity != null) {
                InputStream in = httpEntity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = "";
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "-1";
        }
        return result;
    }
    
    @SuppressWarnings("deprecation")
    public static ApiResult sendPost(String url, Map params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            List<NameValuePair> nvps = new ArrayList<NameValuePair>(params == null ? 0 : params.size());
            if (params != null) {
                for (Object object : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) object;
                    Object value = entry.getValue();
                    if (value != null) {
                        nvps.add(new BasicNameValuePair((String) entry.getKey(), value.toString()));
                    }
                }
            }

            HttpPost httpPost = new HttpPost(url);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Trace.e("Http get ERROR! POST 1"
                        + ErrorMessages.formatMessage((byte) 30, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 30),
                        new Object[] { e.getMessage() });
            }

            try {
                HttpResponse response = httpClient.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity httpEntity = response.getEntity();
                String data = EntityUtils.toString(httpEntity, "UTF-8");
                return new ApiResult(statusCode, data);
            } catch (ClientProtocolException e) {
                Trace.e("Http get ERROR! POST 1 "
                        + ErrorMessages.formatMessage((byte) 28, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 28),
                        new Object[] { e.getMessage() });
            } catch (ParseException e) {
                Trace.e("Http get ERROR! POST 1 "
                        + ErrorMessages.formatMessage((byte) 31, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 31),
                        new Object[] { e.getMessage() });
            } catch (IOException e) {
                Trace.e("Http get ERROR! POST 1 "
                        + ErrorMessages.formatMessage((byte) 29, new Object[] { e.getMessage() }));
                throw new LanreVanException(e, 501, ErrorMessages.getMessage((byte) 29),
                        new Object[] { e.getMessage() });
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    private static String buildUrlWithEncrypt(String url, String urlContent, Map args) throws LanreVanException {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?").append(urlContent);
        try {
            
            if (args != null) {
                sb.append("&").append("encrypt=").append(args.get("encrypt"));
            }
            
        } catch (Exception e) {
            Trace.e("Http get ERROR! getUrl 1 "
                    + ErrorMessages.formatMessage((byte) 30, new Object[] { e.getMessage() }));
            throw new LanreVanException(e, 405, ErrorMessages.getMessage((byte) 30),
                    new Object[] { e.getMessage() });
        }
        return sb.toString();
    }

    // 抛出受检异常而无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
