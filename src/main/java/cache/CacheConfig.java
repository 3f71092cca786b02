/*
 * Holds the cache directory, fixed at construction, and an optional data policy that can be set
 * later and stays null until then.
 */
package cache;

import cache.joggle.IDataPolicy;

/**
 * 缓存配置：缓存目录，数据存取策略（可选）
 */
public final class CacheConfig {

    private final String mCachePath;

    private IDataPolicy mDataPolicy = null;

    public CacheConfig(String cachePath) {
        this.mCachePath = cachePath;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public IDataPolicy getDataPolicy() {
        return mDataPolicy;
    }

    public void setDataPolicy(IDataPolicy policy) {
        this.mDataPolicy = policy;
    }
}
