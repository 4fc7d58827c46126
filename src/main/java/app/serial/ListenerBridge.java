package app.serial;

/**
 * Adapts a Listener to be received by a Dispatcher.
 */
public final class ListenerBridge implements Sink {

    /**
     * Handed unchanged to every Dispatcher passed to accept.
     */
    public final Listener listener;

    /**
     * Constructor to adapt the given listener.
     *
     * @param listener the listener
     */
    public ListenerBridge(Listener listener) {
        this.listener = listener;
    }

    /**
     * Throws ClassCastException unless the value is a Dispatcher.
     */
    @Override
    public final void accept(Object value) {
        ((Dispatcher) value).receive(listener);
    }
}
