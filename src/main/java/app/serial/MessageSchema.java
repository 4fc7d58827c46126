package app.serial;

/**
 * Interface for schema-specific operations on a message.
 */
public interface MessageSchema<T> {
    /**
     * Returns a new instance of the message.
     */
    T newInstance();

    /**
     * Resets the message to defaults.
     */
    void reset(T message);

    /**
     * Merges one message from source into target.
     */
    void mergeFrom(T source, T target);

    /**
     * Returns the serialized size of the message.
     */
    int sizeOf(T message);

    /**
     * Returns a message hash.
     */
    int hashOf(T message);

    /**
     * Returns true if two messages are equal.
     */
    boolean isEqual(T message1, T message2);

    /**
     * Writes a message to Writer.
     */
    void writeTo(T message, Writer writer);

    /**
     * Writes message field values to a FieldWriter.
     */
    void writeFields(T message, FieldReader source, FieldWriter dest);

    /**
     * Puts fields from buffer to a message.
     */
    void parseFrom(T message, byte[] buffer, int offset, int length, ExtensionRegistry extensionRegistry);

    /**
     * Returns true if a message is initialized.
     */
    boolean isInitialized(T message);
}
