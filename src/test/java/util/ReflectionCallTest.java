/*
 * Tests ReflectionCall with classes compiled into the test output. It covers loading a class from
 * its .class file into a separate loader, defining bytes in a given loader, and calling public and
 * inherited private methods by name.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ReflectionCallTest {

    public static class Greeter {
        private final String name;

        public Greeter(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "hello " + name;
        }
    }

    static class Base {
        private String secret(String s) {
            return "secret " + s;
        }
    }

    public static class Child extends Base {
        public int twice(int n) {
            return 2 * n;
        }
    }

    /**
     * Resolves the class's .class resource and converts its URL to a path. new File(URI) accepts
     * only file URLs, so the class must sit in a directory, not in a jar.
     */
    private static String classFile(Class<?> cls) throws Exception {
        return new File(cls.getResource("/" + cls.getName().replace('.', '/') + ".class").toURI()).getPath();
    }

    @Test
    public void newInstanceLoadsClassFromItsFile() throws Exception {
        String path = classFile(Greeter.class);
        String name = Greeter.class.getName();
        // findClass is expected to return null before newInstance has loaded anything from this
        // path.
        assertNull(ReflectionCall.findClass(path, name));

        ReflectionCall.setOsAndroid(false);
        Object first = ReflectionCall.newInstance(path, name, new Class<?>[]{String.class}, "a");
        Object second = ReflectionCall.newInstance(path, name, new Class<?>[]{String.class}, "b");
        assertEquals("hello a", first.toString());
        assertEquals("hello b", second.toString());
        // Both instances share one class, which is not Greeter.class itself but a copy defined by
        // a JavClassLoader, so the file was loaded once and reused.
        assertSame(first.getClass(), second.getClass());
        assertNotSame(Greeter.class, first.getClass());
        assertTrue(first.getClass().getClassLoader() instanceof JavClassLoader);
    }

    @Test
    public void loadClassDefinesInTheGivenLoader() throws Exception {
        ClassLoader loader = new ClassLoader(null) {
        };
        byte[] bytes = ReflectionCall.getClassByte(classFile(Greeter.class));
        // The class must report the given loader as its own, proving the bytes were defined there
        // and not found through delegation.
        Class<?> cls = ReflectionCall.loadClass(loader, bytes, Greeter.class.getName());
        assertSame(loader, cls.getClassLoader());
        assertEquals(Greeter.class.getName(), cls.getName());
    }

    @Test
    public void invokeCallsPublicAndInheritedPrivateMethods() throws Exception {
        Child child = ReflectionCall.newInstance(Child.class, new Class<?>[0]);
        assertEquals(6, ReflectionCall.invoke(child, "twice", new Class<?>[]{int.class}, 3));
        assertEquals("secret x", ReflectionCall.invoke(child, "secret", new Class<?>[]{String.class}, "x"));
        // An empty method name or a null target is expected to give null instead of throwing.
        assertNull(ReflectionCall.invoke(child, "", new Class<?>[0]));
        assertNull(ReflectionCall.invoke(null, "twice", new Class<?>[]{int.class}, 3));
    }
}
