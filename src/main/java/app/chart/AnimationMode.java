/*
 * Enum with two values, LINEAR and OVERDRAW, naming the arc modes.
 */
package app.chart;

public enum AnimationMode {
    
    LINEAR,
    OVERDRAW

}
