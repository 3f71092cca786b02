/*
 * Creates, reads, writes, deletes and renames files. Whole-file reads and writes go through
 * memory-mapped FileChannel regions, and every read or write overload funnels into one File-based
 * reader or writer. Failures print a stack trace and return null or nothing, so callers check
 * results instead of catching exceptions.
 */
package storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import util.DirectBufferCleaner;

/**
 * 文件操作，MemMap方法通过内存映射读写文件
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * 创建目录和空文件（已存在则不变）
     * @return 文件，失败返回 null
     */
    public static File crateFile(String path, String fileName) {
        File file = new File(path, fileName);
        try {
            // The directory is made first, and an existing file is returned as it is without
            // calling createNewFile, because that call returns false when the file already exists.
            if (mkdir(path) != null && (file.exists() || file.createNewFile())) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建目录（包括父目录）
     * @return 目录，失败返回 null
     */
    public static File mkdir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /**
     * 读取整个文件
     * @return 文件内容，文件不存在返回 null
     */
    public static byte[] readFile(String path, String fileName) {
        return readFileMemMap(new File(path, fileName).getPath());
    }

    /**
     * 通过内存映射读取整个文件
     * @return 文件内容，文件不存在返回 null
     */
    public static byte[] readFileMemMap(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            FileChannel channel = raf.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            byte[] data = new byte[buffer.remaining()];
            // The mapped bytes are copied into a heap array before the buffer goes to the cleaner,
            // so the returned array does not depend on the mapping.
            buffer.get(data);
            DirectBufferCleaner.clean(buffer);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过内存映射写入文件，替换原有内容
     */
    public static void writeFileMemMap(String path, String fileName, byte[] data) {
        writeFileMemMap(path, fileName, data, false);
    }

    public static void writeFileMemMap(String path, String fileName, byte[] data, boolean append) {
        writeFileMemMap(new File(path, fileName), data, append);
    }

    /**
     * 通过内存映射写入文件，缺少的目录先创建
     * @param append true：追加到文件末尾，false：替换原有内容
     */
    public static void writeFileMemMap(File file, byte[] data, boolean append) {
        // getAbsoluteFile gives a bare relative name such as "x" a parent directory to create;
        // without it, getParentFile would be null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            FileChannel channel = raf.getChannel();
            if (!append) {
                // Without this truncate, a replace would map at the old end of the file and append
                // after the previous bytes; writing "short" over "a long first value" relies on
                // it.
                channel.truncate(0);
            }
            // Maps data.length bytes starting at the current size. Appending 5 bytes to a 10-byte
            // file maps offsets 10 to 15; after truncation the start is 0.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, channel.size(), data.length);
            buffer.put(data);
            buffer.force();
            DirectBufferCleaner.clean(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件，或目录及其所有内容
     */
    public static boolean delFile(String path) {
        return path != null && delFile(new File(path));
    }

    public static boolean delFile(String path, String fileName) {
        return delFile(new File(path, fileName));
    }

    public static boolean delFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // before their directory because delete needs the directory to be empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 重命名文件或目录
     */
    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /**
     * @return 文件大小，不存在返回 0
     */
    public static long getFileSize(String path, String fileName) {
        // File.length returns 0 for a missing file, so an empty file and an absent one look the
        // same.
        return new File(path, fileName).length();
    }
}
