/*
 * Singleton reflection helper that remembers found methods, and the fields of whole class
 * hierarchies, in concurrent maps so repeated lookups skip scanning the classes.
 */
package util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带缓存的反射，找到的方法和属性会被记住
 */
public final class SpeedReflex {

    private static final SpeedReflex sCache = new SpeedReflex();

    private final Map<List<Object>, Method> methodCache = new ConcurrentHashMap<>();

    private final Map<Class<?>, Field[]> fieldCache = new ConcurrentHashMap<>();

    private SpeedReflex() {
    }

    public static SpeedReflex getCache() {
        return sCache;
    }

    /**
     * 获取类或最近的父类声明的方法（任意访问权限）
     * @return 方法，没有时返回 null
     */
    public Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // The key combines the class, the name and the parameter types rendered as text.
        // Arrays.asList gives a list that compares and hashes by content, so equal lookups hit the
        // same entry.
        List<Object> key = Arrays.asList(cls, name, Arrays.toString(parameterTypes));
        Method method = methodCache.get(key);
        // Walks up from cls and stops at the first class declaring the method, so a subclass
        // declaration shadows a superclass one. A method found nowhere returns null and is not
        // cached.
        for (Class<?> clx = cls; method == null && clx != null; clx = clx.getSuperclass()) {
            try {
                method = clx.getDeclaredMethod(name, parameterTypes);
                methodCache.put(key, method);
            } catch (NoSuchMethodException e) {
                //继续查找父类
            }
        }
        return method;
    }

    /**
     * 获取类及其所有父类声明的属性
     */
    public Field[] getAllField(Class<?> cls) {
        Field[] fields = fieldCache.get(cls);
        if (fields == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> clx = cls; clx != null; clx = clx.getSuperclass()) {
                Collections.addAll(list, clx.getDeclaredFields());
            }
            fields = list.toArray(new Field[0]);
            fieldCache.put(cls, fields);
        }
        return fields;
    }
}
