/*
 * Stand-in for the chemistry toolkit's splash screen (not available here): one undecorated window
 * showing the splash image, centred on the screen, until disposeSplash() is called.
 */
package beldetia.marvin.beans.splash;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class MarvinSplashScreen {

	private static JWindow window;

	/**
	 * Shows the image in the splash window (replacing any shown one); a null image shows nothing.
	 */
	public static void showSplash(URL image) {
		disposeSplash();
		if (image == null) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			window = new JWindow();
			window.getContentPane().add(new JLabel(new ImageIcon(image)));
			window.pack();
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		});
	}

	/**
	 * Closes the splash window, if any; may be called from any thread.
	 */
	public static void disposeSplash() {
		SwingUtilities.invokeLater(() -> {
			if (window != null) {
				window.dispose();
				window = null;
			}
		});
	}
}
