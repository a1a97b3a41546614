package beldetia.alchemist;

import javax.swing.UIManager;

/**
 * Start-up helpers shared by the Alchemist applications.
 */
@Deprecated
public class MarvinBasedAlchemistApplication {

	/**
	 * Installs the system look and feel. If it cannot be installed, the default one stays.
	 */
	public static void setLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// the default look and feel stays
		}
	}
}
