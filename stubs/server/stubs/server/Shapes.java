/*
 * Part of the backend stand-in (see StubServer): learns, from the app's own HTTP interface when it
 * is on the class path, which calls exist and whether each one's payload is a list, a plain value
 * or an object, so the stand-in answers every declared path in the shape its caller reads.
 */
package stubs.server;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Shapes {

    static final String API_INTERFACE = "com.briralia.handshop.http.ApiService";

    enum Shape { LIST, BOOLEAN, NUMBER, TEXT, OBJECT, UNKNOWN }

    private static volatile Map<String, Shape> byName;

    private Shapes() {
    }

    static Shape of(String name) {
        Map<String, Shape> map = byName;
        if (map == null) byName = map = load();
        return map.getOrDefault(name, Shape.UNKNOWN);
    }

    /** Every declared path's last segment -> the shape of its payload. */
    static Map<String, Shape> load() {
        Map<String, Shape> map = new ConcurrentHashMap<>();
        Class<?> api;
        try {
            api = Class.forName(API_INTERFACE, false, Shapes.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return map;
        }
        for (Method method : api.getMethods()) {
            String path = path(method);
            if (path == null) continue;
            map.put(path.substring(path.lastIndexOf('/') + 1), shape(method.getGenericReturnType()));
        }
        return map;
    }

    private static String path(Method method) {
        for (Annotation a : method.getAnnotations()) {
            String type = a.annotationType().getName();
            if (type.equals("retrofit2.http.GET") || type.equals("retrofit2.http.POST")) {
                try {
                    String value = (String) a.annotationType().getMethod("value").invoke(a);
                    return value.isEmpty() ? null : value;
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Observable<Data<P>> or Observable<HttpResult<P>> -> the shape of P. */
    private static Shape shape(Type returnType) {
        Type payload = returnType;
        for (int i = 0; i < 2 && payload instanceof ParameterizedType; i++) {
            payload = ((ParameterizedType) payload).getActualTypeArguments()[0];
        }
        Class<?> raw = payload instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) payload).getRawType()
                : payload instanceof Class ? (Class<?>) payload : Object.class;
        if (Collection.class.isAssignableFrom(raw) || raw.isArray()) return Shape.LIST;
        if (raw == Boolean.class) return Shape.BOOLEAN;
        if (Number.class.isAssignableFrom(raw)) return Shape.NUMBER;
        if (raw == String.class) return Shape.TEXT;
        if (raw.getName().equals("com.fasterxml.jackson.databind.JsonNode")) return Shape.UNKNOWN;
        return Shape.OBJECT;
    }
}
