/*
 * LogDog is a static logging utility that prints messages to the console and also appends text to
 * local log files. print looks up android.util.Log by reflection when that class can be loaded;
 * otherwise it writes to System.out or System.err. initLogSavePath sets three directories and
 * loads or creates the info.dat metadata (a LogEntity) before saveLog can write anything. saveLog
 * writes into the main or slave directory depending on isSlaveMode. It starts a new file on a new
 * day or once the current file passes 1 MiB, and rewrites info.dat each time it does. The
 * AtomicBoolean isSlaveMode also serves as the monitor for mode switches, clears, compression,
 * writes and reads of logEntity.
 */
package log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import json.JsonEnvoy;

import storage.FileHelper;
import storage.ZipFileHelper;

import util.DateUtils;
import util.SpeedReflex;
import util.StringEnvoy;

/**
 *      
 *             LogDog是一个Java日志记录工具，支持本地文件存储日志
 *
 *      使用方法: 这是简单的调用方法
 *      LogDog.v("测试v");
 */
public final class LogDog {

    /**
     * 日期模板
     */
    private final static String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 时间模板
     */
    private final static String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * 一兆字节大小
     */
    private final static int ONE_M_SIZE = 1024 * 1024;
    /**
     * 默认日志标签
     */
    private final static String TAG = "LogDog";
    /**
     * 文件信息名字
     */
    private final static String INFO_FILE_NAME = "info.dat";

    /**
     * 是否为调试模式，控制是否在控制台显示日志
     */
    private static boolean isDebugModel = true;
    /**
     * 主路日，正常情况下都记录在这里
     */
    private static String mainPath = null;
    /**
     * 辅路日，特殊情况下会写到这里
     * <p>
     * 切换成从模式，可以做清理日志，压缩日志的操作
     */
    private static String slavePath = null;

    /**
     * 压缩文件保存的路径
     */
    private static String compressPath = null;
    /**
     * 文件标签
     */
    private static String fnTag = null;
    /**
     * 当前所记录的信息
     */
    private static LogEntity logEntity;
    /**
     * 是否为辅路日记录模式，默认为关闭（从模式，正常情况下清理，备份日志时开开，可以备份、清理日志）
     */
    private static AtomicBoolean isSlaveMode = new AtomicBoolean(false);
    /**
     * 记录日志的Android对象
     */
    private static Class<?> sCls;

    static {
        try {
            // Loading the class by name lets the same code run with or without Android; when
            // loading fails sCls is null and print falls back to the standard streams.
            sCls = Class.forName("android.util.Log");
        } catch (Exception e) {
            sCls = null;
        }
    }

    /**
     * Shared yyyy-MM-dd formatter for the date part of log file names; saveLog uses it while
     * holding the isSlaveMode lock.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat(FORMAT_DATE);

    /**
     * All members are static, so the class is never instantiated.
     */
    private LogDog() {

    }

    /**
     * 创建日志记以及文件
     *
     * @param path     文件路
     * @param fileName 文件名字
     * @return 日志对象
     */
    private static LogEntity crateLogEntityAndFile(String path, String fileName) {
        // If the file cannot be created this returns null, so logEntity stays null and getFileName
        // yields null. fnTag is read here, so the tag set before initLogSavePath goes into the
        // stored name; a null tag is concatenated as the text "null".
        File file = FileHelper.crateFile(path, fileName);
        LogEntity logEntity = null;
        if (file != null) {
            logEntity = new LogEntity();
            Date date = new Date();
            String currentDate = sDateFormat.format(date);
            logEntity.setDate(currentDate);
            logEntity.setTime(date.getTime());
            logEntity.setFileName(fnTag + "_" + currentDate);
            String json = JsonEnvoy.toJson(logEntity);
            // The last argument is false here and true where saveLog appends log text.
            FileHelper.writeFileMemMap(file, json.getBytes(), false);
        }
        return logEntity;
    }

    /**
     * 获取文件的名字，文件的的名字格式：标签_日期_序号.md
     *
     * @return 文件的名字
     */
    private static String getFileName() {
        synchronized (isSlaveMode) {
            String fileName = null;
            if (logEntity != null) {
                // The name joins the entity's stored name and its counter, so an entity named
                // app_D with counter 2 gives app_D_2.md. The lock keeps the name and counter
                // consistent with saveLog's changes; the same thread can take it again because the
                // lock is reentrant.
                fileName = logEntity.getFileName() + "_" + logEntity.getFnTag() + ".md";
            }
            return fileName;
        }
    }

