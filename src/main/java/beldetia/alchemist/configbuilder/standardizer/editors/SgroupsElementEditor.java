/*
 * One editor serves the contract, expand and ungroup variants of AbstractSgroupsElement. It shows
 * the element's tooltip as a title and a text field for the exclude text. initialize refreshes
 * both from the current element, and every edit in the field goes to setExclude through
 * onTextChange.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.AbstractSgroupsElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits the exclude text of any {@link AbstractSgroupsElement} (contract, expand or ungroup).
 */
@Deprecated
public class SgroupsElementEditor extends AbstractConfigElementEditor {

	/**
	 * The title is kept in a field so initialize can retitle it for each element type. It is
	 * assigned only in addComponents, so addComponents must run before initialize.
	 */
	private JLabel title = null;
	private JTextField excludeField = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		title = getTitle(getElement().getTooltip());
		mainPanel.add(title, cc.xyw(2, 2, 3));
		mainPanel.add(new JLabel("Exclude:"), cc.xy(2, 4));
		mainPanel.add(getExcludeField(), cc.xy(4, 4));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu", "4dlu, min, 4dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		// one editor serves three element types
		title.setText(getTitle(getElement().getTooltip()).getText());
		// initialize copies the text of a freshly built title label into the label already placed,
		// so the placed label keeps its position in the layout.
		getExcludeField().setText(((AbstractSgroupsElement) getElement()).getExclude());
	}

	private JTextField getExcludeField() {
		if (excludeField == null) {
			excludeField = new JTextField();
			onTextChange(excludeField, text -> ((AbstractSgroupsElement) getElement()).setExclude(text));
		}
		return excludeField;
	}
}
