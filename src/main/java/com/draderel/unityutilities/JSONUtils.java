/*
 * Converts between plain Java values, org.json trees and Android Bundles. toJSON walks Bundles,
 * Maps, Collections and arrays recursively and returns values org.json accepts, and toJSONObject
 * wraps it for callers that need an object at the top. toBundle goes the other way: it feeds each
 * key of a JSONObject to addToBundle, which recurses back into toBundle for nested objects. All
 * methods are static and share no state; jsonTest builds a sample map and logs its indented JSON.
 */
package com.draderel.unityutilities;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Returns null whenever toJSON gives anything other than a JSONObject, e.g. a List becomes a
     * JSONArray, so callers must check the result.
     */
    public static JSONObject toJSONObject(Object object) {
        Object result = toJSON(object);
        if (result instanceof JSONObject) {
            return (JSONObject)result;
        }
        return null;
    }

    public static void addToBundle(Bundle bundle, String key, Object data) throws JSONException {
        // The key is simply left out of the Bundle, so a later lookup finds it absent rather than
        // null.
        if (data == null || data == JSONObject.NULL) {
            // null values are skipped
        }
        else if (data instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) data);
        } else if (data instanceof JSONObject) {
            // Nested objects become nested Bundles through toBundle, so a JSONException deep
            // inside propagates up to the outermost caller.
            bundle.putBundle(key, toBundle((JSONObject) data));
        } else if (data instanceof Double) {
            bundle.putDouble(key, (Double) data);
        } else if (data instanceof Float) {
            bundle.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            bundle.putLong(key, (Long) data);
        } else if (data instanceof Integer) {
            bundle.putInt(key, (Integer) data);
        } else if (data instanceof String) {
            bundle.putString(key, data.toString());
        } else {
            // JSONArray values land here too, so one array anywhere in the tree aborts the whole
            // toBundle call.
            throw new JSONException("value not supported");
        }
    }

    public static Bundle toBundle(org.json.JSONObject jsonObject) throws JSONException {
        Iterator<String> jsonIterator = jsonObject.keys();
        Bundle bundle = new Bundle();

        while (jsonIterator.hasNext()) {
            String key = jsonIterator.next();
            // Cannot miss, since each key comes from the object's own iterator.
            Object data = jsonObject.get(key);

            addToBundle(bundle, key, data);
        }
        return bundle;
    }

    public static Object toJSON(Object object) {
        // Values org.json already accepts are returned unchanged; Float, Short and Character are
        // not listed and end up as strings via toString below.
        if (object instanceof String || object instanceof Double || object instanceof Boolean || object instanceof Integer || object instanceof Long || object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }

        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);

                try {
                    // org.json rejects NaN or infinite numbers here; the exception is only
                    // printed, so that key is dropped and the rest still converts.
                    json.put(key, toJSON(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return json;
        }

        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map<Object, Object> map = (Map) object;
            for (Object key : map.keySet()) {
                // A key such as the Integer 1 is skipped silently rather than stringified.
                if (key instanceof String) { // JSON can only use strings as keys!
                    Object value = map.get(key);
                    try {
                        json.put((String) key, toJSON(value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return json;
        }
        if (object instanceof Collection) {
            Collection<Object> c = (Collection<Object>)object;
            JSONArray a = new JSONArray();
            Iterator<Object> i = c.iterator();
            while(i.hasNext()) {
                // Each element is converted recursively, so nested lists and maps keep their
                // shape.
                a.put(toJSON(i.next()));
            }
            return a;
        }

        // Both null and JSONObject.NULL fall to the else branch and become JSONObject.NULL.
        if (object != null && !object.equals(JSONObject.NULL)) { // null is mapped to JSONObject.NULL below
            if (object instanceof Object[]) {
                // Object arrays reuse the Collection path, e.g. {"a","b"} becomes ["a","b"].
                return toJSON(Arrays.asList((Object[]) object));
            }
            // primitive arrays are boxed into lists
            if (object instanceof double[]) {
                double[] d = (double[]) object;
                ArrayList<Double> list = new ArrayList<Double>(d.length);
                for (int i = 0; i < d.length; i++) {
                    list.add(d[i]);
                }
                return toJSON(list);
            }
            if (object instanceof boolean[]) {
                boolean[] d = (boolean[]) object;
                ArrayList<Boolean> list = new ArrayList<Boolean>(d.length);
                for (int i = 0; i < d.length; i++) {
                    list.add(d[i]);
                }
                return toJSON(list);

            }
            if (object instanceof int[]) {
                int[] d = (int[]) object;
                ArrayList<Integer> list = new ArrayList<Integer>(d.length);
                for (int i = 0; i < d.length; i++) {
                    list.add(d[i]);
                }
                return toJSON(list);
            }
            if (object instanceof long[]) {
                long[] d = (long[]) object;
                ArrayList<Long> list = new ArrayList<Long>(d.length);
                for (int i = 0; i < d.length; i++) {
                    list.add(d[i]);
                }
                return toJSON(list);
            }
            // Anything unhandled, including float[] or byte[], becomes its toString text.
            return object.toString();
        } else {
            return JSONObject.NULL;
        }
    }

    /**
     * Exercises nested maps, int and String arrays, an empty list, a null value and a non-ASCII
     * string in one pass.
     */
    public static void jsonTest() {
        HashMap<String,Object> dict = new HashMap<String,Object>();
        HashMap<String,Object> submap = new HashMap<String,Object>();
        submap.put("mynumber", 567);
        submap.put("mystring", "this is a string");

        dict.put("valuemap", submap);
        dict.put("valuearray", new int[] { 1,2,3,4,5 } );
        dict.put("stringarray", new String[] { "hej", "med", "dig" } );
        dict.put("emptylist", new ArrayList() );
        // Becomes JSONObject.NULL, so it prints as null instead of being omitted.
        dict.put("nullvalue", null );
        dict.put("name", "Test Pers\u00F8n" );

        String s = null;
        try {
            // The argument 4 indents each nesting level by four spaces.
            s = toJSONObject(dict).toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // s stays null if toString failed above.
        Log.d("JSONTest",s);
    }
}
