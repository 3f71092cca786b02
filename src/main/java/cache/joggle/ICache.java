package cache.joggle;

import java.io.Serializable;

/**
 * 缓存的读写接口
 */
public interface ICache {

    /**
     * 读取序列化数据
     * @param key 数据key
     * @param <T> 继承 Serializable
     * @return 对应的数据，无数据返回 null
     */
    <T extends Serializable> T readToEntity(String key);

    /**
     * 读取字符串数据
     * @param key 数据key
     * @return 对应的数据，无数据返回 null
     */
    String readToString(String key);

    /**
     * 写入数据
     * @param key 数据key
     * @param data value数据，null时清除对应key，和对应数据
     */
    void write(String key, Object data);

    /**
     * 清除全部数据
     */
    void clear();
}
