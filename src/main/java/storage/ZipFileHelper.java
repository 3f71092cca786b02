/*
 * Packs every regular file under a directory tree into one zip, streaming each file's bytes
 * straight into its entry.
 */
package storage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip压缩
 */
public final class ZipFileHelper {

    private ZipFileHelper() {
    }

    /**
     * 把目录下的所有文件压缩成一个zip，条目名为相对目录的路径
     * @param srcPath 要压缩的目录
     * @param zipFilePath zip文件路径
     * @return zip文件
     */
    public static File toZip(String srcPath, String zipFilePath) throws Exception {
        Path src = Paths.get(srcPath);
        File zip = new File(zipFilePath);
        try (Stream<Path> paths = Files.walk(src);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Directories are filtered out, so an empty directory leaves no entry in the archive.
            Iterator<Path> files = paths.filter(Files::isRegularFile).iterator();
            while (files.hasNext()) {
                Path file = files.next();
                // The platform separator is replaced by /, so on any system src/a/b.md is stored
                // as a/b.md.
                out.putNextEntry(new ZipEntry(src.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, out);
                out.closeEntry();
            }
        }
        return zip;
    }
}
