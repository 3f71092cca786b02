/*
 * Checks that CallBackInvoke calls a static method only when its class carries ACBTarget and both
 * its ACBMethod key and parameter types match.
 */
package callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import callback.joggle.ACBMethod;
import callback.joggle.ACBTarget;

public class CallBackInvokeTest {

    /**
     * Static and shared by both nested classes, which is why it is cleared before every test.
     */
    static final List<String> calls = new ArrayList<>();

    @ACBTarget
    public static class Target {
        @ACBMethod(method = "onData")
        public static void receive(String data) {
            calls.add(data);
        }
    }

    public static class NotTarget {
        @ACBMethod(method = "onData")
        public static void receive(String data) {
            calls.add(data);
        }
    }

    @Before
    public void reset() {
        calls.clear();
    }

    @Test
    public void callsTheStaticMethodBoundToTheKey() {
        // A void method is expected to give null, while the list proves it really ran with "x".
        assertNull(CallBackInvoke.invoke(Target.class, "onData", new Class<?>[]{String.class}, "x"));
        assertEquals(Collections.singletonList("x"), calls);
    }

    @Test
    public void callsNothingForOtherKeyTypesOrUnmarkedClass() {
        // Three near misses: an unknown key, Object instead of String as the parameter type, and a
        // class without ACBTarget.
        CallBackInvoke.invoke(Target.class, "other", new Class<?>[]{String.class}, "a");
        CallBackInvoke.invoke(Target.class, "onData", new Class<?>[]{Object.class}, "b");
        CallBackInvoke.invoke(NotTarget.class, "onData", new Class<?>[]{String.class}, "c");
        assertTrue(calls.isEmpty());
    }
}
