/*
 * Frees a direct NIO buffer's native memory right away through its JDK-internal cleaner, printing
 * any failure instead of throwing it.
 */
package util;

import java.nio.Buffer;

import sun.nio.ch.DirectBuffer;

public class DirectBufferCleaner {

    public static void clean(Buffer buffer){
        try {
            if(buffer instanceof DirectBuffer){
                DirectBuffer directBuffer = (DirectBuffer) buffer;
                directBuffer.cleaner().clean();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
