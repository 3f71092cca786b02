/*
 * Tests the two-level cache. Each test writes through an EasyCacheConsole, then reads back either
 * from the same instance or from a fresh one on the same directory, which can only see what
 * reached disk. The TemporaryFolder rule gives every test its own root, so files never carry over
 * between tests.
 */
package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cache.joggle.IDataPolicy;

public class EasyCacheConsoleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EasyCacheConsole console(String path) {
        return new EasyCacheConsole(new CacheConfig(path));
    }

    private String dir() {
        return new File(tmp.getRoot(), "cache").getPath();
    }

    @Test
    public void secondConsoleReadsStringAndEntityFromDisk() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        EasyCacheConsole writer = console(dir());
        writer.write("text", "hello");
        writer.write("list", list);

        // A new console starts with nothing in memory, so these reads prove that both the string
        // and the serialized list were written to disk.
        EasyCacheConsole reader = console(dir());
        assertEquals("hello", reader.readToString("text"));
        assertEquals(list, reader.readToEntity("list"));
    }

    @Test
    public void nullRemovesAndClearsEmptyWhatTheyName() {
        EasyCacheConsole cache = console(dir());
        cache.write("gone", "x");
        // Writing null is expected to remove the key from memory and from disk, checked first on
        // the same console and then on a fresh one.
        cache.write("gone", null);
        assertNull(cache.readToString("gone"));
        assertNull(console(dir()).readToString("gone"));

        cache.write("kept", "y");
        // After clearMemory the value must still come back through the disk, which shows that each
        // clear acts on one level only.
        cache.clearMemory();
        assertNull(cache.readMemoryToString("kept"));
        assertEquals("y", cache.readToString("kept"));

        cache.clearDisk();
        assertNull(cache.readToString("kept"));

        cache.write("again", "z");
        cache.clear();
        assertNull(cache.readToString("again"));
        // A write after clear must still reach disk, so clear has to leave the directory usable.
        cache.write("again", "z2");
        assertEquals("z2", console(dir()).readToString("again"));
    }

    @Test
    public void writeMemoryStaysInMemory() {
        EasyCacheConsole cache = console(dir());
        // writeMemory is expected to skip the disk, so a second console on the same path finds
        // neither key.
        cache.writeMemory("s", "mem");
        cache.writeMemory("e", 42);
        assertEquals("mem", cache.readMemoryToString("s"));
        assertEquals(Integer.valueOf(42), cache.readMemoryToEntity("e"));

        EasyCacheConsole other = console(dir());
        assertNull(other.readToString("s"));
        assertNull(other.readToEntity("e"));
    }

    @Test
    public void memoryKeepsEveryKeyWrittenFromManyThreads() throws Exception {
        EasyCacheConsole cache = console(dir());
        // Eight threads each write 20000 distinct keys, 160000 in all, and every key must
        // afterwards read back with its writer's prefix as the value.
        Thread[] writers = new Thread[8];
        for (int t = 0; t < writers.length; t++) {
            String prefix = "t" + t + "-";
            writers[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    cache.writeMemory(prefix + i, prefix);
                }
            });
            writers[t].start();
        }
        for (Thread writer : writers) {
            writer.join();
        }
        for (int t = 0; t < writers.length; t++) {
            for (int i = 0; i < 20000; i++) {
                assertEquals("t" + t + "-", cache.readMemoryToString("t" + t + "-" + i));
            }
        }
    }

    @Test
    public void dataPolicyEncryptsTheFileOnDisk() throws Exception {
        IDataPolicy reverse = new IDataPolicy() {
            @Override
            public byte[] onEncrypt(String data) {
                // Reversing the text makes the stored bytes differ from the plain ones, so the
                // test can tell that the policy was applied to the file.
                return new StringBuilder(data).reverse().toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String onDecrypt(byte[] data) {
                return new StringBuilder(new String(data, StandardCharsets.UTF_8)).reverse().toString();
            }
        };
        CacheConfig config = new CacheConfig(dir());
        config.setDataPolicy(reverse);
        new EasyCacheConsole(config).write("secret", "abc");

        // The expected file name is the URL-safe Base64 of the key's bytes, and its content must
        // be the encrypted "cba" rather than "abc".
        File file = new File(dir(), Base64.getUrlEncoder().encodeToString("secret".getBytes()));
        assertArrayEquals("cba".getBytes(), Files.readAllBytes(file.toPath()));
        assertEquals("abc", new EasyCacheConsole(config).readToString("secret"));
    }

    @Test
    public void slashInBase64KeyAndShorterOverwrite() {
        String key = "???a";
        // The test first confirms that the standard Base64 of this key contains a slash, so
        // storing it under that name would need a subdirectory.
        assertTrue(Base64.getEncoder().encodeToString(key.getBytes()).contains("/"));
        EasyCacheConsole cache = console(dir());
        cache.write(key, new ArrayList<>(Arrays.asList("x")));
        assertEquals(Arrays.asList("x"), console(dir()).readToEntity(key));

        cache.write(key, "a long first value");
        // A shorter value written over a longer one must not keep the longer value's tail.
        cache.write(key, "short");
        assertEquals("short", console(dir()).readToString(key));
    }

    @Test
    public void diskAndMemoryAnswerContainsKey() {
        CacheDisk disk = new CacheDisk(dir());
        CacheMemory memory = new CacheMemory();
        disk.write("k", "v");
        memory.write("k", "v");
        assertTrue(disk.containsKey("k"));
        assertTrue(memory.containsKey("k"));
        disk.write("k", null);
        memory.write("k", null);
        assertFalse(disk.containsKey("k"));
        assertFalse(memory.containsKey("k"));
    }

    @Test
    public void nullConfigAndEmptyPath() {
        try {
            // A null config is expected to throw NullPointerException with exactly this message.
            new EasyCacheConsole(null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("config can not be null !!!", e.getMessage());
        }

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.err is swapped only around the constructor and restored in finally, so the
        // captured text holds just the empty-path warning.
        System.setErr(new PrintStream(captured, true));
        EasyCacheConsole cache;
        try {
            cache = console("");
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("cachePath is null !"));
        // With an empty path the console still serves the value from memory, but a fresh console
        // finds nothing, so nothing reached disk.
        cache.write("k", "memory only");
        assertEquals("memory only", cache.readToString("k"));
        assertNull(console("").readToString("k"));
    }
}
