package beldetia.alchemist.configbuilder;

import javax.swing.JComponent;

/**
 * An editor of one {@link ConfigElement}, as driven by the {@link ConfigBuilderPanel}.
 */
@Deprecated
public interface ConfigElementEditor {

	/**
	 * Sets the edited element and fills the editor from it.
	 */
	void setElement(ConfigElement element);

	ConfigElement getElement();

	/**
	 * @return the root component of the editor
	 */
	JComponent getMainPanel();
}
