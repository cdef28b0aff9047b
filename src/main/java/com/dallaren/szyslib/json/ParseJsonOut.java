/*
 * Turns key/value arrays, maps, lists and plain objects into org.json objects or request strings.
 * The array builders other than createJsonToEncode first run verify. The string builders then
 * either prefix the JSON text with JSON_REQ, join URL-encoded pairs into a query string, or return
 * bare JSON. The String-valued variants pass values through URLEncoder and turn each encoded
 * newline back into a raw one. Object and list conversion reads declared fields by reflection.
 */
package com.dallaren.szyslib.json;

import com.dallaren.szyslib.util.MyLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonOut {

    /**
     * Prefix put before the JSON text by the parsJson overloads and parsJsonFromMapToPost, so the
     * body reads as one form field holding the JSON.
     */
    public static String JSON_REQ = "jsonReq=";

    /**
     * JSON 数据发送
     */
    public static String parsJson(String[] key, String[] value) {
        // Stays empty if building or encoding throws, so the method then returns just "jsonReq=".
        // It returns null only when verify fails.
        String result = "";

        if (!verify(key, value)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < value.length; i++) {
                json.put(key[i], value[i]);

                MyLog.log("json.get(keys[i]).toString():" + json.opt(key[i]));
            }
            MyLog.i("DXQ", json.toString());
            // The whole JSON text is encoded. URLEncoder turns a space into + and a newline into
            // %0A, and the replace restores real newlines, so a value "x y\n" is sent as x+y and a
            // line break, while braces and quotes stay percent-encoded.
            result = URLEncoder.encode(json.toString(), "UTF-8").replaceAll(
                    "%0A", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = JSON_REQ + result;
        return result;
    }

    /**
     * Keys {a,b} with values {"x y","1"} give a=x+y&b=1. An empty string comes back when verify
     * fails or any encoding throws, because result is assigned only after the loop finishes.
     */
    public static String parsJsonToGet(String[] keys, String[] values) {
        StringBuffer sb = new StringBuffer();
        String result = "";
        if (!verify(keys, values)) {
            return result;
        }
        try {
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                value = URLEncoder.encode(value, "UTF-8").replaceAll("%0A",
                        "\n");
                sb.append(keys[i] + "=" + value + "&");
            }
            result = sb.toString().substring(0, sb.toString().length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 匹配检验
     */
    private static boolean verify(String[] key, Object[] value) {
        boolean flag = true;
        if (key == null || key.length == 0) {
            new Exception("键不能为空");
            flag = false;
        } else if (value == null || value.length == 0) {
            new Exception("值不能为空");
            flag = false;
        } else if (key.length != value.length) {
            new Exception("键值不匹配！");
            flag = false;
        }
        return flag;
    }

    /**
     * 从List 生成 JSONArray
     */
    public static JSONArray createJSONArrayByList(List<Integer> al) {
        JSONArray ja = new JSONArray();
        for (Object obj : al) {
            ja.put(obj);
        }
        return ja;
    }

    /**
     * 从List 生成 JSONArray
     */
    public static JSONArray createJSONArrayByObjectList(List<Object> al) {
        JSONArray ja = new JSONArray();
        for (Object obj : al) {
            ja.put(obj);
        }
        return ja;
    }

    /**
     * Values go in unencoded, and a failed verify yields null. Java picks the String[] overload
     * instead whenever the value array's static type is String[].
     */
    public static String parsJson(String[] key, Object[] value) {
        String result = null;
        JSONObject json = new JSONObject();
        if (!verify(key, value)) {
            return result;
        }
        try {
            for (int i = 0; i < key.length; i++) {
                json.put(key[i], value[i]);

            }
        } catch (Exception e) {
            MyLog.i("ParseJsonOut", "添加失败");
            e.printStackTrace();
        }

        result = JSON_REQ + json.toString();
        return result;
    }

    /**
     * JSON 数据发送
     */
    public static JSONObject createJson(String[] key, Object[] value) {
        JSONObject json = new JSONObject();
        if (!verify(key, value)) {
            return null;
        }
        try {
            for (int i = 0; i < key.length; i++) {
                json.put(key[i], value[i]);
            }
        } catch (Exception e) {
            MyLog.i("ParseJsonOut", "添加失败");
            e.printStackTrace();
        }
        return json;
    }

    /**
     * JSON 数据发送（编码）
     */
    public static JSONObject createJsonToEncode(String[] key, String[] value) {
        JSONObject json = null;
        // Only the value array is checked. If keys are shorter, key[i] throws inside the try and
        // the method returns null rather than a partial object.
        if (value == null || value.length < 1) {
            return null;
        }
        json = new JSONObject();

        for (int i = 0; i < value.length; i++) {
            try {
                String tmp = value[i];
                tmp = URLEncoder.encode(tmp, "UTF-8").replaceAll("%0A", "\n");
                json.put(key[i], tmp);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return json;
    }

    /**
     * JSON 数据发送
     */
    public static String parsJson(String key, String value) {
        String tmp = null;
        try {
            tmp = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast to Object selects the Object overload; without it the call would resolve to
        // this method again. A null tmp, from a null value or failed encoding, makes that overload
        // return an empty string.
        return parsJson(key, (Object) tmp);
    }

    /**
     * JSON 数据发送
     */
    public static String parsJson(String key, Object value) {
        String result = "";
        JSONObject json = new JSONObject();
        if (key == null) {
            new Exception("键不能为空");
            return result;
        }
        if (value == null) {
            new Exception("值不能为空");
            return result;
        }

        try {
            json.put(key, value);
        } catch (Exception e) {
            MyLog.i("ParseJsonOut", "添加失败");
            e.printStackTrace();
        }

        result = JSON_REQ + json.toString();

        return result;
    }

    /**
     * JSON 数据发送
     */
    public static String newJson(String key, Object value) {
        String result = "";
        JSONObject json = new JSONObject();
        if (key == null) {
            new Exception("键不能为空");
            return result;
        }
        if (value == null) {
            new Exception("值不能为空");
            return result;
        }

        try {
            json.put(key, value);
        } catch (Exception e) {
            MyLog.i("ParseJsonOut", "添加失败");
            e.printStackTrace();
        }
        result = json.toString();
        return result;
    }

    public static JSONObject parsJsonFromMap(Map<String, Object> datas) {
        JSONObject jo = new JSONObject();
        for (String key : datas.keySet()) {
            try {
                jo.put(key, datas.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    public static String parsJsonFromMapToPost(Map<String, Object> datas) {
        JSONObject jo = new JSONObject();
        for (String key : datas.keySet()) {
            try {
                jo.put(key, datas.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return JSON_REQ + jo.toString();
    }


    public static <T> JSONObject parsJsonFromObject(T t) {
        JSONObject json = null;
        if (t == null) {
            return json;
        }
        // Only fields declared on the runtime class itself are read, static ones included,
        // inherited ones not.
        Field[] fields = t.getClass().getDeclaredFields();
        json = new JSONObject();

        for (int i = 0; i < fields.length; i++) {
            try {
                // Access is opened just for the read. A field whose read or put throws is logged
                // by name and left out, and the loop moves on.
                fields[i].setAccessible(true);
                json.put(fields[i].getName(), fields[i].get(t));
                fields[i].setAccessible(false);
            } catch (Exception e) {
                MyLog.i("DXQERR", "转json时出错:" + fields[i].getName());
                e.printStackTrace();
            }
        }

        return json;
    }

    public static <T> JSONArray parsJsonFromList(List<T> list) {
        JSONArray ja = new JSONArray();
        for (T t : list) {
            ja.put(parsJsonFromObject(t));
        }
        return ja;
    }
}
