/*
 * Converts objects to and from JSON through one shared Gson instance, which Gson allows several
 * threads to use.
 */
package json;

import com.google.gson.Gson;

/**
 * JSON转换（Gson）
 */
public final class JsonEnvoy {

    private static final Gson sGson = new Gson();

    private JsonEnvoy() {
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T toEntity(Class<T> clx, String json) {
        return sGson.fromJson(json, clx);
    }
}
