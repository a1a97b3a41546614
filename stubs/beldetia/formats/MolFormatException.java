/*
 * Stand-in for the chemistry toolkit's format error (not available here): text that does not
 * parse as a structure in the expected format.
 */
package beldetia.formats;

import java.io.IOException;

public class MolFormatException extends IOException {

	private static final long serialVersionUID = 1L;

	public MolFormatException(String message) {
		super(message);
	}

	public MolFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
