/*
 * Reads and writes one Java-serialized object per file; a failed read becomes null and a failed
 * write becomes a printed stack trace.
 */
package cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化对象的文件读写
 */
public final class SerializableUtils {

    private SerializableUtils() {
    }

    /**
     * 从文件读取序列化对象
     * @return 对象，文件不存在或无法读取时返回 null
     */
    public static Object readFile(String path, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(path, fileName)))) {
            return in.readObject();
        } catch (Exception e) {
            // Every exception ends up here, whether the file is missing or a class cannot be
            // resolved, so callers cannot tell absence from a broken file.
            return null;
        }
    }

    /**
     * 把序列化对象写入文件，目录不存在时先创建
     */
    public static void writeFile(String path, String fileName, Serializable data) {
        new File(path).mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(path, fileName)))) {
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
