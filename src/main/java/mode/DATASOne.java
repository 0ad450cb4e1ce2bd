/*
 * Exposes two one-element int arrays; final fixes the references, not the elements.
 */
package mode;

public class DATASOne {

	public static final int[] ICONS = new int[] { 2130837998, };

	public static final int[] PICS = new int[] { 2130903040 };

}
