/*
 * Holds twelve constant arrays that group numeric codes; each array starts with the number in its
 * name, lists its values in ascending order, and shares no value with the other array from the
 * same hundreds block.
 */
package app.util.codes;

// Kodların gruplandırıldığı yer
public class CodeGroups {
    /**
     * The final modifier fixes only the array reference, so any caller can still overwrite the
     * elements.
     */
    public static final int[] codes101 = {101, 104, 105, 107, 111, 113, 114, 116, 118};
    public static final int[] codes102 = {102, 103, 106, 108, 110, 112, 115, 117, 119};
    public static final int[] codes201 = {201, 205, 207};
    public static final int[] codes202 = {202, 204, 206};
    public static final int[] codes301 = {301, 304, 306, 307, 309, 312, 314, 315, 319};
    public static final int[] codes302 = {302, 303, 305, 308, 310, 311, 313, 316, 318};
    public static final int[] codes402 = {402, 403, 404, 406, 407, 408};
    public static final int[] codes401 = {401, 405};
    public static final int[] codes501 = {501, 502, 504};
    public static final int[] codes503 = {503, 505, 506};
    public static final int[] codes902 = {902};
    public static final int[] codes903 = {903};
}
