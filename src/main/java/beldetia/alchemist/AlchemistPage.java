package beldetia.alchemist;

import beldetia.alchemist.utils.AlchemistState;

import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

/**
 * One page of a wizard. The page tells the controller about changes through its notifier; the
 * controller re-checks {@link #isCorrect()} and the page's texts on every event, and the event
 * "Alchemist_Enable" (Boolean) switches the wizard's navigation off and on.
 */
@Deprecated
public abstract class AlchemistPage extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_KEY_TEXT = "AlchemistPage_Text";

	private final PropertyChangeSupport notifier = new PropertyChangeSupport(this);

	private String topTitle;
	private String topText;
	private boolean topTextVisible;
	private String bottomText;
	private boolean bottomTextVisible;

	public PropertyChangeSupport getNotifier() {
		return notifier;
	}

	/**
	 * Sets the title and description shown in the wizard's header while this page is current.
	 */
	public void setTopText(String title, String text) {
		topTitle = title;
		topText = text;
		notifier.firePropertyChange(PROPERTY_KEY_TEXT, null, title);
	}

	public String getTopTitle() {
		return topTitle;
	}

	public String getTopText() {
		return topText;
	}

	public void setTopTextVisible(boolean visible) {
		topTextVisible = visible;
		notifier.firePropertyChange(PROPERTY_KEY_TEXT, null, visible);
	}

	public boolean isTopTextVisible() {
		return topTextVisible;
	}

	/**
	 * Sets the hint shown under the page while it is current.
	 */
	public void setBottomText(String text) {
		bottomText = text;
		notifier.firePropertyChange(PROPERTY_KEY_TEXT, null, text);
	}

	public String getBottomText() {
		return bottomText;
	}

	public void setBottomTextVisible(boolean visible) {
		bottomTextVisible = visible;
		notifier.firePropertyChange(PROPERTY_KEY_TEXT, null, visible);
	}

	public boolean isBottomTextVisible() {
		return bottomTextVisible;
	}

	/**
	 * Called when the page becomes current; restores the page from the state.
	 */
	public void enterPage(AlchemistState state) {
	}

	/**
	 * Called when the page is left; stores the page's values in the state.
	 */
	public void leavePage(AlchemistState state) {
	}

	/**
	 * Whether the page's input is complete, so the wizard may go on.
	 */
	public abstract boolean isCorrect();
}
