package app.ui.callbacks;

/**
 * Marker interface.
 */
public interface OptionMarker {}
