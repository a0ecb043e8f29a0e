/*
 * Holds no-op hooks plus the conversion that turns a response body into T. convert climbs from the
 * runtime subclass to the class that directly extends NofHttpCallBack and takes its type argument.
 * String, or no argument found, returns the body unchanged. Otherwise the body is parsed as a JSON
 * object, and toBean fills a new instance field by field, recursing through toValue for nested
 * objects and lists. OkHttpClient calls convert on its worker thread, so a mapping error ends in
 * onFailure rather than onSuccess.
 */
package com.teldetro.gamesdk.utils.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Callback of one OkHttpClient request. onStart runs on the caller's thread before the request
 * goes out; onSuccess and onFailure run on the main thread. T is read from the type argument that
 * a subclass gives NofHttpCallBack: String (or none) gets the raw body, any other class gets the
 * JSON body mapped onto its fields by name.
 */
public class NofHttpCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Exception e) {
    }

    /**
     * Turns a response body into the T this callback was declared with.
     */
    @SuppressWarnings("unchecked")
    T convert(String body) throws JSONException, ReflectiveOperationException {
        Type target = String.class;
        // Climbing handles deeper subclasses. If A extends NofHttpCallBack<Bean> and B extends A,
        // B's superclass is the raw A, so the loop moves on to A and finds Bean. An instance of
        // NofHttpCallBack itself runs no iterations and keeps String.
        for (Class<?> c = getClass(); c != NofHttpCallBack.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == NofHttpCallBack.class) {
                target = ((ParameterizedType) type).getActualTypeArguments()[0];
                break;
            }
        }
        if (target == String.class) {
            return (T) body;
        }
        // The body must be a JSON object. A top-level array makes the JSONObject constructor throw
        // JSONException.
        return (T) toBean(new JSONObject(body), (Class<?>) target);
    }

    private static Object toBean(JSONObject json, Class<?> cls) throws JSONException, ReflectiveOperationException {
        // The target class needs a no-argument constructor that is accessible here. Otherwise a
        // ReflectiveOperationException reaches the caller.
        Object bean = cls.getDeclaredConstructor().newInstance();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // isNull is true both for a missing key and for JSON null, so either case leaves
                // the field at its constructor value.
                if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(bean, toValue(json.get(field.getName()), field.getType(), field.getGenericType()));
            }
        }
        return bean;
    }

    private static Object toValue(Object value, Class<?> type, Type genericType)
            throws JSONException, ReflectiveOperationException {
        if (type == String.class) {
            // Any JSON value becomes text, so 12 gives "12" and a nested object gives its JSON
            // text.
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are truncated (12.7 gives 12), text is parsed ("12" gives 12), and text like
            // "abc" throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String text = value.toString().trim();
            // Text counts as true unless it is empty, "0" or "false", so "1" and "yes" give true
            // and "" gives false. The number 2 arrives as text "2" and also gives true.
            return "true".equalsIgnoreCase(text) || (!text.isEmpty() && !"0".equals(text) && !"false".equalsIgnoreCase(text));
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            // Elements use the class from the field's declared type, so List<Integer> turns
            // [1,"2"] into [1,2]. Null elements stay null.
            Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : toValue(array.get(i), (Class<?>) itemType, itemType));
            }
            return list;
        }
        // Any other type is treated as a nested bean, so the value must be a JSON object.
        return toBean((JSONObject) value, type);
    }
}
