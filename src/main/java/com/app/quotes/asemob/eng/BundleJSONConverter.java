package com.app.quotes.asemob.eng;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bundle to JSON and back, keeping the type of every value. Strings, booleans, ints and nested
 * bundles are written as plain JSON values; every other type is an object {"@type": t, "value": v}
 * so that it comes back as the same type: long, float, double, int[], long[], float[], double[],
 * boolean[], String[], ArrayList of String, Integer or Bundle. A null value stays null.
 */
public class BundleJSONConverter {

    private static final String TYPE = "@type";
    private static final String VALUE = "value";

    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, toJSONValue(bundle.get(key)));
        }
        return json;
    }

    private static Object toJSONValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Bundle) {
            return convertToJSON((Bundle) value);
        } else if (value instanceof String || value instanceof Boolean || value instanceof Integer) {
            return value;
        }
        String type;
        Object typed;
        if (value instanceof Long || value instanceof Float || value instanceof Double) {
            type = value.getClass().getSimpleName();
            typed = value.toString();
        } else if (value instanceof ArrayList) {
            JSONArray array = new JSONArray();
            type = "ArrayList<String>";
            for (Object item : (ArrayList<?>) value) {
                if (item instanceof Integer) {
                    type = "ArrayList<Integer>";
                } else if (item instanceof Bundle) {
                    type = "ArrayList<Bundle>";
                }
                array.put(toJSONValue(item));
            }
            typed = array;
        } else if (value.getClass().isArray()) {
            type = value.getClass().getComponentType().getSimpleName() + "[]";
            JSONArray array = new JSONArray();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                array.put(String.valueOf(java.lang.reflect.Array.get(value, i)));
            }
            typed = array;
        } else {
            throw new JSONException("Unsupported type in bundle: " + value.getClass());
        }
        return new JSONObject().put(TYPE, type).put(VALUE, typed);
    }

    /**
     * null gives null.
     */
    public static Bundle convertToBundle(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof JSONObject && !((JSONObject) value).has(TYPE)) {
                bundle.putBundle(key, convertToBundle((JSONObject) value));
            } else if (value instanceof JSONObject) {
                putTyped(bundle, key, ((JSONObject) value).getString(TYPE), ((JSONObject) value).get(VALUE));
            } else {
                throw new JSONException("Unexpected value for " + key);
            }
        }
        return bundle;
    }

    private static void putTyped(Bundle bundle, String key, String type, Object value) throws JSONException {
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        int n = array.length();
        switch (type) {
            case "Long":
                bundle.putLong(key, Long.parseLong(value.toString()));
                return;
            case "Float":
                bundle.putFloat(key, Float.parseFloat(value.toString()));
                return;
            case "Double":
                bundle.putDouble(key, Double.parseDouble(value.toString()));
                return;
            case "ArrayList<String>":
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    strings.add(array.isNull(i) ? null : array.getString(i));
                }
                bundle.putStringArrayList(key, strings);
                return;
            case "ArrayList<Integer>":
                ArrayList<Integer> integers = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    integers.add(array.getInt(i));
                }
                bundle.putIntegerArrayList(key, integers);
                return;
            case "ArrayList<Bundle>":
                ArrayList<Bundle> bundles = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    bundles.add(convertToBundle(array.getJSONObject(i)));
                }
                bundle.putParcelableArrayList(key, bundles);
                return;
            case "String[]":
                String[] texts = new String[n];
                for (int i = 0; i < n; i++) {
                    texts[i] = array.getString(i);
                }
                bundle.putStringArray(key, texts);
                return;
            case "int[]":
                int[] ints = new int[n];
                for (int i = 0; i < n; i++) {
                    ints[i] = Integer.parseInt(array.getString(i));
                }
                bundle.putIntArray(key, ints);
                return;
            case "long[]":
                long[] longs = new long[n];
                for (int i = 0; i < n; i++) {
                    longs[i] = Long.parseLong(array.getString(i));
                }
                bundle.putLongArray(key, longs);
                return;
            case "float[]":
                float[] floats = new float[n];
                for (int i = 0; i < n; i++) {
                    floats[i] = Float.parseFloat(array.getString(i));
                }
                bundle.putFloatArray(key, floats);
                return;
            case "double[]":
                double[] doubles = new double[n];
                for (int i = 0; i < n; i++) {
                    doubles[i] = Double.parseDouble(array.getString(i));
                }
                bundle.putDoubleArray(key, doubles);
                return;
            case "boolean[]":
                boolean[] booleans = new boolean[n];
                for (int i = 0; i < n; i++) {
                    booleans[i] = Boolean.parseBoolean(array.getString(i));
                }
                bundle.putBooleanArray(key, booleans);
                return;
            default:
                throw new JSONException("Unknown type " + type + " for " + key);
        }
    }
}
