/*
 * Turns raw bytecode into classes. The method is synchronized so two threads cannot both pass the
 * findLoadedClass check and define one name twice.
 */
package util;

/**
 * 从字节码加载类的类加载器
 */
public class JavClassLoader extends ClassLoader {

    /**
     * 用字节码定义类，同名的类已定义过则返回已定义的类
     */
    public synchronized Class<?> newClass(String className, byte[] classByte) {
        Class<?> clx = findLoadedClass(className);
        if (clx == null) {
            clx = defineClass(className, classByte, 0, classByte.length);
        }
        return clx;
    }
}
