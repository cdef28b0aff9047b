/*
 * Serializes chosen fields of objects, read by reflection, into request text. setHead stores the
 * given field names as a "head" array, and the private setData reads the matching values into a
 * "data" array in the same order, so head[i] labels data[i]. The public builders return that
 * object or wrap it as data={...}. Two other helpers join values into name=value&... or head=v1,v2
 * text without JSON.
 */
package com.dallaren.szyslib.json;

import com.dallaren.szyslib.util.MyLog;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerializeJson {

    private static final String TAG = "SerializeJson";

    /**
     * 封装对象获取为非json格式
     *
     * @param strings (对象中要取值的属性名)
     */
    public static <T> String serializeNoJson(T t, String... strings) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        String str = "";
        Field field;
        for (int i = 0; i < strings.length; i++) {
            field = t.getClass().getDeclaredField(strings[i]);
            field.setAccessible(true);
            // Values are joined as raw text with no URL encoding. Fields id=3 and name="x" give
            // id=3&name=x once the trailing & is cut.
            str = str + strings[i] + "=" + field.get(t) + "&";
            field.setAccessible(false);
        }
        // With no field names str is empty, lastIndexOf returns -1 and substring throws.
        str = str.substring(0, str.lastIndexOf("&"));

        MyLog.i(TAG, str);

        return str;
    }

    /**
     * 封装对象成json
     *
     * @param strings(head)
     */
    public static <T> String serializeJson(T t, String... strings) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException, JSONException {


        JSONObject view = new JSONObject();
        setHead(view, strings);
        // For one object the result is flat, for example {"head":["id","name"],"data":[3,"x"]}.
        JSONArray data = setData(t, strings);

        view.put("data", data);
        MyLog.i(TAG, "封装的JSON:" + view.toString());
        return "data=" + view.toString();

    }

    public static <T> String serializeJson(List<T> ts, String... strings) throws JSONException, NoSuchFieldException, IllegalAccessException {
        JSONObject view = new JSONObject();
        setHead(view, strings);
        JSONArray array = new JSONArray();
        for (int i = 0; i < ts.size(); i++) {
            // Each element adds its own value array, so data becomes a list of rows that all
            // follow the single head.
            array.put(setData(ts.get(i), strings));
        }
        view.put("data", array);
        MyLog.i(TAG, "封装的JSON:" + view.toString());
        return "data=" + view.toString();
    }

    public static <T> String serializeMoreHeadDataJson(String head, List<List<JSONObject>> datas, String... keys) throws JSONException, NoSuchFieldException, IllegalAccessException {
        JSONObject view = new JSONObject();
        JSONArray array = null;
        for (int i = 0; i < datas.size(); i++) {
            array = new JSONArray();
            List<JSONObject> lists = datas.get(i);
            for (int j = 0; j < lists.size(); j++) {
                array.put(lists.get(j));
            }
            // keys needs at least as many entries as datas has lists, because each inner list is
            // stored under keys[i].
            view.put(keys[i], array);
        }
        return head + "=" + view.toString();
    }

    /**
     * 封装json的头和值
     *
     * @param strings(head)
     * @throws JSONException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     */
    public static <T> JSONObject serializeMoreHeadJson(T t, String... strings) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException, JSONException {

        JSONObject view = new JSONObject();
        setHead(view, strings);
        JSONArray data = setData(t, strings);

        view.put("data", data);
        MyLog.i(TAG, "封装的JSON:" + view.toString());
        return view;
    }


    /**
     * 对象的值
     *
     * @param strings(head)
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws JSONException
     */
    private static <T> JSONArray setData(T t, String... strings) throws NoSuchFieldException, IllegalAccessException, JSONException {
        JSONArray data = new JSONArray();
        Field field;
        for (int i = 0; i < strings.length; i++) {
            // A name declared only in a superclass throws NoSuchFieldException and aborts the
            // whole call.
            field = t.getClass().getDeclaredField(strings[i]);
            field.setAccessible(true);
            data.put(field.get(t));
            field.setAccessible(false);
        }
        return data;
    }

    /**
     * 衔接json的头
     *
     * @throws JSONException
     */
    private static void setHead(JSONObject view, String... strings) throws JSONException {
        JSONArray head = new JSONArray();
        for (int i = 0; i < strings.length; i++) {
            head.put(strings[i]);
        }
        view.put("head", head);
    }

    /**
     * 拼接列表中每个对象指定属性的值，格式为 head=值1,值2
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    public static <T> String setData(String head, List<T> ts, String string) throws InstantiationException, IllegalAccessException, NoSuchFieldException {
        String data = head + "=";
        Object object;
        Field field;
        for (int i = 0; i < ts.size(); i++) {
            object = ts.get(i);
            // The class is looked up per element, so the list may mix types as long as each
            // declares the field.
            field = object.getClass().getDeclaredField(string);
            field.setAccessible(true);
            object = field.get(object);
            data = data + object + ",";
            field.setAccessible(false);
        }
        // Cuts the trailing comma. For an empty list it cuts the = instead, so head "ids" yields
        // just ids.
        data = data.substring(0, data.length() - 1);
        MyLog.i("mzc", "str :" + data);
        return data;
    }
}
