package beldetia.alchemist;

import beldetia.alchemist.utils.AlchemistState;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives a wizard: builds its window ({@link Alchemist}), holds its pages and the shared
 * {@link AlchemistState}, and moves between the pages. The subclass adds its pages with
 * {@link #addPage(String, AlchemistPage)} and then calls {@link #initAlchemist()}.
 * <p>
 * Next is enabled while the current page is correct (re-checked on every event of the page's
 * notifier); a page's "Alchemist_Enable" event switches Back, Next and Finish off and on. Finish
 * (last page) disables Finish, Back and Cancel and calls {@link #finishPressed()}; Cancel leaves
 * the current page, calls {@link #cancelPressed()} and closes; Done leaves the current page, saves
 * the persistent properties and closes. Closing the window is Cancel while Cancel is enabled, Done
 * otherwise.
 */
@Deprecated
public abstract class AlchemistController {

	protected final AlchemistState state = new AlchemistState();

	protected final Action BACK_ACTION = new AbstractAction("< Back") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			changePage(current - 1);
		}
	};

	protected final Action NEXT_ACTION = new AbstractAction("Next >") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (pages.get(current).isCorrect()) {
				changePage(current + 1);
			}
		}
	};

	protected final Action FINISH_ACTION = new AbstractAction("Finish") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			FINISH_ACTION.setEnabled(false);
			BACK_ACTION.setEnabled(false);
			CANCEL_ACTION.setEnabled(false);
			finishPressed();
		}
	};

	protected final Action CANCEL_ACTION = new AbstractAction("Cancel") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			pages.get(current).leavePage(state);
			cancelPressed();
			alchemist.getApplicationFrame().dispose();
		}
	};

	protected final Action DONE_ACTION = new AbstractAction("Done") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			pages.get(current).leavePage(state);
			saveProperties();
			alchemist.getApplicationFrame().dispose();
		}
	};

	private final Action HELP_ACTION = new AbstractAction("Help") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			showHelp();
		}
	};

	private final List<AlchemistPage> pages = new ArrayList<>();
	private final Alchemist alchemist;
	private int current = -1;
	private boolean navigationEnabled = true;

	/**
	 * Re-checks the current page on every event of its notifier (on the event thread).
	 */
	private final PropertyChangeListener pageListener = evt -> {
		if (SwingUtilities.isEventDispatchThread()) {
			pageChanged(evt);
		} else {
			SwingUtilities.invokeLater(() -> pageChanged(evt));
		}
	};

	protected AlchemistController(String title, Image icon) {
		alchemist = new Alchemist(title, icon, HELP_ACTION, BACK_ACTION, NEXT_ACTION, FINISH_ACTION, CANCEL_ACTION);
		alchemist.getApplicationFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				(CANCEL_ACTION.isEnabled() ? CANCEL_ACTION : DONE_ACTION).actionPerformed(null);
			}
		});
	}

	public Alchemist getAlchemist() {
		return alchemist;
	}

	/**
	 * Adds a page after the ones added so far.
	 */
	protected void addPage(String name, AlchemistPage page) {
		pages.add(page);
		alchemist.addPage(name, page);
		page.getNotifier().addPropertyChangeListener(pageListener);
	}

	/**
	 * Loads the persistent properties and enters the first page. Called once all pages are added.
	 */
	protected void initAlchemist() {
		state.loadProperties(getPropertiesFile());
		enterPage(0);
	}

	/**
	 * Writes the persistent properties to {@link #getPropertiesFile()}.
	 */
	public void saveProperties() {
		state.saveProperties(getPropertiesFile());
	}

	/**
	 * Called when Cancel is pressed, before the window closes.
	 */
	protected abstract void cancelPressed();

	/**
	 * Called when Finish is pressed, with Finish, Back and Cancel disabled.
	 */
	protected abstract void finishPressed();

	/**
	 * The file that holds the persistent properties.
	 */
	public abstract File getPropertiesFile();

	/**
	 * The address of the help page.
	 */
	public abstract String getHelpURL();

	private void changePage(int index) {
		pages.get(current).leavePage(state);
		enterPage(index);
	}

	private void enterPage(int index) {
		current = index;
		AlchemistPage page = pages.get(index);
		page.enterPage(state);
		alchemist.showPage(index, page);
		updateNavigation();
	}

	private void pageChanged(PropertyChangeEvent evt) {
		if (current < 0 || evt.getSource() != pages.get(current)) {
			return;
		}
		if ("Alchemist_Enable".equals(evt.getPropertyName())) {
			navigationEnabled = Boolean.TRUE.equals(evt.getNewValue());
			updateNavigation();
		} else {
			updateNext();
		}
		alchemist.showTexts(pages.get(current));
	}

	private void updateNavigation() {
		boolean last = current == pages.size() - 1;
		BACK_ACTION.setEnabled(navigationEnabled && current > 0);
		FINISH_ACTION.setEnabled(navigationEnabled && last && pages.get(current).isCorrect());
		updateNext();
	}

	private void updateNext() {
		NEXT_ACTION.setEnabled(navigationEnabled && current < pages.size() - 1 && pages.get(current).isCorrect());
	}

	/**
	 * Opens the help page in the desktop's browser, or shows its address where there is none.
	 */
	private void showHelp() {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(getHelpURL()));
				return;
			}
		} catch (Exception e) {
			// the address is shown instead
		}
		JOptionPane.showMessageDialog(alchemist.getApplicationFrame(), "The help is at " + getHelpURL(), "Help",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
