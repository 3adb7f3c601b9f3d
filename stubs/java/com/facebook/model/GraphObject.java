/*
 * Stand-in for the Facebook SDK's GraphObject: a JSON object of a Graph reply, seen through a
 * typed interface. Factory makes a proxy whose getters read the JSON keys they name (getId ->
 * "id", getFirstName -> "first_name"); JSON objects and arrays come back as Graph objects and
 * lists.
 */
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public interface GraphObject {

    Object getProperty(String propertyName);

    <T extends GraphObject> T cast(Class<T> graphObjectClass);

    JSONObject getInnerJSONObject();

    final class Factory {

        private Factory() {
        }

        public static GraphObject create(JSONObject json) {
            return create(json, GraphObject.class);
        }

        public static <T extends GraphObject> T create(final JSONObject json, Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return answer(json, method, args);
                        }
                    }));
        }

        private static Object answer(JSONObject json, Method method, Object[] args) {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                if (name.equals("equals")) {
                    return args[0] instanceof GraphObject
                            && json.equals(((GraphObject) args[0]).getInnerJSONObject());
                }
                return name.equals("hashCode") ? (Object) json.hashCode() : json.toString();
            }
            if (name.equals("getInnerJSONObject")) {
                return json;
            }
            if (name.equals("cast")) {
                return create(json, (Class<? extends GraphObject>) args[0]);
            }
            if (name.equals("getProperty")) {
                return wrap(json.opt((String) args[0]), Object.class);
            }
            if (name.startsWith("get") && (args == null || args.length == 0)) {
                String key = name.substring(3).replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
                return wrap(json.opt(key), method.getReturnType());
            }
            // Only getters, getProperty, cast, getInnerJSONObject and the Object methods are
            // answered here, so a setter or any other method throws, while the SDK's proxy also
            // handles setProperty and setter methods.
            throw new UnsupportedOperationException(name + " is not a Graph property getter");
        }

        private static Object wrap(Object value, Class<?> type) {
            if (value == null || value == JSONObject.NULL) {
                return null;
            }
            if (value instanceof JSONObject) {
                return create((JSONObject) value, GraphObject.class.isAssignableFrom(type)
                        ? type.asSubclass(GraphObject.class) : GraphObject.class);
            }
            if (value instanceof JSONArray) {
                return new JsonList<GraphObject>((JSONArray) value, GraphObject.class);
            }
            return type == String.class ? String.valueOf(value) : value;
        }

        /** A Graph list: the array's objects as Graph objects of one type. */
        private static final class JsonList<T extends GraphObject> extends ArrayList<T>
                implements GraphObjectList<T> {

            private final JSONArray array;

            JsonList(JSONArray array, Class<T> type) {
                this.array = array;
                for (int i = 0; i < array.length(); i++) {
                    add(create(array.optJSONObject(i), type));
                }
            }

            @Override
            public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> type) {
                return new JsonList<U>(array, type);
            }
        }
    }
}
