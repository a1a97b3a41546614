/*
 * Shows one combo box with the two bond types, wiggly and crossed, that a
 * ConvertDoubleBondsElement can convert double bonds to. initialize selects the element's current
 * type, and a choice in the combo is written back through setType.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.ConvertDoubleBondsElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits the bond type a {@link ConvertDoubleBondsElement} converts double bonds to.
 */
@Deprecated
public class ConvertDoubleBondsElementEditor extends AbstractConfigElementEditor {

	private JComboBox<String> typeCombo = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 3));
		mainPanel.add(new JLabel("Type:"), cc.xy(2, 4));
		mainPanel.add(getTypeCombo(), cc.xy(4, 4));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu", "4dlu, min, 4dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		select(getTypeCombo(), ((ConvertDoubleBondsElement) getElement()).getType());
	}

	/**
	 * The combo is created on the first call so addComponents and initialize share one instance.
	 * The listener looks up the element when it fires, so it still writes to the right element
	 * after setElement hands the editor another one.
	 */
	private JComboBox<String> getTypeCombo() {
		if (typeCombo == null) {
			typeCombo = new JComboBox<>(new String[] {ConvertDoubleBondsElement.PROPERTY_VALUE_WIGGLY,
					ConvertDoubleBondsElement.PROPERTY_VALUE_CROSSED});
			typeCombo.addActionListener(
					e -> ((ConvertDoubleBondsElement) getElement()).setType((String) typeCombo.getSelectedItem()));
		}
		return typeCombo;
	}
}
