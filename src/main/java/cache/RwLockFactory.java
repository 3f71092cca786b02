/*
 * Hands out one ReentrantReadWriteLock per key, with file locks and memory locks in separate maps,
 * so one key can be locked for disk and for memory independently. Each lock call must be paired
 * with the matching unlock for the same key and kind, from the thread that took it.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 读写锁工厂，每个key一把读写锁，内存锁和文件锁分开
 */
public final class RwLockFactory {

    private final Map<String, ReentrantReadWriteLock> mFileLocks = new ConcurrentHashMap<>();

    private final Map<String, ReentrantReadWriteLock> mMemoryLocks = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent is atomic on ConcurrentHashMap, so two threads asking for a new key at the
     * same moment still get the same lock object.
     */
    private static ReentrantReadWriteLock getLock(Map<String, ReentrantReadWriteLock> locks, String key) {
        return locks.computeIfAbsent(key, k -> new ReentrantReadWriteLock());
    }

    public void lockFileRead(String key) {
        getLock(mFileLocks, key).readLock().lock();
    }

    public void unlockFileRead(String key) {
        getLock(mFileLocks, key).readLock().unlock();
    }

    public void lockFileWrite(String key) {
        getLock(mFileLocks, key).writeLock().lock();
    }

    public void unlockFileWrite(String key) {
        getLock(mFileLocks, key).writeLock().unlock();
    }

    public void lockMemoryRead(String key) {
        getLock(mMemoryLocks, key).readLock().lock();
    }

    public void unlockMemoryRead(String key) {
        getLock(mMemoryLocks, key).readLock().unlock();
    }

    public void lockMemoryWrite(String key) {
        getLock(mMemoryLocks, key).writeLock().lock();
    }

    public void unlockMemoryWrite(String key) {
        getLock(mMemoryLocks, key).writeLock().unlock();
    }
}
