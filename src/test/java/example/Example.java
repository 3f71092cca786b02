/*
 * Runnable demo. One console writes a string and a list into a temp directory and a second console
 * reads them back from disk. LogDog is then pointed at main, slave and zip folders under that
 * directory, and it saves two lines and prints them.
 */
package example;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cache.CacheConfig;
import cache.EasyCacheConsole;
import log.LogDog;

/**
 * 示例：缓存写入、从第二个控制台读回，并把两行日志保存到文件
 */
public class Example {

    public static void main(String[] args) throws Exception {
        File dir = Files.createTempDirectory("devtools-example").toFile();
        String cachePath = new File(dir, "cache").getPath();

        EasyCacheConsole writer = new EasyCacheConsole(new CacheConfig(cachePath));
        writer.write("greeting", "hello cache");
        writer.write("colors", new ArrayList<>(Arrays.asList("red", "green", "blue")));

        EasyCacheConsole reader = new EasyCacheConsole(new CacheConfig(cachePath));
        System.out.println("greeting = " + reader.readToString("greeting"));
        ArrayList<String> colors = reader.readToEntity("colors");
        System.out.println("colors = " + colors);

        // The tag is set before initLogSavePath, the same order the tests use, since the file name
        // created at init starts with it.
        LogDog.setFnTag("example");
        LogDog.initLogSavePath(new File(dir, "log/main").getPath(), new File(dir, "log/slave").getPath(),
                new File(dir, "log/zip").getPath());
        LogDog.saveLog("first line\n");
        LogDog.saveLog("second line\n");
        for (File file : new File(LogDog.getMainPath()).listFiles()) {
            // info.dat holds the log state rather than log lines, so it is skipped.
            if (!file.getName().equals("info.dat")) {
                System.out.println("log file " + file.getName() + ":");
                System.out.print(new String(Files.readAllBytes(file.toPath())));
            }
        }
    }
}
