/*
 * Tests LogDog, whose state is static and therefore carries over from one test to the next. The
 * tests cover log files named tag_date_sequence.md, an info.dat JSON record of the current file,
 * switching between main and slave folders, compression, rollover, day change and console output.
 * The helpers parse info.dat through JsonEnvoy into a LogEntity and list a folder's log files in
 * sorted order.
 */
package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import json.JsonEnvoy;

public class LogDogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File main;
    private File slave;
    private File zips;

    /**
     * 在任何 initLogSavePath 之前 saveLog 什么都不写，也不抛异常
     */
    @BeforeClass
    public static void saveLogBeforeInitWritesNothing() {
        // Runs once before any test, while no save path has been set.
        LogDog.saveLog("lost\n");
    }

    private void init(String tag) {
        main = new File(tmp.getRoot(), "main");
        slave = new File(tmp.getRoot(), "slave");
        zips = new File(tmp.getRoot(), "zip");
        LogDog.setFnTag(tag);
        LogDog.initLogSavePath(main.getPath(), slave.getPath(), zips.getPath());
    }

    private static LogEntity info(File dir) throws Exception {
        return JsonEnvoy.toEntity(LogEntity.class, read(new File(dir, "info.dat")));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static List<String> logFiles(File dir) {
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        names.remove("info.dat");
        Collections.sort(names);
        return names;
    }

    @Test
    public void fileLoggingWithSlaveModeAndCompression() throws Exception {
        init("app");
        LogEntity entity = info(main);
        assertTrue(entity.getFileName().startsWith("app_"));
        assertEquals(0, entity.getFnTag());
        // The first log file is the stored file name plus sequence 0 and .md, such as
        // app_<date>_0.md.
        String first = entity.getFileName() + "_0.md";

        LogDog.saveLog("one\n");
        LogDog.saveLog("two\n");
        assertEquals(Collections.singletonList(first), logFiles(main));
        assertEquals("one\ntwo\n", read(new File(main, first)));
        // compress is expected to return null before slave mode has been entered.
        assertNull(LogDog.compress("early.zip"));

        // Entering slave mode is expected to move info.dat from main to slave and raise the
        // sequence to 1, so the next line starts a new file there.
        LogDog.changeSlaveMode();
        assertTrue(LogDog.isSlaveMode());
        assertFalse(new File(main, "info.dat").exists());
        assertEquals(1, info(slave).getFnTag());
        LogDog.saveLog("three\n");
        String second = entity.getFileName() + "_1.md";
        assertEquals("three\n", read(new File(slave, second)));

        File zip = LogDog.compress("logs.zip");
        assertEquals(new File(zips, "logs.zip"), zip);
        // The zip must hold only the one main-folder file; the slave file is left out.
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertNotNull(zipFile.getEntry(first));
            assertEquals(1, zipFile.size());
        }

        assertTrue(LogDog.clearMainLog());
        LogDog.changeMainMode();
        assertFalse(LogDog.isSlaveMode());
        assertFalse(slave.exists());
        // The slave folder is gone and its _1 file now sits in main. Re-initialising with another
        // tag still appends four to it, so the test expects a same-day info.dat to be kept, not
        // replaced.
        init("other");
        LogDog.saveLog("four\n");
        assertEquals("three\nfour\n", read(new File(main, second)));

        LogDog.changeSlaveMode();
        LogDog.saveLog("five\n");
        // In slave mode, clearSlaveLog is expected to delete the whole slave folder. The final
        // changeMainMode returns the static mode to what the other tests assume.
        assertTrue(LogDog.clearSlaveLog());
        assertFalse(slave.exists());
        LogDog.changeMainMode();
    }

    @Test
    public void rollsOverPastOneMegabyte() throws Exception {
        init("roll");
        String name = info(main).getFileName();
        // One character past 1024 * 1024, written in a single call, pushes _0 over the limit, so
        // next and again both land in _1 and the stored tag becomes 1.
        char[] big = new char[1024 * 1024 + 1];
        Arrays.fill(big, 'x');
        LogDog.saveLog(new String(big));
        LogDog.saveLog("next\n");
        LogDog.saveLog("again\n");
        assertEquals(Arrays.asList(name + "_0.md", name + "_1.md"), logFiles(main));
        assertEquals("next\nagain\n", read(new File(main, name + "_1.md")));
        assertEquals(1, info(main).getFnTag());
    }

    @Test
    public void firstLogOfANewDayGoesToThatDaysFile() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date());
        // A record dated 24 hours back, with sequence 1, is planted in info.dat before init to
        // stand for yesterday's file.
        Date before = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        LogEntity yesterday = new LogEntity();
        yesterday.setDate(format.format(before));
        yesterday.setTime(before.getTime());
        yesterday.setFileName("day_" + format.format(before));
        yesterday.incFnTag();
        main = new File(tmp.getRoot(), "main");
        assertTrue(main.mkdirs());
        Files.write(new File(main, "info.dat").toPath(), JsonEnvoy.toJson(yesterday).getBytes());
        init("day");
        LogDog.saveLog("today\n");
        LogDog.saveLog("later\n");
        // The first save of a new day is expected to start day_<today>_0.md and reset the stored
        // sequence to 0, although the old record held 1.
        assertEquals(Collections.singletonList("day_" + today + "_0.md"), logFiles(main));
        assertEquals("today\nlater\n", read(new File(main, "day_" + today + "_0.md")));
        assertEquals(0, info(main).getFnTag());
    }

    @Test(expected = NullPointerException.class)
    public void initWithEmptyPathThrows() {
        // An empty main path is expected to throw NullPointerException rather than be ignored.
        LogDog.initLogSavePath("", "slave", "zip");
    }

    @Test
    public void consolePrintsCallerUnlessDebugOff() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            LogDog.v("m1");
            LogDog.d("tag", "m2");
            LogDog.i("m3");
            LogDog.w("tag", "m4");
            LogDog.e("m5");
            // With debug off, both hidden lines must print nothing. The finally restores debug
            // mode and the real streams even if a call throws.
            LogDog.setDebugModel(false);
            LogDog.i("hidden");
            LogDog.e("tag", "hidden");
        } finally {
            LogDog.setDebugModel(true);
            System.setOut(out);
            System.setErr(err);
        }
        // Each line is expected to start with the caller's simple class name, a dash, the method
        // name with () and two spaces. v, d, i and w go to System.out and e goes to System.err,
        // with or without a tag.
        String caller = "LogDogTest-consolePrintsCallerUnlessDebugOff()  ";
        String nl = System.lineSeparator();
        assertEquals(caller + "m1" + nl + caller + "m2" + nl + caller + "m3" + nl + caller + "m4" + nl,
                outBytes.toString());
        assertEquals(caller + "m5" + nl, errBytes.toString());
    }

    static class Base {
        private int id = 7;
    }

    static class Item extends Base {
        private String name = "pen";
        private List<String> tags = Arrays.asList("red");
        private short size = 3;
        private Byte level = 1;
        /**
         * self points back at its own object, so the test only passes if printObj finishes despite
         * the cycle. The id field in Base checks that inherited private fields are printed.
         */
        private Item self = this;
    }

    @Test
    public void crateMdAndPrintObj() {
        // With a null response and an empty error, the markdown is expected to hold only the
        // address, time and request sections.
        String md = LogDog.crateMd("http://host/api", "req", null, "");
        assertTrue(md.startsWith(">接口地址: http://host/api\n>* 时间: "));
        assertTrue(md.endsWith(">* 请求体\n>```\n>req\n>```\n---\n"));
        assertFalse(md.contains("接收体"));
        assertFalse(md.contains("异常信息"));

        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            LogDog.printObj(new Item());
            LogDog.printObj(Collections.singletonMap("k", 1));
        } finally {
            System.setOut(out);
        }
        String printed = bytes.toString();
        assertTrue(printed.contains("name : pen"));
        assertTrue(printed.contains("id : 7"));
        assertTrue(printed.contains("size : 3"));
        assertTrue(printed.contains("level : 1"));
        assertTrue(printed.contains("[" + System.lineSeparator() + "red"));
        assertTrue(printed.contains("{" + System.lineSeparator() + "k:1"));
    }
}
