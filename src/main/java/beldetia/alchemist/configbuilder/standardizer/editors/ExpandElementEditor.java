/*
 * Edits whether an ExpandElement expands by stoichiometry or by custom data, and edits the custom
 * data text. The check box sets the custom flag and enables the text field only while the box is
 * ticked. The field sends every text change to setCustomData through onTextChange.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.ExpandElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Edits whether an {@link ExpandElement} expands by stoichiometry or by custom data, and the data.
 */
@Deprecated
public class ExpandElementEditor extends AbstractConfigElementEditor {

	private JCheckBox customCheck = null;
	private JTextField customDataField = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 3));
		mainPanel.add(getCustomCheck(), cc.xy(2, 4));
		mainPanel.add(getCustomDataField(), cc.xy(4, 4));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu", "4dlu, min, 4dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		ExpandElement element = (ExpandElement) getElement();
		getCustomCheck().setSelected(element.isCustom());
		getCustomDataField().setText(element.getCustomData());
		// The field's enabled state follows the stored flag. With custom off, the stored data is
		// still shown but cannot be edited.
		getCustomDataField().setEnabled(element.isCustom());
	}

	private JCheckBox getCustomCheck() {
		if (customCheck == null) {
			customCheck = new JCheckBox("Custom data:");
			// The element and the field are both updated from the same isSelected value, which
			// keeps the flag and the field's enabled state in step.
			customCheck.addActionListener(e -> {
				((ExpandElement) getElement()).setCustom(customCheck.isSelected());
				getCustomDataField().setEnabled(customCheck.isSelected());
			});
		}
		return customCheck;
	}

	private JTextField getCustomDataField() {
		if (customDataField == null) {
			customDataField = new JTextField();
			// The handler is registered once, when the field is built. The lambda fetches the
			// element on each change, so the text goes to whichever element the editor currently
			// shows.
			onTextChange(customDataField, text -> ((ExpandElement) getElement()).setCustomData(text));
		}
		return customDataField;
	}
}
