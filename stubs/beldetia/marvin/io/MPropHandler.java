/*
 * Stand-in for the chemistry toolkit's property helper (not available here): molecule properties
 * as text.
 */
package beldetia.marvin.io;

import beldetia.struc.Molecule;

public class MPropHandler {

	private MPropHandler() {
	}

	/**
	 * The property as text, or null if the molecule does not have it.
	 */
	public static String getPropertyString(Molecule molecule, String key) {
		Object value = molecule.getProperty(key);
		return value == null ? null : value.toString();
	}
}
