package cache.joggle;

/**
 * 数据存取策略（如加密、解密），由使用者实现
 */
public interface IDataPolicy {

    /**
     * 保存到磁盘之前处理数据
     * @param data 原始字符串
     * @return 写入文件的数据
     */
    byte[] onEncrypt(String data);

    /**
     * 从磁盘读取之后还原数据
     * @param data 文件中的数据
     * @return 原始字符串
     */
    String onDecrypt(byte[] data);
}
