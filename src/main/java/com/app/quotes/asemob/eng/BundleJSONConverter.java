/*
 * Converts an Android Bundle to a JSONObject and back, one key at a time, recursing into nested
 * bundles and lists of bundles. convertToJSON hands each value to toJSONValue, which either passes
 * it through or wraps it with a type tag. convertToBundle reads each JSON value back and sends
 * tagged objects to putTyped, which switches on the tag. The tag strings written in toJSONValue
 * must match the ones tested in putTyped, so adding a type means changing both.
 */
package com.app.quotes.asemob.eng;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bundle to JSON and back, keeping the type of every value. Strings, booleans, ints and nested
 * bundles are written as plain JSON values; every other type is an object {"@type": t, "value": v}
 * so that it comes back as the same type: long, float, double, int[], long[], float[], double[],
 * boolean[], String[], ArrayList of String, Integer or Bundle. A null value stays null.
 */
public class BundleJSONConverter {

    /**
     * Keys of the wrapper object; convertToBundle tells a wrapper from a nested bundle only by
     * whether TYPE is present.
     */
    private static final String TYPE = "@type";
    private static final String VALUE = "value";

    /**
     * Nested bundles are converted by recursion through toJSONValue. Any exception there, such as
     * an unsupported value type, aborts the whole conversion.
     */
    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, toJSONValue(bundle.get(key)));
        }
        return json;
    }

    private static Object toJSONValue(Object value) throws JSONException {
        if (value == null) {
            // JSONObject.NULL rather than Java null, because put with a null value removes the key
            // instead of storing it.
            return JSONObject.NULL;
        } else if (value instanceof Bundle) {
            return convertToJSON((Bundle) value);
        } else if (value instanceof String || value instanceof Boolean || value instanceof Integer) {
            // These three come back from JSON as themselves, so they need no tag; convertToBundle
            // reads every untagged number back with putInt.
            return value;
        }
        // The default tag is the simple class name, e.g. Long gives "Long" and a long[] gives
        // "long[]", matching the strings putTyped tests.
        String type = value.getClass().getSimpleName();
        // For Long, Float and Double the value is kept as its text, e.g. 5L becomes "5", and
        // putTyped parses it back from that text.
        Object typed = value.toString();
        JSONArray array = new JSONArray();
        if (value instanceof ArrayList) {
            // Starts as ArrayList<String>; each Integer or Bundle item sets the tag and other
            // items keep it, so the last such item decides. An empty list reads back as an empty
            // string list.
            type = "ArrayList<String>";
            for (Object item : (ArrayList<?>) value) {
                type = item instanceof Integer ? "ArrayList<Integer>" : item instanceof Bundle ? "ArrayList<Bundle>" : type;
                // Items go through toJSONValue too, so a Bundle item becomes a JSONObject and an
                // Integer stays a plain number.
                array.put(toJSONValue(item));
            }
            typed = array;
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                // Each array element is stored as text, e.g. int[]{1, 2} gives ["1","2"].
                array.put(String.valueOf(Array.get(value, i)));
            }
            typed = array;
        } else if (!(value instanceof Long || value instanceof Float || value instanceof Double)) {
            // Reached by any other non-array, non-list type, e.g. a Short.
            throw new JSONException("Unsupported type in bundle: " + value.getClass());
        }
        // e.g. 5L gives {"@type":"Long","value":"5"}.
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
            if (value == JSONObject.NULL || value instanceof String) {
                // JSONObject.NULL comes back as a null String entry, because the type of a null
                // value is not recorded.
                bundle.putString(key, value instanceof String ? (String) value : null);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Untagged numbers were Integers when written; any other number is cut to an int,
                // e.g. 2.7 becomes 2.
                bundle.putInt(key, ((Number) value).intValue());
            } else if (!(value instanceof JSONObject)) {
                // convertToJSON never writes a bare JSONArray, so one is rejected here.
                throw new JSONException("Unexpected value for " + key);
            } else if (!((JSONObject) value).has(TYPE)) {
                // A JSONObject without the tag is a nested bundle and is read by recursion.
                bundle.putBundle(key, convertToBundle((JSONObject) value));
            } else {
                putTyped(bundle, key, ((JSONObject) value).getString(TYPE), ((JSONObject) value).get(VALUE));
            }
        }
        return bundle;
    }

    private static void putTyped(Bundle bundle, String key, String type, Object value) throws JSONException {
        // Scalar tags carry a string value, so for them the array is empty and n is 0. The texts
        // list is built before the switch so each array branch can reuse it.
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        int n = array.length();
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A JSON null element becomes a null entry rather than the text "null".
            texts.add(array.isNull(i) ? null : array.getString(i));
        }
        if (type.equals("Long")) {
            // Parses the stored text, e.g. "5" gives 5L; text that is not a number throws
            // NumberFormatException, not JSONException.
            bundle.putLong(key, Long.parseLong(value.toString()));
        } else if (type.equals("Float")) {
            bundle.putFloat(key, Float.parseFloat(value.toString()));
        } else if (type.equals("Double")) {
            bundle.putDouble(key, Double.parseDouble(value.toString()));
        } else if (type.equals("ArrayList<String>")) {
            bundle.putStringArrayList(key, texts);
        } else if (type.equals("String[]")) {
            bundle.putStringArray(key, texts.toArray(new String[n]));
        } else if (type.equals("ArrayList<Integer>")) {
            ArrayList<Integer> ints = new ArrayList<>();
            for (int i = 0; i < n; i++) ints.add(array.getInt(i));
            bundle.putIntegerArrayList(key, ints);
        } else if (type.equals("ArrayList<Bundle>")) {
            ArrayList<Bundle> bundles = new ArrayList<>();
            // Each item must be a JSONObject, which is how toJSONValue writes Bundle items.
            for (int i = 0; i < n; i++) bundles.add(convertToBundle(array.getJSONObject(i)));
            bundle.putParcelableArrayList(key, bundles);
        } else if (type.equals("int[]")) {
            int[] ints = new int[n];
            // Integer.parseInt rejects a null entry or non-integer text with
            // NumberFormatException.
            for (int i = 0; i < n; i++) ints[i] = Integer.parseInt(texts.get(i));
            bundle.putIntArray(key, ints);
        } else if (type.equals("long[]")) {
            long[] longs = new long[n];
            for (int i = 0; i < n; i++) longs[i] = Long.parseLong(texts.get(i));
            bundle.putLongArray(key, longs);
        } else if (type.equals("float[]")) {
            float[] floats = new float[n];
            for (int i = 0; i < n; i++) floats[i] = Float.parseFloat(texts.get(i));
            bundle.putFloatArray(key, floats);
        } else if (type.equals("double[]")) {
            double[] doubles = new double[n];
            for (int i = 0; i < n; i++) doubles[i] = Double.parseDouble(texts.get(i));
            bundle.putDoubleArray(key, doubles);
        } else if (type.equals("boolean[]")) {
            boolean[] booleans = new boolean[n];
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // text becomes false.
            for (int i = 0; i < n; i++) booleans[i] = Boolean.parseBoolean(texts.get(i));
            bundle.putBooleanArray(key, booleans);
        } else {
            // Any tag not handled above, e.g. "char[]", ends here.
            throw new JSONException("Unknown type " + type + " for " + key);
        }
    }
}
