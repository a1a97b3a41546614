/*
 * Edits two settings of a ConvertToEnhancedStereoElement: a check box for absolute stereo, and a
 * combo choosing AND or OR as the default group for stereo that is not absolute. initialize copies
 * both values from the element. Each control writes its own value back through the matching setter
 * as soon as the user changes it.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.ConvertToEnhancedStereoElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits the absolute stereo flag and the default group of a {@link ConvertToEnhancedStereoElement}.
 */
@Deprecated
public class ConvertToEnhancedStereoElementEditor extends AbstractConfigElementEditor {

	private JCheckBox absoluteStereoCheck = null;
	private JComboBox<String> groupCombo = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 3));
		mainPanel.add(getAbsoluteStereoCheck(), cc.xyw(2, 4, 3));
		mainPanel.add(new JLabel("Default non-absolute stereo group:"), cc.xy(2, 6));
		mainPanel.add(getGroupCombo(), cc.xy(4, 6));
	}

	@Override
	protected LayoutManager getMainLayout() {
		// The check box spans both columns on row 4. The group label and the combo share row 6,
		// with the combo taking the growing column.
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu",
				"4dlu, min, 4dlu, default, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		ConvertToEnhancedStereoElement element = (ConvertToEnhancedStereoElement) getElement();
		getAbsoluteStereoCheck().setSelected(element.isAbsoluteStereo());
		// The stored group string goes to select unchanged, and the combo offers only the AND and
		// OR constants.
		select(getGroupCombo(), element.getDefaultNonAbsoluteStereoGroup());
	}

	private JCheckBox getAbsoluteStereoCheck() {
		if (absoluteStereoCheck == null) {
			absoluteStereoCheck = new JCheckBox("Absolute stereo");
			absoluteStereoCheck.addActionListener(e -> ((ConvertToEnhancedStereoElement) getElement())
					.setAbsoluteStereo(absoluteStereoCheck.isSelected()));
		}
		return absoluteStereoCheck;
	}

	/**
	 * The combo is created once. Because a JComboBox is not editable by default, the listener only
	 * ever passes one of the two constants, never free text.
	 */
	private JComboBox<String> getGroupCombo() {
		if (groupCombo == null) {
			groupCombo = new JComboBox<>(new String[] {ConvertToEnhancedStereoElement.PROPERTY_VALUE_AND,
					ConvertToEnhancedStereoElement.PROPERTY_VALUE_OR});
			groupCombo.addActionListener(e -> ((ConvertToEnhancedStereoElement) getElement())
					.setDefaultNonAbsoluteStereoGroup((String) groupCombo.getSelectedItem()));
		}
		return groupCombo;
	}
}
