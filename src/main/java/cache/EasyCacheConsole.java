/*
 * Combines a memory cache and a disk cache behind one ICache. Both are keyed by the Base64
 * encoding of the caller's key bytes in the platform default charset. A read asks memory first and
 * falls back to disk only when memory returns null, and it does not copy the disk value back into
 * memory. A write goes to memory first and then to disk. Each memory access and each disk access
 * is bracketed by the read or write lock that RwLockFactory gives for that encoded key, so the two
 * layers are locked separately.
 */
package cache;

import cache.joggle.ICache;

import java.io.Serializable;

import security.Base64Helper;

/***
 * 缓存管理控制台。 <br/>
 * 向上层提供相应的管理接口。
 */
public final class EasyCacheConsole implements ICache {

    //内存缓存
    private final CacheMemory cacheMemory;

    //磁盘缓存
    private final CacheDisk cacheDisk;

    //读写 信号量
    private final RwLockFactory rwLockFactory;

    public EasyCacheConsole(CacheConfig config)  {

        if(config == null){
            // A null config is rejected here, but a null or empty cache path inside it is not;
            // that only leaves the disk cache disabled.
            throw new NullPointerException("config can not be null !!!");
        }

        cacheMemory = new CacheMemory();

        rwLockFactory = new RwLockFactory();

        cacheDisk = new CacheDisk(config.getCachePath());

        cacheDisk.setDataSavePolicy(config.getDataPolicy());

    }

    /***
     * 获取对应的缓存数据
     * @param key 数据key
     * @return  返回对应key的数据，无数据返回 null
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T readToEntity(String key) {

        // The untyped result of read is cast unchecked, so a type mismatch only shows up where the
        // caller assigns it.
        return (T)read(key,false);
    }

    /***
     * 获取字符串类型的缓存
     * @param key 数据key
     * @return  返回对应key的数据，无数据返回 null
     */
    @Override
    public String readToString(String key) {

        return (String)read(key, true);
    }

    private Object read(String key,boolean isReadString){

        if(key == null)
            return null;

        Object data = readMemory(key,isReadString);

        if(data == null) {

            // The encoding matches the one in readMemory, so a key's memory entry and its disk
            // file share one name.
            String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());

            //对磁盘文件加锁，避免出现读没完，数据被删除
            this.rwLockFactory.lockFileRead(base64);

            // The flag picks the disk decoding: readToString applies the data policy, while
            // readToEntity deserializes.
            if(isReadString)
                data = this.cacheDisk.readToString(base64);//读取字符串数据
            else
                data = this.cacheDisk.readToEntity(base64);//读取序列化数据

            //解除磁盘文件加锁
            this.rwLockFactory.unlockFileRead(base64);
        }
        return data;
    }

    /***
     * 写入缓存，可是String字符串，也可是序列化对象
     * @param key 数据key
     * @param data 要存取的数据
     */
    @Override
    public void write(String key, Object data) {

        // Null data takes the objValue path, which removes the key from memory and deletes its
        // disk file. A value that is neither String nor Serializable throws ClassCastException
        // before anything is stored.
        if(data instanceof String)
            this.write(key,(String)data,null);
        else
            this.write(key,null,(Serializable)data);

    }

    @Override
    public void clear() {

        // Clears memory first, then disk, without taking any per-key lock.
        clearMemory();
        clearDisk();
    }

    public void clearMemory(){
        this.cacheMemory.clear();
    }

    public void clearDisk(){
        this.cacheDisk.clear();
    }

    /**
     * 把数据保存到内存和磁盘文件
     */
    private void write(String key,String strValue,Serializable objValue){

        // Memory is updated before disk, so between the two steps a reader already sees the new
        // value from memory.
        if(key == null) return;

        //先添加到内存
        this.writeMemory(key,strValue,objValue);

        String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());

        //对磁盘文件加锁
        this.rwLockFactory.lockFileWrite(base64);

        if (strValue != null)
            this.cacheDisk.write(base64, strValue);
        else
            this.cacheDisk.write(base64, objValue);

        //解除对磁盘文件的锁
        this.rwLockFactory.unlockFileWrite(base64);
    }

    /**
     * 获取内存中的 序列化数据
     */
    public <T extends Serializable> T readMemoryToEntity(String key){
        // Memory-only accessor: unlike readToEntity, it never falls back to disk.
        return (T)readMemory(key,false);
    }

    /**
     * 获取内存中的 字符串
     */
    public String readMemoryToString(String key){
        return (String)readMemory(key,true);
    }

    /**
     * 读取内存数据
     */
    private Object readMemory(String key,boolean isReadString){

        if(key == null)
            return null;

        String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());

        // Takes the per-key memory read lock, which is separate from the disk lock taken in read.
        this.rwLockFactory.lockMemoryRead(base64);

        Object obj;

        if(isReadString)
            obj = this.cacheMemory.readToString(base64);
        else
            obj = this.cacheMemory.readToEntity(base64);

        this.rwLockFactory.unlockMemoryRead(base64);

        return obj;
    }

    /**
     * 把序列化数据保存到内存
     */
    public void writeMemory(String key,Serializable bean){
        this.writeMemory(key,null,bean);
    }

    /**
     * 把字符串保存到内存
     */
    public void writeMemory(String key,String data){
        this.writeMemory(key,data,null);
    }

    private void writeMemory(String key,String strValue,Serializable objValue){

        if(key == null) return;

        String base64 = Base64Helper.getHelper().encodeToString(key.getBytes());

        // Takes the memory write lock for this key, so readMemory on the same key waits for the
        // write to finish.
        this.rwLockFactory.lockMemoryWrite(base64);

        if (strValue != null)
            this.cacheMemory.write(base64, strValue);
        else
            this.cacheMemory.write(base64, objValue);

        this.rwLockFactory.unlockMemoryWrite(base64);
    }

}
