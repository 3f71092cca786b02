/*
 * Defines classes from raw class-file bytes and reaches their members by reflection. findClass
 * reads a file with getClassByte and passes the bytes to a shared loader. That loader is created
 * lazily, and only after setOsAndroid(false) has been called; until then, findClass and the
 * path-based newInstance return null. loadClass defines the bytes in a loader the caller supplies
 * instead, and invoke calls a named method on an object.
 */
package util;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectionCall {
    private static JavClassLoader classLoader; //反射类加载
    /**
     * Defaults to true, which stops findClass from creating the loader.
     */
    private static boolean isAndroid = true;

    private ReflectionCall() {
    }

    public static void setOsAndroid(boolean isAndroid){
        ReflectionCall.isAndroid = isAndroid;
    }

    public static byte[] getClassByte(String classPath) {
        byte[] data = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(classPath);
            // The array is sized from available() and filled by one read; if opening the file
            // fails, data stays null and null is returned.
            data = new byte[inputStream.available()];
            inputStream.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Class> T loadClass(ClassLoader loader, byte[] classByte, String className) throws Exception {
        Class result = null;
        if (loader != null && classByte != null && className != null) {
            Class loaderClx = ClassLoader.class;
            Method method;
            try {
                // defineClass is protected on ClassLoader, so getDeclaredMethod finds it;
                // getMethod is only the fallback.
                method = loaderClx.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            } catch (Exception e) {
                method = loaderClx.getMethod("defineClass", String.class, byte[].class, int.class, int.class);
            }
            if (method != null) {
                // Required to call the protected method; the whole array is defined, so a 500-byte
                // file passes offset 0 and length 500.
                method.setAccessible(true);
                result = (Class) method.invoke(loader, className, classByte, 0, classByte.length);
            }
        }
        return (T) result;
    }

    public static Class<?> findClass(String classPath,String className) {
        byte[] classByte = getClassByte(classPath);
        // Created once and reused by every later call, only when not on Android.
        if(classLoader == null && !isAndroid) {
            classLoader = new JavClassLoader();
        }
        if(classLoader == null)return null;
        return classLoader.newClass(className,classByte);
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(String classPath, String className, Class<?>[] parameterTypes, Object... initArgs) throws Exception {
        T object = null;
        Class<?> clx = findClass(classPath,className);
        if(clx != null)
        {
            // getConstructor matches only public constructors with exactly these parameter types;
            // otherwise NoSuchMethodException reaches the caller.
            Constructor constructor = clx.getConstructor(parameterTypes);
            object = (T) constructor.newInstance(initArgs);
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<?> clx, Class<?>[] parameterTypes, Object... initArgs) throws Exception {
        T object = null;
        if(clx != null)
        {
            Constructor constructor = clx.getConstructor(parameterTypes);
            object = (T) constructor.newInstance(initArgs);
        }
        return object;
    }

    public static Object invoke(Object target,String methodName,Class<?>[] parameterTypes,Object... data){
        // Null is returned here, and also when lookup or the call throws, because exceptions are
        // printed rather than rethrown.
        if (StringEnvoy.isEmpty(methodName) || target == null) {
            return null;
        }
        Object result = null;
        try {
            SpeedReflex reflex = SpeedReflex.getCache();
            Class cls = target.getClass();
            Method method = reflex.getMethod(cls,methodName,parameterTypes);
            method.setAccessible(true);
            result = method.invoke(target,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
