package callback;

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
        return null;
    }
}
