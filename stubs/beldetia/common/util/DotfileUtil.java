/*
 * Stand-in for the chemistry toolkit's settings-folder helper (not available here): settings
 * files live under <user.home>/.beldetia.
 */
package beldetia.common.util;

import java.io.File;

public class DotfileUtil {

	/**
	 * The file at relativePath inside the settings folder (e.g. "/alchemist/.reactor" gives
	 * ~/.beldetia/alchemist/.reactor); its parent folders are created.
	 */
	public static File getDotFile(String relativePath) {
		File file = new File(new File(System.getProperty("user.home"), ".beldetia"), relativePath);
		file.getParentFile().mkdirs();
		return file;
	}
}
