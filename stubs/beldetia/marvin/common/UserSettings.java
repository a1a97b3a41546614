/*
 * Stand-in for the chemistry toolkit's sketcher settings (not available here): a properties file
 * in the settings folder, loaded when it exists.
 */
package beldetia.marvin.common;

import beldetia.common.util.DotfileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UserSettings {

	public static final String CHECKER_CONFIG_URL = "checkerConfigURL";

	private final File file;
	private final Properties properties = new Properties();

	/**
	 * Settings stored in the settings folder under fileName; an unreadable file gives empty settings.
	 */
	public UserSettings(String fileName) {
		file = DotfileUtil.getDotFile(fileName);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				properties.clear();
			}
		}
	}

	public void setCheckerConfigURL(String url) {
		properties.setProperty(CHECKER_CONFIG_URL, url);
	}

	public void save(String comment) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, comment);
		}
	}
}
