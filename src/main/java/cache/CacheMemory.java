/*
 * Holds cache values in a concurrent map keyed by the encoded key, with strings and entities
 * stored side by side as plain objects. Writing null data removes the entry, so containsKey is
 * false afterwards. readToString casts whatever is stored, so a value must be read with the method
 * that matches how it was written.
 */
package cache;

import cache.joggle.ICache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地缓存 内存数据
 * 线程安全：控制台的锁按key分开，清理时不持有锁，所以用并发Map
 */
public final class CacheMemory implements ICache{

    /**
     * ConcurrentHashMap rejects null keys and values, which is why each keyed method guards a null
     * key and write turns null data into a removal.
     */
    private Map<String,Object> mMemoryCache = new ConcurrentHashMap<>();

    /**
     * 是否存在对应key的内存数据
     * @param base64Key 被base64加密的key
     */
    public boolean containsKey(String base64Key){

        if(base64Key == null)
            return false;

        return mMemoryCache.containsKey(base64Key);
    }

    /**
     * 获取内存缓存
     * @param base64Key 被base64加密的key
     * @param <T> 继承 Serializable
     * @return 对应的被序列化数据，无数据返回 null
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T readToEntity(String base64Key) {

        if(base64Key == null)
            return null;

        return (T)mMemoryCache.get(base64Key);
    }

    @Override
    public String readToString(String base64Key) {

        if(base64Key == null)
            return null;

        return (String)mMemoryCache.get(base64Key);
    }

    /**
     * 把值存入内存
     * @param base64Key 被base64加密的key
     * @param data value数据，null时清除对应key，和对应数据
     */
    @Override
    public void write(String base64Key,Object data) {

        if(base64Key == null) {

            return;
        }

        if(data == null){//数据为null时清除对应key

            mMemoryCache.remove(base64Key);
        }else {

            mMemoryCache.put(base64Key, data);
        }

    }

    @Override
    public void clear(){
        mMemoryCache.clear();
    }

}
