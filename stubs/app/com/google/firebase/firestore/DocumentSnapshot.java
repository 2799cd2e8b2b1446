// Stand-in for Cloud Firestore's DocumentSnapshot (hosted database, not rebuilt here).
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        // Gives the stored map itself, so edits reach the store; Firestore builds a fresh map on
        // each call.
        return data;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    /** Copies the fields by name onto a new instance made with the class's no-arg constructor. */
    public <T> T toObject(Class<T> type) {
        if (data == null) return null;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !data.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    Object value = data.get(f.getName());
                    // Firestore's mapper throws here rather than converting, and it uses setters
                    // too.
                    if (f.getType() == String.class && value != null && !(value instanceof String)) value = String.valueOf(value);
                    f.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize " + path + " to " + type.getName(), e);
        }
    }
}
