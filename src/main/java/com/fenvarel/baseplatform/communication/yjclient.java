/*
 * Sends parameter sets to a gateway URL taken from yjconfig and returns the response text, with a
 * local response cache and a DNS fallback behind it. GET requests go through one shared
 * DefaultHttpClient that follows the system proxy, while POST and probe requests use
 * HttpURLConnection. execute and sendPost store any response longer than two characters in
 * CacheControl, keyed by the request parameters, and replace a response shorter than two
 * characters with the cached one. For POST and probe calls, getHostIp picks an address from the
 * "dnspostlist" SharedPreferences, filled by updateipcache and GetIpList, and when one is set the
 * request goes to that address on port 80 as an HTTP proxy. Several helpers read the user record
 * from U.txt and add its fields as parameters.
 */
package com.fenvarel.baseplatform.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.netcache.lazyloader.CacheControl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @category yjclient实现一个客户端访问类，通过写入 指令 参数数组 和对应的值 给网关发送请求，返回json数据
 */
public class yjclient {

    /**
     * Used for the response cache, the dnspostlist preferences and Wi-Fi lookups; it stays null
     * when the no-argument constructor is used.
     */
    private Context _context = null;
    /**
     * Static, so every instance and thread shares it. It counts back-to-back sendPost retries
     * after an unknown-host error, and any call without such an error resets it to 0.
     */
    private static int getDNScount = 0;

    /**
     * yjconfig has to set up its URL with this context before getURL is read. hostUri then serves
     * as the base address for execute, doLogin, getPGS and the one-argument sendPost.
     */
    public yjclient(Context content) {
        _context = content;
        yjconfig configYjconfig = new yjconfig(content);
        configYjconfig.initURL(content);
        hostUri = configYjconfig.getURL();
    }

    /**
     * Reads the URL without a context, so _context stays null and the steps that use it fail. In
     * execute and sendPost those failures end in their catch blocks.
     */
    public yjclient() {
        yjconfig configYjconfig = new yjconfig();
        hostUri = configYjconfig.getUrl();
    }

    /**
     * One client serves every GET and doLogin call of this instance. The initializer block below
     * runs before either constructor body, so the route planner is in place before any request.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();
    {
        // 按系统代理设置连接, 如平台自带的HttpClient
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }
    /**
     * This empty initializer runs before the constructor body, so the value set in the constructor
     * replaces it.
     */
    private String hostUri = "";
    private String TAG = "utility";


