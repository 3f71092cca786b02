package util;

/**
 * 字符串工具
 */
public final class StringEnvoy {

    private StringEnvoy() {
    }

    /**
     * @return 字符串为 null 或 "" 时返回 true
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings such as " " count as not empty.
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
