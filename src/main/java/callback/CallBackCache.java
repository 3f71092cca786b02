package callback;

/**
 * 对应function的参数的缓存
 */
public class CallBackCache {
}
