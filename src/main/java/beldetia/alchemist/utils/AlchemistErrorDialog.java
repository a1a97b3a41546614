package beldetia.alchemist.utils;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows errors to the user: in a dialog on the event thread, or on standard error when there is no
 * display.
 */
@Deprecated
public class AlchemistErrorDialog {

	private static final int MAXIMUM_LINES = 15;

	public static void showError(Throwable throwable) {
		showError(null, throwable);
	}

	public static void showError(String message) {
		showError(message, null);
	}

	/**
	 * Shows the message followed by the throwable's message; either may be null.
	 */
	public static void showError(String message, Throwable throwable) {
		String details = throwable == null ? null
				: throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
		String text = message == null ? details : details == null ? message : message + ":\n" + details;
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println("Error: " + text);
			return;
		}
		Runnable dialog = () -> {
			// Long texts (e.g. a list of errors) are shown in a scrolling area.
			Object content = text.split("\n").length > MAXIMUM_LINES
					? new JScrollPane(new JTextArea(text, MAXIMUM_LINES, 60)) : text;
			JOptionPane.showMessageDialog(null, content, "Error", JOptionPane.ERROR_MESSAGE);
		};
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.run();
		} else {
			SwingUtilities.invokeLater(dialog);
		}
	}
}
