/*
 * Start, end and error callbacks take an operation id; records and errors also take
 * variable-length string fields.
 */
package app.ui.callbacks;

public interface ExtendedSyncCallbacks {
    void onExtendedStart(String operationId);
    void onExtendedEnd(String operationId);
    void onExtendedRecord(String field1, String... fields);
    void onExtendedError(String operationId, String message, String url, String field, String... additionalFields);
}
