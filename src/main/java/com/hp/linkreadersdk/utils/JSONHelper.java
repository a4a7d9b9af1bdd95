package com.hp.linkreadersdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe reads from org.json objects. A missing object, a missing key or a JSON null give null.
 */
public class JSONHelper {

    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optJSONObject(key);
    }

    /**
     * The value as text; an object or array gives its JSON text.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.opt(key).toString();
    }

    public static Map<String, Object> getMapObject(JSONObject json, String key) {
        JSONObject object = getJSONObject(json, key);
        if (object == null) {
            return null;
        }
        try {
            return JSONToMap(object);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Nested objects become maps and arrays become lists, so the result can be written to a
     * Parcel.
     */
    public static Map<String, Object> JSONToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return JSONToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
