/*
 * Stores cache entries as files inside one directory, one file per key, with strings written as
 * bytes and other objects handed to SerializableUtils. The constructor creates the directory if it
 * is missing and keeps its path with a trailing separator. If the path is empty or the directory
 * cannot be made, mCachePath stays null, and then containsKey, the reads and write all return at
 * once without touching disk. A set data policy transforms only String values, on both write and
 * read.
 */
package cache;

import cache.joggle.ICache;
import cache.joggle.IDataPolicy;

import java.io.File;
import java.io.Serializable;

import log.LogDog;

import storage.FileHelper;

import util.StringEnvoy;

/**
 * 本地缓存 文件
 * 无线程同步，极不安全！！！
 */
public final class CacheDisk implements ICache {

    /**
     * Directory path that ends in a separator, or null when construction failed; the keyed methods
     * test it as the disabled state.
     */
    private String mCachePath;

    //数据存取策略
    private IDataPolicy mDataSavePolicy = null;

    public CacheDisk(String cachePath) {

        if (StringEnvoy.isEmpty(cachePath)) {
            LogDog.e("cachePath is null !");
            return;
        }

        File file = new File(cachePath);

        boolean isExists = file.exists();

        // mkdirs also creates missing parent directories, and its result replaces isExists, so a
        // failed creation falls through to the error branch.
        if (!isExists) isExists = file.mkdirs();

        if (isExists) {

            // The trailing separator lets write build a file path by plain concatenation of
            // mCachePath and the key.
            if(cachePath.endsWith("/"))
                mCachePath = cachePath;
            else
                mCachePath = cachePath + File.separator;

        } else {
            LogDog.e("Failed to create directory = " + cachePath);
        }

    }

    /**
     * 是否存在对应key的文件
     */
    public boolean containsKey(String base64Key){

        if(base64Key == null || mCachePath == null)
            return false;

        return new File(mCachePath,base64Key).exists();

    }

    /**
     * 把数据文件转换成序列化实体，
     * @param base64Key 被base64加密的key
     * @param <T> 继承 Serializable
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T readToEntity(String base64Key) {

        if (base64Key == null || mCachePath == null)
            return null;

        return (T) SerializableUtils.readFile(mCachePath, base64Key);
    }

    /**
     * 把数据文件转换字符串，
     * @param base64Key 被base64加密的key
     */
    @Override
    public String readToString(String base64Key) {

        if (base64Key == null || mCachePath == null)
            return null;

        byte[] sByte = FileHelper.readFile(mCachePath, base64Key);

        // With a policy, the raw bytes go to onDecrypt even when they are null because the file is
        // absent. Without one, they are decoded with the platform default charset.
        return mDataSavePolicy != null ? mDataSavePolicy.onDecrypt(sByte) : sByte != null ? new String(sByte) : null;
    }

    /**
     * 数据写入本地文件
     * @param base64Key 被base64加密的key
     * @param data value数据，null时清除对应key，和对应数据
     */
    @Override
    public void write(String base64Key, Object data) {

        if(base64Key == null || mCachePath == null){
            return;
        }
        // Null data deletes the entry's file. Any other non-String value is cast to Serializable
        // for SerializableUtils.
        if (data == null)
            FileHelper.delFile(mCachePath + base64Key);
        else if (data instanceof String) {

            // Strings written while a policy is set must be read back with the same policy, or
            // readToString returns the encrypted bytes as text.
            if (mDataSavePolicy != null) {

                byte[] bData = mDataSavePolicy.onEncrypt((String) data);

                FileHelper.writeFileMemMap(mCachePath, base64Key, bData);

            } else
                FileHelper.writeFileMemMap(mCachePath, base64Key, ((String) data).getBytes());

        } else
            SerializableUtils.writeFile(mCachePath, base64Key,(Serializable)data);
    }

    @Override
    public void clear(){
        // Hands the whole directory path to FileHelper.delFile, the same helper write uses for a
        // single entry.
        FileHelper.delFile(mCachePath);
    }

    /**
     * Takes effect for later reads and writes only; files already written are not re-encoded.
     */
    public void setDataSavePolicy(IDataPolicy policy){
        this.mDataSavePolicy = policy;
    }
}
