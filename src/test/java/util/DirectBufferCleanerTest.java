/*
 * Checks that DirectBufferCleaner releases a direct buffer's native memory at once, leaves a heap
 * buffer alone and prints nothing to System.err.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.BufferPoolMXBean;
import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;

import org.junit.Test;

public class DirectBufferCleanerTest {

    @Test
    public void freesDirectBufferAndLeavesHeapBuffer() {
        BufferPoolMXBean pool = null;
        for (BufferPoolMXBean bean : ManagementFactory.getPlatformMXBeans(BufferPoolMXBean.class)) {
            if (bean.getName().equals("direct")) {
                pool = bean;
            }
        }
        int size = 1 << 20;
        ByteBuffer direct = ByteBuffer.allocateDirect(size);
        ByteBuffer heap = ByteBuffer.allocate(4).putInt(0, 5);
        // The direct pool's usage is read after both allocations, so freeing the buffer must lower
        // it by at least 1 << 20 = 1048576 bytes.
        long used = pool.getMemoryUsed();

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            DirectBufferCleaner.clean(direct);
            DirectBufferCleaner.clean(heap);
        } finally {
            System.setErr(err);
        }
        assertEquals("", captured.toString());
        assertTrue(pool.getMemoryUsed() <= used - size);
        // The heap buffer's int 5 must survive, showing that clean leaves non-direct buffers
        // untouched.
        assertEquals(5, heap.getInt(0));
    }
}
