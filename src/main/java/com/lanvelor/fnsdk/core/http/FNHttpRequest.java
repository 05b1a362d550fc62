package com.lanvelor.fnsdk.core.http;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * http请求所需要的参数
 * 
 */
public class FNHttpRequest {

    String url;
    SsjjFNParameters params;
    /**
     * method() upper-cases its argument, so this keeps the same case as the constants.
     */
    String method = FNHttp.GET;
    /**
     * Timeouts are in milliseconds; the setters keep them at no less than 3000 and 2000.
     */
    int connTimeout = 3000;
    int readTimeout = 2000;

    Object tag;
    String fileKey;
    String filePath;
    /** 完整的 url, 包括请求参数, 该值仅在　method 为 GET 的情况下有效 */
    private String fullUrlCache;

    FNHttpRequest() {
    }

    /**
     * add file
     * 
     * @param file
     * @return
     */
    public FNHttpRequest addFile(File file) {
        // The file name becomes the form key.
        return addFile(file.getName(),file.getAbsolutePath());
    }

    /**
     * add file
     *
     * @param key
     * @param filePath
     * @return
     */
    public FNHttpRequest addFile(String key, String filePath) {
        // Holds one file per request; a later addFile replaces both the key and the path.
        this.fileKey = key;
        this.filePath = filePath;
        return this;
    }

    /**
     * Headers are stored in the same parameter object as the body parameters. An empty key or a
     * null value is skipped without notice.
     */
    public FNHttpRequest addHeader(String key, String value) {
        if (params == null) {
            params = new SsjjFNParameters();
        }

        if (!(TextUtils.isEmpty(key) || value == null)) {
            params.addReqHeader(key, value);
        }

        return this;
    }

    /**
     * add param
     * 
     * @param jsonstr
     * @return
     */
    public FNHttpRequest addParam(String jsonstr) {
        // Malformed JSON is only logged, and the builder is returned unchanged.
        try {
            return addParam(new JSONObject(jsonstr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * add param
     * 
     * @param key
     * @param value
     * @return
     */
    public FNHttpRequest addParam(String key, String value) {
        if (params == null) {
            params = new SsjjFNParameters();
        }

        params.add(key, value);

        return this;
    }

    /**
     * add parameters
     *
     * @param param
     * @return
     */
    public FNHttpRequest addParam(Map<String, String> param) {
        if (params == null) {
            params = new SsjjFNParameters();
        }
        for (Map.Entry<String, String> entry : param.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }

        return this;
    }

    public FNHttpRequest addParam(JSONObject jsonObj) {
        if (params == null) {
            params = new SsjjFNParameters();
        }

        Map<String, String> map = jsonToMap(jsonObj);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.add(entry.getKey(), entry.getValue());
        }
        return this;
    }
    
    /**
     * Values pass through toString, so numbers and nested objects become their JSON text. A JSON
     * null is JSONObject.NULL rather than null, so it is kept as "null". HashMap does not preserve
     * key order.
     */
    private static Map<String, String> jsonToMap(JSONObject jsonObj) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> iter = jsonObj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Object value = jsonObj.get(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * connect timeout
     * 
     * @param timeout
     * @return
     */
    public FNHttpRequest connTimeout(int timeout) {
        // For example, 1500 becomes 3000, while 5000 is kept.
        this.connTimeout = timeout < 3000 ? 3000 : timeout;
        return this;
    }

    /**
     * 获取包含请求参数的完整 url, 该方法仅在 method 为 GET 时有效
     *
     * @return
     */
    public String getFullUrl() {
        return getFullUrl(false);
    }

    /**
     * 获取包含请求参数的完整 url, 该方法仅在 method 为 GET 时有效
     *
     * @param comitToDisk 为 true 时重新生成完整 url，默认为 false
     *
     * @return
     */
    public String getFullUrl(boolean comitToDisk) {
        // Non-GET requests get the bare url, with no parameters appended.
        if (!FNHttp.GET.equalsIgnoreCase(method)) {
            LogUtil.i("Non-GET request, return to the original Url");
            return url;
        }
        // Built once and cached; parameters added afterwards are not reflected unless true is
        // passed.
        if (fullUrlCache == null || comitToDisk) {
            fullUrlCache = SsjjFNUtility.toUrl(url, params);
        }

        return fullUrlCache;
    }

    /**
     * get parameters
     * 
     * @return
     */
    public SsjjFNParameters getParams() {
        return params;
    }

    /**
     * Get tag obj
     *
     * @return
     */
    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * request method, default value is FNHttp.GET
     * 
     * @param method 请求方式, 如 FNHttp.POST, FNHttp.GET, FNHttp.DELETE
     * @return
     */
    public FNHttpRequest method(String method) {
        // A null method throws NullPointerException.
        this.method = method.toUpperCase();
        return this;
    }

    /**
     * read timeout
     * 
     * @param timeout
     * @return
     */
    public FNHttpRequest readTimeout(int timeout) {
        // For example, 1000 becomes 2000.
        this.readTimeout = timeout < 2000 ? 2000 : timeout;
        return this;
    }

    /**
     * set Tag obj
     *
     * @param tag
     * @return
     */
    public FNHttpRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public FNHttpRequest url(String url) {
        this.url = url;
        return this;
    }
}
