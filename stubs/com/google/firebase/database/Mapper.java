/* Part of the stand-in for Firebase Realtime Database (not served by the registry): converts between Java objects
 * and the stored tree. A node is a String, Long, Double, Boolean or a non-empty TreeMap of children in key order
 * (integer keys first, by value, then the rest as strings); lists are stored as children "0", "1", ... */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Mapper {

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>((a, b) -> {
            boolean ia = isIndex(a), ib = isIndex(b);
            if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return ia ? -1 : ib ? 1 : a.compareTo(b);
        });
    }

    private static boolean isIndex(String key) {
        // Only unsigned keys of up to nine digits sort as integers here. Firebase also treats
        // negative keys and larger 32-bit values as integer keys.
        return key.length() < 10 && key.matches("\\d+");
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Puts value at a slash path under map, merging with children already there. */
    @SuppressWarnings("unchecked")
    private static void put(TreeMap<String, Object> map, String path, Object value) {
        List<String> parts = split(path);
        if (value == null || parts.isEmpty()) return;
        for (String key : parts.subList(0, parts.size() - 1)) {
            Object next = map.get(key);
            if (!(next instanceof TreeMap)) map.put(key, next = newNode());
            map = (TreeMap<String, Object>) next;
        }
        String last = parts.get(parts.size() - 1);
        Object old = map.get(last);
        if (old instanceof TreeMap && value instanceof TreeMap) {
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) value).entrySet()) {
                put((TreeMap<String, Object>) old, e.getKey(), e.getValue());
            }
        } else {
            map.put(last, value);
        }
    }

    private static Object orNull(TreeMap<String, Object> map) {
        return map.isEmpty() ? null : map;
    }

    /** The seed's JSON (org.json values) as a stored node; object keys may be slash paths. */
    static Object fromJson(Object json) {
        TreeMap<String, Object> map = newNode();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(map, key, fromJson(object.opt(key)));
            }
            return orNull(map);
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) put(map, "" + i, fromJson(array.opt(i)));
            return orNull(map);
        }
        return json == JSONObject.NULL ? null : toTree(json);
    }

    /** A value given to setValue/updateChildren as a stored node (null for nothing). */
    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        if (o instanceof Number) return ((Number) o).longValue();
        TreeMap<String, Object> map = newNode();
        if (o instanceof Map) {
            // Keys containing slashes become nested paths here, whereas Firebase's setValue
            // rejects such keys.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(map, "" + e.getKey(), toTree(e.getValue()));
        } else if (o instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) o) put(map, "" + i++, toTree(item));
        } else {
            // Any other object fails here, while Firebase writes model objects from their getters
            // and public fields.
            throw new RuntimeException("Failed to serialize " + o.getClass().getName());
        }
        return orNull(map);
    }

    /** A stored node as the given type: model classes by public field name, numbers, typed lists. */
    @SuppressWarnings("unchecked")
    static Object toJava(Object node, Type type) {
        if (node == null) return null;
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        // Numbers and booleans read as String turn into text here; Firebase fails on them instead.
        if (c == String.class && !(node instanceof Map)) return String.valueOf(node);
        if (c == int.class || c == Integer.class) return ((Number) node).intValue();
        if (c == long.class || c == Long.class) return ((Number) node).longValue();
        if (c == double.class || c == Double.class) return ((Number) node).doubleValue();
        if (c == float.class || c == Float.class) return ((Number) node).floatValue();
        if (c == boolean.class || c == Boolean.class) return (Boolean) node;
        if (!(node instanceof Map)) {
            throw new RuntimeException("Failed to convert a " + node.getClass().getSimpleName() + " to " + c.getName());
        }
        Map<String, Object> map = (Map<String, Object>) node;
        if (Collection.class.isAssignableFrom(c)) {
            List<Object> result = new ArrayList<>();
            for (Object value : map.values()) result.add(toJava(value, args[0]));
            return result;
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                // Only public, non-static, non-final fields are filled, and @Exclude is not
                // checked. Firebase also uses setters and skips excluded members.
                Field f = publicField(c, e.getKey());
                if (f != null) f.set(bean, toJava(e.getValue(), f.getGenericType()));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to convert to " + c.getName(), e);
        }
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            int mod = f.getModifiers();
            return Modifier.isStatic(mod) || Modifier.isFinal(mod) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
