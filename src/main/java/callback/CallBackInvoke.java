/*
 * Calls a method on a class chosen by annotation. The class must carry ACBTarget, and the first
 * declared method whose ACBMethod value equals key and whose parameter types match exactly is
 * invoked with data. Exceptions from the call are printed and then swallowed.
 */
package callback;

import java.lang.reflect.Method;
import java.util.Arrays;

import callback.joggle.ACBMethod;
import callback.joggle.ACBTarget;

public class CallBackInvoke {

    /**
     * callback调用
     * @param target 目标类
     * @param key 函数绑定唯一key
     * @param parameterTypes 方法的参数类型对象
     * @param data 数据参数
     * @return 始终返回 null
     */
    public static Object invoke(Class target, String key, Class<?>[] parameterTypes, Object... data){
        if (target.isAnnotationPresent(ACBTarget.class)) {
            for (Method method : target.getDeclaredMethods()) {
                ACBMethod acbMethod = method.getAnnotation(ACBMethod.class);
                // Arrays.equals needs the same types in the same order, so a parameter declared as
                // a supertype does not match a subclass listed in parameterTypes.
                if (acbMethod != null && acbMethod.method().equals(key) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                    try {
                        method.setAccessible(true);
                        // The null receiver means only a static method runs. An instance method
                        // throws, and the catch below absorbs it.
                        method.invoke(null, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        return null;
    }
}
