/*
 * Shows a title and one combo box with the three aromatization types of an AromatizeElement.
 * initialize selects the element's current type, and picking an entry writes that string back
 * through setType.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.AromatizeElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits the aromatization type of an {@link AromatizeElement}.
 */
@Deprecated
public class AromatizeElementEditor extends AbstractConfigElementEditor {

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
		// Columns are margin, label, gap, growing combo and margin, so the title's xyw(2, 2, 3)
		// spans from the label column to the combo column.
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu", "4dlu, min, 4dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		select(getTypeCombo(), ((AromatizeElement) getElement()).getType());
	}

	/**
	 * The combo is built on the first call and then reused, so addComponents and initialize work
	 * on the same instance. The listener calls getElement when it fires, so the choice goes to the
	 * element the editor holds at that moment.
	 */
	private JComboBox<String> getTypeCombo() {
		if (typeCombo == null) {
			typeCombo = new JComboBox<>(new String[] {AromatizeElement.PROPERTY_VALUE_BASIC,
					AromatizeElement.PROPERTY_VALUE_GENERAL, AromatizeElement.PROPERTY_VALUE_LOOSE});
			typeCombo.addActionListener(e -> ((AromatizeElement) getElement()).setType((String) typeCombo.getSelectedItem()));
		}
		return typeCombo;
	}
}