    /**
     * 设置是否为调试模式
     *
     * @param isDebug 是否为调试模式
     */
    public static void setDebugModel(boolean isDebug) {
        LogDog.isDebugModel = isDebug;
    }

    /**
     * 是否为调试模式
     *
     * @return 是否为调试模式
     */
    public static boolean isDebugModel() {
        return isDebugModel;
    }

    /**
     * 设置主路日和从路日记录的路
     *
     * @param mainPath     主路日记录的地址
     * @param slavePath    从路日记录的地址
     * @param compressPath 压缩日志的保存地扯
     */
    public static void initLogSavePath(String mainPath, String slavePath, String compressPath) {
        // An empty or null value for any of the three paths is rejected with a
        // NullPointerException, not silently ignored.
        if (StringEnvoy.isEmpty(mainPath) || StringEnvoy.isEmpty(slavePath) || StringEnvoy.isEmpty(compressPath)) {
            throw new NullPointerException("mainPath or slavePath or compressPath is null !!!");
        }
        // A trailing separator is appended so that later string concatenations such as mainPath +
        // INFO_FILE_NAME form a path inside the directory.
        if (!mainPath.endsWith(File.separator)) {
            mainPath = mainPath + File.separator;
        }
        if (!slavePath.endsWith(File.separator)) {
            slavePath = slavePath + File.separator;
        }
        if (!compressPath.endsWith(File.separator)) {
            compressPath = compressPath + File.separator;
        }
        LogDog.mainPath = mainPath;
        LogDog.slavePath = slavePath;
        LogDog.compressPath = compressPath;
        // Reading info.dat from the main directory restores the date, time and counter across
        // restarts. When it is missing (data is null), a fresh entity is created and written
        // there.
        byte[] data = FileHelper.readFileMemMap(LogDog.mainPath + INFO_FILE_NAME);
        if (data == null) {
            logEntity = crateLogEntityAndFile(LogDog.mainPath, INFO_FILE_NAME);
        } else {
            logEntity = JsonEnvoy.toEntity(LogEntity.class, new String(data));
        }
    }

    /**
     * 获取从路日记录的从路
     *
     * @return 从路日记录的从路
     */
    public static String getSlavePath() {
        return slavePath;
    }

    /**
     * 获取主路日记录的主路
     *
     * @return 主路日记录的主路
     */
    public static String getMainPath() {
        return mainPath;
    }

    /**
     * 获取压缩原始日志文件的路径
     *
     * @return 压缩日志记的路
     */
    public static String getCompressPath() {
        return compressPath;
    }

    /**
     * 获取自定义的文件标签
     *
     * @return 文件标签
     */
    public static String getFnTag() {
        return fnTag;
    }

    /**
     * 设置自定义的文件标签
     *
     * @param tag 文件标签
     */
    public static void setFnTag(String tag) {
        LogDog.fnTag = tag;
    }

    /**
     * 切换成主模式，从模式变成主模
     */
    public static void changeMainMode() {
      // Does nothing until initLogSavePath has set both paths.
      if (StringEnvoy.isEmpty(mainPath) || StringEnvoy.isEmpty(slavePath)) {
            return;
        }
        synchronized (isSlaveMode) {
            if (isSlaveMode.get()) {
              // Only runs when currently in slave mode, so a second call has no effect. The slave
              // directory is passed first and the main directory second.
              FileHelper.rename(slavePath, mainPath);
              isSlaveMode.set(false);
            }
        }
    }

    /**
     * 切换成从模式，主模式变成从模式
     */
    public static void changeSlaveMode() {
       if (StringEnvoy.isEmpty(mainPath) || StringEnvoy.isEmpty(slavePath)) {
            return;
        }
        synchronized (isSlaveMode) {
            // logEntity must be non-null here, which requires a successful initLogSavePath. The
            // counter advances so files written in slave mode get a new name. There is no check of
            // the current mode, so each call advances it again.
            logEntity.incFnTag();
            String json = JsonEnvoy.toJson(logEntity);
            FileHelper.writeFileMemMap(slavePath, INFO_FILE_NAME, json.getBytes());
            isSlaveMode.set(true);
           // Main's info.dat is deleted after the updated copy is written to the slave directory;
           // saveLog then keeps info.dat under the slave path.
           FileHelper.delFile(mainPath, INFO_FILE_NAME);
        }
    }