    /**
     * Returns the host part of urlstr, or "" when parsing throws.
     */
    public String gethost(String urlstr) {
        String s = "";
        try {
            Uri uri = Uri.parse(urlstr);
            s = uri.getHost();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 传入指令 和 参数数组 返回对应的json数据
     */
    public String execute(String objName, HashMap<String, String> params) {

        // Starts empty, so a failed request falls through to the cache lookup further down.
        String str_get = "";
        // 创建参数队列
        List<BasicNameValuePair> paramss = new LinkedList<BasicNameValuePair>();
        // Each map entry becomes a name-value pair. A null key or value throws
        // NullPointerException here, before any request is made.
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            paramss.add(new BasicNameValuePair(entry.getKey().toString(), entry
                    .getValue().toString()));
        }
        // The command goes last as parameter m. If the caller's map also holds an m, both go into
        // the query, while the cache key keeps objName.
        paramss.add(new BasicNameValuePair("m", objName));
        // Example: {tm=app} with objName dpost gives tm=app&m=dpost, with values percent-encoded
        // as UTF-8.
        String param = URLEncodedUtils.format(paramss, "UTF-8");

        // ? is appended directly, so hostUri is taken to be a URL with no query of its own.
        HttpGet getMethod = new HttpGet(hostUri + "?" + param);
        System.out.println(getMethod.getURI());
        // Cache key built from the same pairs; when a name repeats, the later value wins.
        HashMap<String, String> maptemp = new HashMap<String, String>();
        for (int i = 0; i < paramss.size(); i++) {
            maptemp.put(paramss.get(i).getName(), paramss.get(i).getValue());
        }
        try {
            // A blocking call on the calling thread; on Android it must run off the main thread.
            HttpResponse response = httpClient.execute(getMethod);
            // 记录响应码
            Log.i(TAG, "resCode = "
                    + response.getStatusLine().getStatusCode());

            // Decoded as UTF-8 whatever charset the server declares. The status code is only
            // logged, so an error page counts as a result too.
            str_get = EntityUtils.toString(response.getEntity(), "utf-8");
            Log.i(TAG, "result = " + str_get);

            try {
                // Only bodies longer than two characters are cached, so short replies such as "[]"
                // or "{}" never overwrite a stored result.
                if (str_get.length() > 2) {
                    // Cache failures, including a null context, are swallowed so the network
                    // result is still returned.
                    CacheControl cache = new CacheControl(_context);
                    cache.writeCache(maptemp, str_get);
                }
            } catch (Exception e) {
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a failed request and after a body under two characters. A body of exactly
        // two characters is returned as is. If the cache lookup throws, the short or empty body is
        // returned.
        if (str_get.length() < 2) {
            try {
                CacheControl cache = new CacheControl(_context);
                str_get = cache.getCache(maptemp);
            } catch (Exception e) {
            }
        }
        return str_get;
    }

    /**
     * Posts the map as a form body to hostUri and returns the UTF-8 body. It uses the stored DNS
     * address as an HTTP proxy when one is set, follows execute's cache rule, and retries after an
     * unknown-host error.
     */
    public String sendPost(HashMap<String, String> paramss) {
        String params = "";
        Iterator<Map.Entry<String, String>> iter = paramss.entrySet().iterator();
        boolean isdnserror = false;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // Pairs are joined as written, with no URL encoding and a trailing &. For example,
            // {a=1, b=2} gives a=1&b=2& in HashMap iteration order.
            params += entry.getKey() + "=" + entry.getValue() + "&";
        }
        PrintWriter out = null;
        String result = "";
        try {
            URL realUrl = new URL(hostUri);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            // Reuses the stored address when it is under an hour old and the Wi-Fi BSSID has not
            // changed; otherwise it refreshes it. "" means connect directly.
            String hostip = getHostIp(_context, hostUri, true);
            // 打开和URL之间的连接

            HttpURLConnection conn;
            if (hostip.length() > 0) {
                // Each dotted part is parsed as decimal and cast to a byte; values over 127 wrap,
                // e.g. 200 becomes -56, which getByAddress reads back as octet 200. A part count
                // other than 4 or 16 makes getByAddress throw UnknownHostException, which the
                // catch below treats as a DNS error.
                String[] arrIp = hostip.split("\\.");
                byte[] byteip = new byte[arrIp.length];
                int i = 0;
                for (String strIp : arrIp) {
                    byteip[i] = (byte) Integer.parseInt(strIp, 10);
                    i++;
                }
                // The full URL goes to that address on port 80 as a proxy request, so on this path
                // the system does not resolve the URL's host name.
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        InetAddress.getByAddress(byteip), 80));
                conn = (HttpURLConnection) realUrl.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) realUrl.openConnection();

            }
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(params);
            // flush输出流的缓冲
            out.flush();
            // 读取URL的响应

            InputStream inStream = conn.getInputStream();
            // The whole body is collected in 1 KB chunks before decoding, so a multi-byte
            // character split across two reads still decodes intact.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();// 网页的二进制数据
            outStream.close();
            inStream.close();
            result = new String(data, "utf-8");
            try {
                if (result.length() > 2) {
                    CacheControl cache = new CacheControl(_context);
                    // The cache key is the caller's map as passed, with no command entry added.
                    cache.writeCache(paramss, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            // True when e's runtime class is UnknownHostException or one of its superclasses. A
            // plain IOException therefore counts too, while other subclasses such as
            // SocketTimeoutException do not.
            if (e.getClass().isInstance(new UnknownHostException())) {
                // Refreshes the stored address at once, so the retry below picks up the new
                // choice; the returned value is not used here.
                updateipcache(_context, hostUri);
                isdnserror = true;
            }
        } catch (Exception e) {
            System.out.println("发送POST请求出现异常！" + e);
            e.printStackTrace();
        }

        // 使用finally块来关闭输出流
        finally {

            // Closing out here also covers the paths where the write or the read threw.
            try {
                if (out != null) {
                    out.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Same cache fallback as execute, keyed by the bare parameter map.
        if (result.length() < 2) {
            try {
                CacheControl cache = new CacheControl(_context);
                result = cache.getCache(paramss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recurses while the static counter is below 2, so one call makes at most three attempts,
        // and the retry's result, including its own cache fallback, replaces this one. After that
        // the counter stays at 2 until a call without a DNS error resets it, so later DNS failures
        // get no retry until then.
        if (isdnserror) {
            if (getDNScount < 2) {
                getDNScount++;
                result = sendPost(paramss);
            }
        } else {
            getDNScount = 0;
        }
        return result;
    }

    /**
     * Same flow as sendPost(HashMap), but the request and its retries go to posturl. Cache entries
     * are keyed by the parameter map alone, so both overloads share them.
     */
    public String sendPost(HashMap<String, String> paramss, String posturl) {
        String params = "";
        Iterator<Map.Entry<String, String>> iter = paramss.entrySet().iterator();
        boolean isdnserror = false;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            params += entry.getKey() + "=" + entry.getValue() + "&";
        }
        PrintWriter out = null;
        String result = "";
        try {
            URL realUrl = new URL(posturl);
            String hostip = getHostIp(_context, hostUri, true);
            // 打开和URL之间的连接
            HttpURLConnection conn;
            if (hostip.length() > 0) {
                String[] arrIp = hostip.split("\\.");
                byte[] byteip = new byte[arrIp.length];
                int i = 0;
                for (String strIp : arrIp) {
                    byteip[i] = (byte) Integer.parseInt(strIp, 10);
                    i++;
                }

                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        InetAddress.getByAddress(byteip), 80));
                conn = (HttpURLConnection) realUrl.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) realUrl.openConnection();

            }
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(params);
            // flush输出流的缓冲
            out.flush();
            // 读取URL的响应

            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();// 网页的二进制数据
            outStream.close();
            inStream.close();
            result = new String(data, "utf-8");
            try {
                if (result.length() > 2) {
                    CacheControl cache = new CacheControl(_context);
                    cache.writeCache(paramss, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            // Same class test as in the other overload: a plain IOException also counts as a DNS
            // error.
            if (e.getClass().isInstance(new UnknownHostException())) {
                updateipcache(_context, hostUri);
                isdnserror = true;
            }
        } catch (Exception e) {
            System.out.println("发送POST请求出现异常！" + e);
            e.printStackTrace();
        }

        // 使用finally块来关闭输出流
        finally {

            try {
                if (out != null) {
                    out.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (result.length() < 2) {
            try {
                CacheControl cache = new CacheControl(_context);
                result = cache.getCache(paramss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isdnserror) {
            if (getDNScount < 2) {
                getDNScount++;
                // The retry passes posturl on, so every attempt goes to the same URL.
                result = sendPost(paramss, posturl);
            }
        } else {
            getDNScount = 0;
        }
        return result;
    }

    /**
     * 从本地取出当前用户信息
     */
    public JSONObject getUserJson(Context c) {
        // Starts as an empty object, which is what callers get when U.txt is missing, empty or not
        // valid JSON.
        JSONObject userInfo = new JSONObject();
        String fileName = "U.txt";

        try {
            FileInputStream fin = c.openFileInput(fileName);

            // available() is taken as the whole file size, and a single read fills the buffer.
            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);

            String res = EncodingUtils.getString(buffer, "UTF-8");

            fin.close();

            if (res.length() > 0) {
                userInfo = new JSONObject(res);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 登陆
     */
    public String doLogin(String userName, String passWord) {

        // Unlike execute, there is no cache write or fallback here, so a failed login returns "".
        String str_get = "";

        // 创建参数队列
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        // Credentials go in the form body, not the query string, as UTF-8
        // application/x-www-form-urlencoded.
        params.add(new BasicNameValuePair("m", "dologin"));
        params.add(new BasicNameValuePair("Pname", userName));
        params.add(new BasicNameValuePair("Ppwd", passWord));
        String param = URLEncodedUtils.format(params, "UTF-8");
        HttpPost postMethod = new HttpPost(hostUri);
        postMethod.setEntity(new StringEntity(param, ContentType.APPLICATION_FORM_URLENCODED));
        System.out.println(hostUri);

        try {
            HttpResponse response = httpClient.execute(postMethod);
            // 记录响应码
            Log.i(TAG, "resCode = "
                    + response.getStatusLine().getStatusCode());
            str_get = EntityUtils.toString(response.getEntity(), "utf-8");
            Log.i(TAG, "result = " + str_get);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str_get;
    }

    /**
     * 获取信息
     */
    public String doGetMessage(Context c, int page, int pageSize, int itemid, String type) {
        String str_temp = "";
        // On an empty record, getString("depart") throws JSONException. That is caught below, and
        // the method returns "" without a request.
        JSONObject userinfo = getUserJson(c);
        try {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("departid", userinfo.getString("depart").toString());
            params.put("tm", type);
            // itemid is sent only for type "app"; page and pageSize are not sent.
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            str_temp = execute("dpost", params);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return str_temp;
    }

    /**
     * 知识互动
     */
    public String getKnow(Context curContext, int page, int pagesize, int itemid, String type) {
        // Needs both depart and itemid in the user record. The stored itemid goes out as userid,
        // and the itemid argument is sent only for type app.
        String str_temp = "";
        JSONObject userinfo = getUserJson(curContext);

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("departid", userinfo.getString("depart").toString());
            params.put("userid", userinfo.getString("itemid").toString());
            params.put("tm", type);
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            str_temp = execute("dknow", params);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return str_temp;
    }

    /**
     * 客户动态
     */
    public String doGetCustom(Context c, int page, int pageSize, int itemid, String type) {
        String str_getString = "";
        JSONObject userinfo = getUserJson(c);

        try {
            // 创建参数队列
            HashMap<String, String> params = new HashMap<String, String>();
            // userid comes from the stored record's itemid field, which is separate from the
            // itemid argument.
            params.put("userid", userinfo.getString("itemid").toString());
            params.put("tm", type);
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            str_getString = execute("drecus", params);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.fillInStackTrace();
        }
        return str_getString;
    }

    /**
     * 我的客户
     */
    public String doGetMyCustom(Context c, int page, int pageSize, int itemid, String type) {
        String str_getString = "";
        JSONObject userinfo = getUserJson(c);

        try {

            // 创建参数队列
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", userinfo.getString("itemid").toString());
            params.put("tm", type);
            // Reads the user field compentence and sends it as competence; if the record lacks it,
            // no request is made.
            params.put("competence", userinfo.getString("compentence")
                    .toString());
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            str_getString = execute("dmycus", params);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.fillInStackTrace();
        }
        return str_getString;
    }

    /**
     * 执行发送处理
     */

    public String doGetWork(Context c, int page, int pageSize, int itemid, int check, String type) {
        String str_getString = "";
        try {

            // 创建参数队列
            HashMap<String, String> params = new HashMap<String, String>();

            // check picks the journal action: 0, 1, 2 or 3. Any other value sends no i parameter
            // at all.
            if (check == 0) {
                params.put("i", "journalSelNo");
            } else if (check == 1) {
                params.put("i", "journalSub");
            } else if (check == 2) {
                params.put("i", "journalDone");

            } else if (check == 3) {
                params.put("i", "journalAudit");
            }

            // Fixed paging: page 1 of up to 100 entries, whatever page and pageSize are passed.
            params.put("currentid", "4101");
            params.put("pagesize", "100");
            params.put("currentpage", "1");
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            System.out.println("=============================");
            System.out.println(Integer.toString(itemid));
            // Goes through sendPost, so it gets the DNS proxy, the cache fallback and the retries,
            // unlike the helpers built on execute.
            str_getString = sendPost(params);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.fillInStackTrace();
        }
        return str_getString;
    }

    /**
     * 邮件
     */
    public String doGetMail(Context c, int page, int pageSize, int itemid, String type) {
        String str_getString = "";
        try {
            JSONObject userinfo = getUserJson(c);
            // 创建参数队列
            HashMap<String, String> params = new HashMap<String, String>();
            // A missing itemid in the user record ends the call with an empty result and no
            // request.
            params.put("userid", userinfo.getString("itemid").toString());
            params.put("tm", type);
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            str_getString = execute("demail", params);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.fillInStackTrace();
        }
        return str_getString;
    }

    /**
     * 联系人
     */
    public String doContants(Context c, int page, int pageSize, int itemid, String type) {
        String str_getString = "";
        try {

            // 创建参数队列
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tm", type);
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            System.out.println("=============================");
            System.out.println(Integer.toString(itemid));
            // Needs no stored user data: it sends only tm, plus itemid for type app, with command
            // dusers.
            str_getString = execute("dusers", params);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.fillInStackTrace();
        }
        return str_getString;
    }

    /**
     * 知识互动
     */
    public String doKnows(Context c, int page, int pageSize, int itemid, String type) {
        String str_getString = "";
        try {

            // 创建参数队列
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tm", type);
            if ("app".equals(type)) {
                params.put("itemid", Integer.toString(itemid));
            }
            System.out.println("=============================");
            System.out.println(Integer.toString(itemid));
            // Sends the same command and parameters as doContants.
            str_getString = execute("dusers", params);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.fillInStackTrace();
        }
        return str_getString;
    }

    /* 上传位置 */
    public String getPGS(HashMap<String, String> params) {
        String str_get = "";
        // 创建参数队列
        List<BasicNameValuePair> paramss = new LinkedList<BasicNameValuePair>();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            paramss.add(new BasicNameValuePair(entry.getKey().toString(), entry
                    .getValue().toString()));
        }
        // Builds the query as execute does, with command gps, but reads and writes no cache, so a
        // failure returns "".
        paramss.add(new BasicNameValuePair("m", "gps"));
        String param = URLEncodedUtils.format(paramss, "UTF-8");

        HttpGet getMethod = new HttpGet(hostUri + "?" + param);
        System.out.println(getMethod.getURI());

        try {
            HttpResponse response = httpClient.execute(getMethod);
            str_get = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str_get;
    }

    /**
     * 获取域名对应的IP
     */
    public String getHostIp(Context context, String url, Boolean iscache) {
        String hostip = "";
        // With iscache true, the stored address is reused only when it is under one hour old
        // (1000*60*60 = 3,600,000 ms) and was saved under the same BSSID. For example, an address
        // stored 30 minutes ago on the same router is reused; on another router it is refreshed.
        if (iscache) {
            SharedPreferences preferences = context
                    .getSharedPreferences("dnspostlist",
                            Context.MODE_PRIVATE);
            // A missing timestamp reads as 0, so the first call always refreshes.
            long hostiptime = preferences.getLong("hostipupdatetime", 0);
            if (System.currentTimeMillis() - hostiptime < (1000 * 60 * 60 * 1)
                    && preferences.getString("macaddress", "").equals(
                    getRouterMac(context))) {
                hostip = preferences.getString("hostip", "");
            } else {
                hostip = updateipcache(context, url);
            }
        } else {
            // With iscache false, the address is always resolved again and the preferences
            // rewritten.
            hostip = updateipcache(context, url);
        }

        return hostip;
    }

    /**
     * 更新本地缓存IP
     */
    public String updateipcache(Context context, String url) {
        String IPAddress = "";
        InetAddress Address;
        URL urlRequest;
        String host = "";
        try {
            urlRequest = new URL(url);
            host = urlRequest.getHost();
            // System DNS lookup. If it fails, IPAddress stays "" but host still holds the name, so
            // the list lookup below still runs; a malformed URL leaves host empty.
            Address = InetAddress.getByName(host);
            IPAddress = Address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            IPAddress = "";
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        // The list is pipe-separated addresses, such as a|b.
        String ipliststr = GetIpList(context, host);
        String iplists[] = ipliststr.split("\\|");
        boolean isexitdns = false;
        // Example: with list a|b, if DNS gives a, system DNS is used and "" is stored; if DNS
        // gives c or fails, a is stored. An empty list splits into one empty entry, which always
        // leads to "".
        for (int i = 0; i < iplists.length; i++) {
            if (iplists[i].equals(IPAddress)) {
                isexitdns = true;
                break;
            }
        }
        if (isexitdns || iplists.length <= 0) {
            IPAddress = "";
        } else {
            IPAddress = iplists[0];
        }

        // Address, time and current BSSID are written together so getHostIp can check them; commit
        // writes synchronously.
        SharedPreferences preferences = context
                .getSharedPreferences("dnspostlist",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("hostip", IPAddress);
        editor.putLong("hostipupdatetime", System.currentTimeMillis());
        editor.putString("macaddress", getRouterMac(context));
        editor.commit();
        return IPAddress;
    }

    // 发送请求
    public boolean requestServer(String param_url) {
        // Returns true only for status 200; a malformed URL or any I/O error, including a connect
        // timeout, gives false.
        boolean isSuccess = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(param_url);
            String hostip = getHostIp(this._context, param_url, true);
            if (hostip.length() > 0) {
                String[] arrIp = hostip.split("\\.");
                byte[] byteip = new byte[arrIp.length];
                int i = 0;
                for (String strIp : arrIp) {
                    byteip[i] = (byte) Integer.parseInt(strIp, 10);
                    i++;
                }
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        InetAddress.getByAddress(byteip), 80));
                urlConnection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            // The 5000 ms limit covers only the connect step.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            urlConnection.connect();
            isSuccess = urlConnection.getResponseCode() == 200;
            // The finally block disconnects too, so the error paths also release the connection.
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            isSuccess = false;
        } catch (IOException e) {
            isSuccess = false;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return isSuccess;
    }

    // 获取URL连接
    public URLConnection getUrlConnection(String param_url) {
        // Returns the connection unconnected, for the caller to configure and open. It is null if
        // the URL is malformed or any step throws, since exceptions are swallowed.
        URLConnection urlConnection = null;
        try {
            URL url = new URL(param_url);
            String hostip = getHostIp(this._context, param_url, true);
            if (hostip.length() > 0) {
                String[] arrIp = hostip.split("\\.");
                byte[] byteip = new byte[arrIp.length];
                int i = 0;
                for (String strIp : arrIp) {
                    byteip[i] = (byte) Integer.parseInt(strIp, 10);
                    i++;
                }
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        InetAddress.getByAddress(byteip), 80));
                urlConnection = (HttpURLConnection) url.openConnection(proxy);
                return urlConnection;
            } else {
                urlConnection = url.openConnection();
            }
        } catch (Exception e) {
        }
        return urlConnection;

    }

    /**
     * 获取域名对应的IP列表
     */
    public static String GetIpList(Context context, String host) {
        // Uses the dnspostlist file shared with getHostIp, but keeps its own one-hour timestamp,
        // iplistupdatetime.
        String iplists = "";
        SharedPreferences preferences = context
                .getSharedPreferences("dnspostlist", Context.MODE_PRIVATE);
        long iplistupdatetime = preferences.getLong("iplistupdatetime", 0);
        // Within an hour of the last saved list, the stored text is returned without a request.
        if (System.currentTimeMillis() - iplistupdatetime < (1000 * 60 * 60 * 1)) {
            iplists = preferences.getString("iplists", "");
        } else {
            HttpURLConnection conn = null;
            try {
                // The host name is appended without URL encoding, and the whole reply body is
                // taken as the list text.
                String urlget = "http://203.0.113.10:8080/index.aspx?host="
                        + host;

                URL realUrl = new URL(urlget);
                conn = (HttpURLConnection) realUrl.openConnection();

                InputStream inStream = conn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                inStream = conn.getInputStream();
                outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                byte[] data = outStream.toByteArray();// 网页的二进制数据
                outStream.close();
                inStream.close();
                iplists = new String(data, "utf-8");
                conn.disconnect();
            } catch (Exception e) {
            }
            // Only a non-empty reply is saved with a new timestamp, so after a failure the next
            // call asks again instead of keeping an empty list for an hour.
            if (iplists.length() > 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("iplists", iplists);
                editor.putLong("iplistupdatetime", System.currentTimeMillis());
                editor.commit();
            }
        }
        return iplists;
    }

    /**
     * 获取路由MAC
     */
    public static String getRouterMac(Context context) {
        // BSSID of the current Wi-Fi connection, or "" when getBSSID returns null. getHostIp
        // treats a change in this value as a reason to resolve again.
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getBSSID() != null ? wifi
                .getConnectionInfo().getBSSID() : "";
    }
}
