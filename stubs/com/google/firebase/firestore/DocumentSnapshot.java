// Stand-in for Cloud Firestore's DocumentSnapshot (no server here): one document of the data file, mapped onto a class by property name.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.StubBackend;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    /** Field name to String, Boolean, Number or null ("{server}" already replaced in strings). */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    DocumentSnapshot(@NonNull String id, @NonNull JSONObject json) {
        this.id = id;
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            // Nested objects and arrays stay org.json values, so convert throws when they meet a
            // Map, List or class property, which Firestore fills.
            Object value = json.opt(name);
            if (value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof String) {
                value = StubBackend.resolve((String) value);
            }
            fields.put(name, value);
        }
    }

    @NonNull
    public String getId() {
        return id;
    }

    boolean has(String field) {
        return fields.containsKey(field);
    }

    Object field(String field) {
        return fields.get(field);
    }

    /**
     * A new {@code valueType} (no-argument constructor) with each document field set by name,
     * through its setter (setX) or else its field; fields the class lacks are skipped. Numbers
     * convert to the property's type (int, long, float, double and their boxes); strings go to
     * String properties; booleans to boolean properties.
     */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        T object;
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize object. Class "
                    + valueType.getName() + " does not define a no-argument constructor", e);
        }
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            set(object, entry.getKey(), entry.getValue());
        }
        return object;
    }

    private void set(Object object, String name, Object value) {
        String setterName = "set" + name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
        try {
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().equals(setterName) && method.getParameterCount() == 1
                            && !Modifier.isStatic(method.getModifiers())) {
                        Class<?> type = method.getParameterTypes()[0];
                        method.setAccessible(true);
                        if (value != null || !type.isPrimitive()) {
                            method.invoke(object, convert(name, value, type));
                        }
                        return;
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                        Class<?> type = field.getType();
                        field.setAccessible(true);
                        if (value != null || !type.isPrimitive()) {
                            field.set(object, convert(name, value, type));
                        }
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not set field " + name + " of document " + id, e);
        }
    }

    private Object convert(String name, Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // An out-of-range long wraps silently here, where Firestore throws for a value beyond
            // the 32-bit range.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
            return value;
        }
        if (value instanceof String && type == String.class) {
            return value;
        }
        if (type.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException("Could not deserialize field " + name + " of document "
                + id + ": " + value.getClass().getSimpleName() + " cannot be converted to "
                + type.getSimpleName());
    }
}
