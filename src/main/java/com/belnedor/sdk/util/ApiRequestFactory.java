/*
 * Turns a request's parameter map into a body string, choosing the format by the numeric API id.
 * Static initializers fill the lookup lists from MarketAPI before any call: GET and POST action
 * ids both map to a key=value query string. A string list is also built of every action id minus
 * those in MarketAPI.API_CACHE. getRequestEntity checks the XML, GET, POST and JSON lists in that
 * order; the first list holding the id picks an XML, query-string or JSON generator. Each
 * generator accepts only a HashMap and returns a fixed default for null or other types.
 */
package com.belnedor.sdk.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口的预处理类
 */
public class ApiRequestFactory {

    /**
     * Consulted first by getRequestEntity, so an id placed here takes the XML path even if it is
     * also in another list.
     */
    public static ArrayList<Integer> S_XML_REQUESTS = new ArrayList<Integer>();

    public static ArrayList<Integer> S_JSON_REQUESTS = new ArrayList<Integer>();

    public static ArrayList<Integer> S_GET_REQUESTS = new ArrayList<Integer>();

    static {

        for (int i = 0; i < MarketAPI.API_GET_ACTION.length; i++) {
            S_GET_REQUESTS.add(MarketAPI.API_GET_ACTION[i]);
        }

    }

    /**
     * Holds the POST action ids. They are encoded the same way as GET ids, as a query string.
     */
    static ArrayList<Integer> UCENTER_API = new ArrayList<Integer>();

    static {
        for (int i = 0; i < MarketAPI.API_POST_ACTION.length; i++) {
            UCENTER_API.add(MarketAPI.API_POST_ACTION[i]);
        }
    }

    /**
     * Example: GET ids {1,2}, POST ids {3} and API_CACHE {2} give ["1","3"]. remove deletes only
     * the first matching string, so an id listed in both GET and POST keeps one copy after
     * removal.
     */
    public static ArrayList<String> API_NO_CACHE_MAP = new ArrayList<String>();


    static {
        ArrayList<Integer> requestActions = new ArrayList<Integer>();
        for (int i = 0; i < MarketAPI.API_GET_ACTION.length; i++) {
            requestActions.add(MarketAPI.API_GET_ACTION[i]);
        }

        for (int i = 0; i < MarketAPI.API_POST_ACTION.length; i++) {
            requestActions.add(MarketAPI.API_POST_ACTION[i]);
        }

        Object[] tmpList = requestActions.toArray();
        for (Object s : tmpList) {
            API_NO_CACHE_MAP.add(s.toString());
        }

        for (int i : MarketAPI.API_CACHE) {
            API_NO_CACHE_MAP.remove("" + i);
        }
    }

    /**
     * Returns null when the id is in none of the lists, so callers must handle a missing body.
     */
    public static String getRequestEntity(int id, Object requestEntity) throws UnsupportedEncodingException {

        if (S_XML_REQUESTS.contains(id)) {
            return getXmlRequest(requestEntity);
        } else if (S_GET_REQUESTS.contains(id)) {
            return getGetRequest(requestEntity);
        } else if (UCENTER_API.contains(id)) {
            return getGetRequest(requestEntity);
        } else if (S_JSON_REQUESTS.contains(id)) {
            return getJsonRequest(id, requestEntity);
        }

        return null;
    }

    private static String getXmlRequest(Object requestEntity) throws UnsupportedEncodingException {

        return generateXmlRequestBody(requestEntity);
    }

    private static String getJsonRequest(int id, Object requestEntity) throws UnsupportedEncodingException {

        return generateJsonRequestBody(requestEntity);
    }

    private static String getGetRequest(Object requestEntity) throws UnsupportedEncodingException {
        return generateGetRequestBody(requestEntity);
    }

    /**
     * Null or non-map input gives an empty version-2 request element. A "local_version" entry
     * becomes an attribute and is removed from the caller's map so the loop does not emit it
     * again. "upgradeList" must hold a List<PackageInfo>, written as product elements with package
     * name and version code. "appList" always becomes an empty apps element. Every other key
     * becomes <key>value</key>, with the value written unescaped.
     */
    private static String generateXmlRequestBody(Object requestEntity) {
        if (requestEntity == null) {
            return "<request version=\"2\"></request>";
        }

        if (requestEntity instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) requestEntity;

            StringBuilder sb = new StringBuilder();
            sb.append("<request version=\"2\"");

            if (map.containsKey("local_version")) {
                sb.append(" local_version=\"" + map.get("local_version") + "\" ");

                map.remove("local_version");

            }

            sb.append(">");

            // Elements follow HashMap iteration order, not insertion order.
            for (String key : map.keySet()) {
                if ("upgradeList".equals(key)) {
                    sb.append("<products>");
                    List<PackageInfo> list = (List<PackageInfo>) map.get(key);
                    for (PackageInfo info : list) {
                        sb.append("<product package_name=\"");
                        sb.append(info.packageName);
                        sb.append("\" version_code=\"");
                        sb.append(info.versionCode);
                        sb.append("\"/>");
                    }
                    sb.append("</products>");
                } else if ("appList".equals(key)) {
                    sb.append("<apps>");
                    sb.append("</apps>");
                } else {
                    sb.append("<");
                    sb.append(key);
                    sb.append(">");
                    sb.append(map.get(key));
                    sb.append("</");
                    sb.append(key);
                    sb.append(">");
                }
            }

            sb.append("</request>");

            return sb.toString();
        }

        return "<request version=\"2\"></request>";
    }

    /**
     * Example: {a=1, b=2} gives "a=1&b=2" or "b=2&a=1", depending on HashMap order. Values are
     * concatenated through toString, so a null value appears as "null". An empty map, null or a
     * non-map gives "".
     */
    private static String generateGetRequestBody(Object requestEntity) {
        if (requestEntity == null) {
            return "";
        }

        if (requestEntity instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) requestEntity;
            Iterator<String> i = map.keySet().iterator();

            StringBuffer sBuffer = new StringBuffer();

            try {
                while (i.hasNext()) {
                    String key = i.next();
                    sBuffer.append(key + "=" + map.get(key) + "&");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            if (sBuffer.length() == 0) {
                return "";
            }

            // drop the trailing '&'
            return sBuffer.substring(0, sBuffer.length() - 1);
        }

        return "";
    }


    /**
     * Copies each map entry into a JSONObject. A JSONException discards everything and returns "",
     * as do null and non-map input.
     */
    private static String generateJsonRequestBody(Object requestEntity) {
        if (requestEntity == null) {
            return "";
        }
        if (requestEntity instanceof HashMap) {
            HashMap<String, Object> map = (HashMap<String, Object>) requestEntity;
            Iterator<String> i = map.keySet().iterator();
            JSONObject jo = new JSONObject();
            try {
                while (i.hasNext()) {
                    String key = i.next();
                    jo.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return jo.toString();
        }
        return "";
    }

    /**
     * Flat list of pairs: each even index is the text to find, and the next index is its
     * replacement.
     */
    private static final String[] REPLACE = {
            "&", "&amp;", "\"", "&quot;", "'", "&apos;", "<", "&lt;", ">", "&gt;",
    };

    /**
     * Applies the pairs in order, with "&" first, so entities made by later pairs are not escaped
     * again. Example: "a<b" becomes "a&lt;b". If "<" were replaced first, the "&" pass would turn
     * it into "a&amp;lt;b". Null or empty input returns "".
     */
    private static String wrapText(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0, length = REPLACE.length; i < length; i += 2) {
                str = str.replace(REPLACE[i], REPLACE[i + 1]);
            }
            return str;
        }
        return "";
    }

}