    /**
     * 是否为从模
     *
     * @return true：为从模
     */
    public static boolean isSlaveMode() {
        synchronized (isSlaveMode) {
            return isSlaveMode.get();

        }
    }

    /**
     * 清理主路上的所有日志
     *
     * @return 是否清理成功
     */
    public static boolean clearMainLog() {
        synchronized (isSlaveMode) {

            // Holding the lock keeps the delete from overlapping a write made by saveLog.
            return FileHelper.delFile(mainPath);
        }

    }

    /**
     * 清理从路上的所有日志
     *
     * @return 是否清理成功
     */
    public static boolean clearSlaveLog() {
        synchronized (isSlaveMode) {
            return FileHelper.delFile(slavePath);
        }
    }

    /**
     * 压缩主路上的日志
     *
     * @return 压缩后的zip文件
     */
    public static File compress(String zipFileName) {
        synchronized (isSlaveMode) {
            File zip = null;
            // Compression only happens in slave mode, while new logs go to the slave path. The
            // result is null when not in slave mode, when the compress directory cannot be made,
            // or when zipping throws.
            if (isSlaveMode.get()) {
                File dir = FileHelper.mkdir(compressPath);
                if (dir != null) {
                    try {
                        zip = ZipFileHelper.toZip(mainPath, compressPath + zipFileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return zip;
        }
    }

    /**
     * 保存日志到当前模式对应的路径
     *
     * @param log 要保存的日志
     */
    public static void saveLog(String log) {
        String path;
        // The target directory follows the current mode; the file name comes from the shared
        // entity.
        if (isSlaveMode.get()) {
            path = slavePath;
        } else {
            path = mainPath;
        }
        saveLog(path, getFileName(), log);
    }

    /**
     * 将日志保存到本地
     */
    private static void saveLog(String path, String fileName, String log) {
        // Returns silently when the log is empty or any path is unset, so nothing is saved before
        // initLogSavePath.
        if (StringEnvoy.isEmpty(path) || StringEnvoy.isEmpty(log) || StringEnvoy.isEmpty(mainPath) || StringEnvoy.isEmpty(slavePath)) {
            return;
        }
        synchronized (isSlaveMode) {
            // The size check uses the file before this write, so a file can grow past 1 MiB by the
            // text appended now. For example, at 1,048,577 bytes isOutOneM is true; at exactly
            // 1,048,576 it is false.
            long size = FileHelper.getFileSize(path, fileName);
            boolean isSameDay = DateUtils.isToday(logEntity.getTime());
         boolean isOutOneM = size > ONE_M_SIZE;
            if (isOutOneM || !isSameDay) {
                // On a new day the date and time are reset, the counter is cleared and the name is
                // rebuilt from fnTag. If the file is also oversize, the counter is then
                // incremented from its cleared value.
                if (!isSameDay) {
                    Date date = new Date();
                    String currentDate = sDateFormat.format(date);
                   logEntity.setTime(date.getTime());
                    logEntity.setDate(currentDate);
                    logEntity.clearFnTag();
                    logEntity.setFileName(fnTag + "_" + currentDate);
                }
                if (isOutOneM) {
                    logEntity.incFnTag();
                }
                // The name is computed again after the entity changes, so this log goes into the
                // new file rather than the full or stale one.
                fileName = getFileName();
                String json = JsonEnvoy.toJson(logEntity);
                String savePath;
                if (isSlaveMode.get()) {
                    savePath = slavePath;
                } else {
                    savePath = mainPath;
                }
                // info.dat goes to the directory of the current mode, re-read under the lock.
                // initLogSavePath only reads the main directory's copy.
                FileHelper.writeFileMemMap(savePath, INFO_FILE_NAME, json.getBytes());
            }
            // Appends the text encoded with the platform default charset.
            FileHelper.writeFileMemMap(path, fileName, log.getBytes(), true);
        }
    }

    /**
     * 创建Markdown的格式的日志日志。
     * <p>
     * 注意：这里已经用了MD的引格式，所以你不用再另加引用格式
     *
     * @param url       请求的URL
     * @param request   发送给服务器的日
     * @param respond   服务器接收的日志
     * @param exception 异常的信
     * @return Markdown格式的日义
     */
    public static String crateMd(String url, String request, String respond, String exception) {
        // Builds one Markdown blockquote entry: the URL line, a timestamp, then a fenced block for
        // each non-empty request, response or exception, and a closing horizontal rule. A null URL
        // is appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(">接口地址: ").append(url + "\n");
        builder.append(">* 时间: ");
        Date date = new Date();
        // A new formatter per call means crateMd does not touch the shared sDateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME);
        builder.append(sdf.format(date) + "\n");

        if (StringEnvoy.isNotEmpty(request)) {
            builder.append(">* 请求体").append("\n");
            builder.append(">```" + "\n>" + request + "\n>```\n");
        }

        if (StringEnvoy.isNotEmpty(respond)) {
            builder.append(">* 接收体").append("\n");
            builder.append(">```" + "\n>" + respond + "\n>```\n");
        }
        if (StringEnvoy.isNotEmpty(exception)) {
            builder.append(">* 异常信息").append("\n");
            builder.append(">```" + "\n>" + exception + "\n>```\n");
        }
        builder.append("---" + "\n");

        return builder.toString();
    }

    /**
     * 打印Verbose（详细、繁琐）日志，用于查看一个过程的详细步骤
     *
     * @param msg 日志内容
     */
    public static void v(String msg) {
        // The first argument must equal this method's name. print finds the caller's stack frame
        // by it and also uses it as the android.util.Log method name.
        print("v", TAG, msg);

    }

    /**
     * 打印Verbose（详细、繁琐）日志，用于查看一个过程的详细步骤
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void v(String tag, String msg) {
        // Same level string as the one-argument v, with the caller's tag in place of the default.
        print("v", tag, msg);
    }

    /**
     * 打印Debug日志，用于调试程的某个指标进行记录，供调试使用
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void d(String tag, String msg) {
        // "d" doubles as the name of the frame print searches for and the android.util.Log method
        // it invokes.
        print("d", tag, msg);
    }

    /**
     * 打印Debug日志，用于调试程的某个指标进行记录，供调试使用
     *
     * @param msg 日志内容
     */
    public static void d(String msg) {
        print("d", TAG, msg);
    }


    /**
     * 打印Info日志，有意义的日志信息，标识程序启动，关闭等
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void i(String tag, String msg) {
        print("i", tag, msg);
    }

    /**
     * 打印Info日志，有意义的日志信息，标识程序启动，关闭等
     *
     * @param msg 日志内容
     */
    public static void i(String msg) {
        print("i", TAG, msg);
    }

    /**
     * 打印Warn日志，不会影响便，程序仍能继续运行
     *
     * @param msg 日志内容
     */
    public static void w(String msg) {
        print("w", TAG, msg);
    }

    /**
     * 打印Warn日志，不会影响便，程序仍能继续运行
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void w(String tag, String msg) {
        print("w", tag, msg);
    }


    /**
     * 常错误或其它影响流程的严重错误
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        // Level "e" sends output to System.err when android.util.Log is unavailable.
        print("e", tag, msg);
    }

    /**
     * 常错误或其它影响流程的严重错误
     *
     * @param msg 日志内容
     */
    public static void e(String msg) {
        print("e", TAG, msg);
    }

    /**
     * 打印日志：只能用于LogDog内部的日志打印
     *
     * @param mtd log的方法
     * @param tag 日志标签
     * @param msg 日志内容
     */
    private static void print(String mtd, String tag, String msg) {
        // Debug mode only controls console output; saveLog writes files regardless.
        if (!isDebugModel) {
            return;
        }
        String className = "";
        String methodName = "";
        // Trace: when Foo.bar calls LogDog.d, the stack holds getStackTrace, print, d, bar. The
        // loop matches the d frame of LogDog and takes the next frame, bar, as the caller.
        // Splitting "pkg.Foo" on dots leaves "Foo".
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length > 1) {
            StackTraceElement targetElement = null;
            for (int index = 1; index < elements.length; index++) {
                StackTraceElement element = elements[index];
                if (element.getMethodName().equals(mtd)) {

                    if (element.getClassName().equals(LogDog.class.getName())) {
                        targetElement = elements[index + 1];
                        break;
                    }
                }
            }
            if (targetElement != null) {
                String[] tmp = targetElement.getClassName().split("\\.");
                className = tmp[tmp.length - 1];
                methodName = targetElement.getMethodName();
            }
        }

        //如果存在android.util.Log，则使用其输出
        if (sCls != null) {
            try {
                SpeedReflex reflex = SpeedReflex.getCache();
                // Looks up a static method named by the level that takes two Strings. It is
                // invoked twice: first with the caller location, then with the message.
                Method method = reflex.getMethod(sCls, mtd, String.class, String.class);
                if (method != null) {
                    method.invoke(sCls, tag, className + "-" + methodName + "()");
                    method.invoke(sCls, tag, msg);
                }
            } catch (Exception e) {
                // Reflection failures are printed and swallowed, so logging never throws to the
                // caller.
                e.printStackTrace();
            }
        } else {
            // Without android.util.Log, only level "e" goes to System.err; the others go to
            // System.out.
            if ("e".equals(mtd)) {
                System.err.println(className + "-" + methodName + "()  " + msg);
            } else {
                System.out.println(className + "-" + methodName + "()  " + msg);
            }
        }
    }

    /**
     * 打印对象（一般用于程测试，或日志记录
     *
     * @param object 要打印的对象
     */
    public static void printObj(Object object) {
        // An identity-based set tracks the objects currently being printed, so distinct objects
        // that are merely equal are not mistaken for a cycle.
        printObj(object, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    /**
     * @param parents 正在打印的上层对象，用于跳过循环引用
     */
    private static void printObj(Object object, Set<Object> parents) {
        // The object must be non-null because getClass is called on it. It is added before its
        // fields are printed and removed at the end, so the set holds only the current chain of
        // parents. An object reached by two separate routes is therefore printed twice, but a
        // cycle stops.
        parents.add(object);
        System.out.println(object.getClass().getName() + " = ( ");
        if (isBasicDataType(object.getClass())) {
            System.out.println(object);
        } else if (object instanceof Collection) {
            Collection<?> collection = (Collection<?>) object;

            // Collection elements and map entries are printed with their own toString and not
            // recursed into.
            if (!collection.isEmpty()) {
                System.out.println("[");
                Iterator<?> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    System.out.println(obj);
                }
                System.out.println("]");
            }
        } else if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;

            Set<?> entrySet = map.entrySet();
            if (!entrySet.isEmpty()) {
                System.out.println("{");
                for (Object entry : entrySet) {
                    Map.Entry<?, ?> tmp = (Map.Entry<?, ?>) entry;
                    System.out.println(tmp.getKey() + ":" + tmp.getValue());
                }
                System.out.println("}");
            }
        } else {
            if (object.getClass().isEnum()) {
                System.out.println(object.toString());
            } else {
                // Field values are boxed by field.get, so the wrapper checks in isBasicDataType
                // are what match primitive fields. setAccessible lets private fields be read.
                Field[] fields = SpeedReflex.getCache().getAllField(object.getClass());
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);
                        Object obj = field.get(object);
                        if (obj == null) {
                            System.out.println(field.getName() + " : null");
                        } else if (isBasicDataType(obj.getClass())) {
                            System.out.println(field.getName() + " : " + obj);
                        } else if (obj.getClass().isEnum()) {
                            System.out.println(field.getName() + " : " + obj.toString());
                        } else {
                            //如果为Object类型或上层正在打印的对象，则不进行深查
                            if (obj.getClass() != Object.class && !parents.contains(obj)) {
                                // Recursion shares the same parents set, so a field pointing back
                                // to any ancestor is skipped.
                                printObj(obj, parents);
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        System.out.println(" ) ");
        parents.remove(object);
    }

    /**
     * 判断是否为基本数据
     *
     * @param clx 将判断的对
     * @return 是否为基本数据
     */
    private static boolean isBasicDataType(@SuppressWarnings("rawtypes") Class clx) {
        // Object.class counts as basic, so plain Object instances are printed directly rather than
        // walked for fields.
        return clx == Integer.class || clx == int.class
                || clx == Long.class || clx == long.class
                || clx == Double.class || clx == double.class
                || clx == Float.class || clx == float.class
                || clx == Boolean.class || clx == boolean.class
                || clx == char.class || clx == Character.class
                || clx == Short.class || clx == short.class
                || clx == Byte.class || clx == byte.class
                || clx == String.class || clx == Object.class;
    }
}
