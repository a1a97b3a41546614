package beldetia.alchemist.utils;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads icons and images from the classpath. A missing resource gives null.
 */
@Deprecated
public class AlchemistIconFactory {

	/**
	 * @param path absolute classpath path, e.g. "/beldetia/alchemist/images/up.gif"
	 */
	public static ImageIcon getIcon(String path) {
		URL url = AlchemistIconFactory.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	public static Image getImage(String path) {
		ImageIcon icon = getIcon(path);
		return icon == null ? null : icon.getImage();
	}
}
