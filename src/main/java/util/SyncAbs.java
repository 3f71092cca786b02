/*
 * Stores the ISyncPriority callback given at construction; nothing here calls it.
 */
package util;

import util.joggle.ISyncPriority;

public class SyncAbs {
    private ISyncPriority iSyncPriorityCode;

    public SyncAbs(ISyncPriority code) {
        this.iSyncPriorityCode = code;
    }
}
