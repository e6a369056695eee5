/*
 * Declares an empty public class with no fields or methods beyond the default constructor.
 */
package reserved.alpha;

public class ReservedAlphaMarker {}
