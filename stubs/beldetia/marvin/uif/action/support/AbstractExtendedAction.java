/*
 * Stand-in for the chemistry toolkit's extended Swing action (not available here): only its static
 * helpers, which store the radio and selected states as action values.
 */
package beldetia.marvin.uif.action.support;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class AbstractExtendedAction extends AbstractAction {

	/** Action value key: Boolean, whether the action is shown as a radio item. */
	public static final String RADIO_KEY = "Radio";

	public static void setRadio(Action action, boolean radio) {
		action.putValue(RADIO_KEY, radio);
	}

	public static void setSelected(Action action, boolean selected) {
		action.putValue(Action.SELECTED_KEY, selected);
	}
}
