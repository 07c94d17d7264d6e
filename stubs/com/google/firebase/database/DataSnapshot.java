// Stand-in for Firebase Realtime Database's DataSnapshot (no server here): the data file's value at one location, as Map/List/String/Long/Double/Boolean.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.StubBackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getValue(Class) only returns the value as it is or converts between number types, and throws
 * IllegalArgumentException for anything else, while Firebase also maps a map onto a class's
 * properties and throws DatabaseException when it cannot.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(@Nullable String key, @Nullable Object json) {
        this.key = key;
        this.value = convert(json);
    }

    /** Null when the location holds no data. */
    @Nullable
    public Object getValue() {
        return value;
    }

    /** The value as {@code valueType}; numbers convert between number types. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // An out-of-range long wraps silently here, where Firebase throws for a value beyond
            // the 32-bit range.
            if (valueType == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (valueType == Long.class) return (T) Long.valueOf(number.longValue());
            if (valueType == Double.class) return (T) Double.valueOf(number.doubleValue());
            if (valueType == Float.class) return (T) Float.valueOf(number.floatValue());
        }
        throw new IllegalArgumentException("Value at " + key + " is a "
                + value.getClass().getSimpleName() + ", not a " + valueType.getSimpleName());
    }

    private static Object convert(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, convert(object.opt(name)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long || json instanceof Short
                || json instanceof Byte) {
            return ((Number) json).longValue();
        }
        if (json instanceof Float) {
            return ((Float) json).doubleValue();
        }
        if (json instanceof String) {
            return StubBackend.resolve((String) json);
        }
        return json;
    }
}
