/*
 * Declares an empty Serializable type with no fields or methods.
 */
package welderia;

import java.io.Serializable;

public class LMMode implements Serializable {
}
