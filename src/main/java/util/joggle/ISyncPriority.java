/*
 * Callback contract with one method, onPrioritySyncCode, taking no arguments and returning
 * nothing.
 */
package util.joggle;

public interface ISyncPriority {

    void onPrioritySyncCode();
}
