/*
 * Shared singleton that Base64-encodes with the URL-safe alphabet, which uses - and _ in place of
 * + and / and keeps = padding.
 */
package security;

import java.util.Base64;

/**
 * Base64编码，使用URL安全的字符表（不含 /），结果可作为文件名
 */
public final class Base64Helper {

    private static final Base64Helper sHelper = new Base64Helper();

    private Base64Helper() {
    }

    public static Base64Helper getHelper() {
        return sHelper;
    }

    public String encodeToString(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
