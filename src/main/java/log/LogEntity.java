/*
 * Mutable record of the current log file that is written as JSON, so its field names are the
 * stored format.
 */
package log;

/**
 * 当前日志文件的信息，以JSON保存在 info.dat
 */
public class LogEntity {

    /**
     * 日期
     */
    private String date;
    /**
     * 创建时间（毫秒）
     */
    private long time;
    /**
     * 日志文件名字（标签_日期，不含序号和扩展名）
     */
    private String fileName;
    /**
     * 文件序号
     */
    private int fnTag;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFnTag() {
        return fnTag;
    }

    /**
     * 序号加一
     * @return 新的序号
     */
    public int incFnTag() {
        // Pre-increment: a tag of 0 becomes 1 and 1 is returned, so the first rollover gives
        // sequence 1.
        return ++fnTag;
    }

    public void clearFnTag() {
        fnTag = 0;
    }
}
