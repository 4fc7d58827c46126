/*
 * Sync callbacks keyed by operation id; each record carries description, details, extra and status
 * strings.
 */
package app.ui.callbacks;

public interface SyncCallbacks {
    void onSyncStart(String operationId);
    void onSyncEnd(String operationId);
    void onSyncRecord(String operationId, String description, String details, String extra, String status);
    void onSyncError(String operationId);
}
