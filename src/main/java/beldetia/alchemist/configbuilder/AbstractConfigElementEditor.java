package beldetia.alchemist.configbuilder;

import java.awt.LayoutManager;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base of the element editors: a main panel laid out with {@link #getMainLayout()} and filled once
 * by {@link #addComponents()}; {@link #initialize()} refills the controls on every
 * {@link #setElement(ConfigElement)}.
 */
@Deprecated
public abstract class AbstractConfigElementEditor implements ConfigElementEditor {

	protected JPanel mainPanel = null;

	private ConfigElement element = null;

	/**
	 * Adds the components to {@link #mainPanel}.
	 */
	protected abstract void addComponents();

	protected abstract LayoutManager getMainLayout();

	/**
	 * The main panel is built with the first element, since the components may need it.
	 */
	@Override
	public void setElement(ConfigElement element) {
		this.element = element;
		getMainPanel();
		initialize();
	}

	@Override
	public ConfigElement getElement() {
		return element;
	}

	@Override
	public JComponent getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(getMainLayout());
			addComponents();
		}
		return mainPanel;
	}

	/**
	 * Fills the controls from the element.
	 */
	protected void initialize() {
	}

	protected JLabel getTitle(String text) {
		return new JLabel("<html><b>" + text + "</b></html>");
	}

	/**
	 * Selects the item equal to value, ignoring case (element values may come from files in any
	 * case).
	 */
	protected static void select(JComboBox<String> combo, String value) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (combo.getItemAt(i).equalsIgnoreCase(value)) {
				combo.setSelectedIndex(i);
			}
		}
	}

	/**
	 * Hands the field's text to the setter after every edit.
	 */
	protected static void onTextChange(JTextComponent field, Consumer<String> setter) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				setter.accept(field.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				setter.accept(field.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				setter.accept(field.getText());
			}
		});
	}
}
