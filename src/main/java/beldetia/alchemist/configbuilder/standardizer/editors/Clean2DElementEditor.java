/*
 * Lets the user pick how a Clean2DElement cleans and, for the template based type, manage its
 * template molecules. The type combo, the Add, Edit and Remove buttons and a double click all call
 * straight into the element. When the element fires its template-list property, templateListener
 * rebuilds the list through updateTemplates. setElement moves that listener from element to
 * element, and updateTemplates also runs in initialize and after each type change, so the list
 * contents and the enabled state of its controls follow the element.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.Clean2DElement;
import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Edits the cleaning type of a {@link Clean2DElement} and, for template based cleaning, its
 * templates. Adding or editing a template opens the element's external (sketch) editor.
 */
@Deprecated
public class Clean2DElementEditor extends AbstractConfigElementEditor {

	private JComboBox<String> typeCombo = null;
	private JList<String> templateList = null;
	private JButton addButton = null;
	private JButton editButton = null;
	private JButton removeButton = null;

	/** Refreshes the template list when the element's templates change. */
	private final PropertyChangeListener templateListener = evt -> updateTemplates();

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 9));
		mainPanel.add(new JLabel("Type:"), cc.xy(2, 4));
		mainPanel.add(getTypeCombo(), cc.xyw(4, 4, 7));
		mainPanel.add(new JLabel("Templates:"), cc.xy(2, 6, "left, top"));
		mainPanel.add(new JScrollPane(getTemplateList()), cc.xyw(4, 6, 7));
		mainPanel.add(getAddButton(), cc.xy(6, 8));
		mainPanel.add(getEditButton(), cc.xy(8, 8));
		mainPanel.add(getRemoveButton(), cc.xy(10, 8));
	}

	@Override
	protected LayoutManager getMainLayout() {
		// The title and the template list span columns 4 to 10, and the list row grows from a
		// 60dlu minimum. The three buttons sit under the list in columns 6, 8 and 10 of row 8.
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 2dlu, default, 2dlu, default, 2dlu, default, 4dlu",
				"4dlu, min, 4dlu, default, 2dlu, fill:60dlu:grow, 2dlu, default, 4dlu");
	}

	/**
	 * Moves the template listener to the new element.
	 */
	@Override
	public void setElement(ConfigElement element) {
		// On the first call there is no element yet, so only the new listener is added. On later
		// calls the old element loses the listener before the new one gets it, so edits to a
		// previously shown element no longer rebuild this list. element must not be null, because
		// it is dereferenced before the superclass sees it.
		if (getElement() != null) {
			getElement().removePropertyChangeListener(Clean2DElement.PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, templateListener);
		}
		element.addPropertyChangeListener(Clean2DElement.PROPERTY_KEY_TEMPLATEMOLECULELISTCHANGED, templateListener);
		super.setElement(element);
	}

	@Override
	protected void initialize() {
		select(getTypeCombo(), ((Clean2DElement) getElement()).getType());
		updateTemplates();
	}

	/**
	 * Lists the templates and enables their buttons only for template based cleaning.
	 */
	private void updateTemplates() {
		Clean2DElement element = (Clean2DElement) getElement();
		// A new model is built on each call rather than editing the old one, so removed templates
		// disappear. Row i is the i-th entry of getTemplateMoleculeList, which is why Edit, Remove
		// and a double click can pass the row index straight to the element.
		DefaultListModel<String> model = new DefaultListModel<>();
		for (Molecule template : element.getTemplateMoleculeList()) {
			// Each template is shown as its cxsmarts text, and trim removes whitespace at either
			// end so each row reads as one line.
			model.addElement(MolExporter.toFormat(template, "cxsmarts:c").trim());
		}
		getTemplateList().setModel(model);
		// The type is compared ignoring case. For any other type the list and all three buttons
		// are disabled but keep their contents.
		boolean templateBased = Clean2DElement.PROPERTY_VALUE_TEMPLATEBASED.equalsIgnoreCase(element.getType());
		getTemplateList().setEnabled(templateBased);
		getAddButton().setEnabled(templateBased);
		getEditButton().setEnabled(templateBased);
		getRemoveButton().setEnabled(templateBased);
	}

	private JComboBox<String> getTypeCombo() {
		if (typeCombo == null) {
			typeCombo = new JComboBox<>(new String[] {Clean2DElement.PROPERTY_VALUE_PARTIAL, Clean2DElement.PROPERTY_VALUE_FULL,
					Clean2DElement.PROPERTY_VALUE_TEMPLATEBASED, Clean2DElement.PROPERTY_VALUE_REMOVE_Z_COORDINATE});
			typeCombo.addActionListener(e -> {
				((Clean2DElement) getElement()).setType((String) typeCombo.getSelectedItem());
				// This runs after the element has taken the new type, so choosing the template
				// based type enables the template controls at once, and any other choice disables
				// them.
				updateTemplates();
			});
		}
		return typeCombo;
	}

	private JList<String> getTemplateList() {
		if (templateList == null) {
			templateList = new JList<>();
			templateList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a double click on an enabled list with a selected row starts an edit.
					// getSelectedIndex returns -1 when nothing is selected.
					if (e.getClickCount() == 2 && templateList.isEnabled() && templateList.getSelectedIndex() != -1) {
						((Clean2DElement) getElement()).editTemplateMolecule(templateList.getSelectedIndex());
					}
				}
			});
		}
		return templateList;
	}

	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton("Add");
			// No index is passed here. The element is what adds the new template.
			addButton.addActionListener(e -> ((Clean2DElement) getElement()).addTemplateMolecule());
		}
		return addButton;
	}

	private JButton getEditButton() {
		if (editButton == null) {
			editButton = new JButton("Edit");
			editButton.addActionListener(e -> {
				// Edit and Remove do nothing when no row is selected. Neither rebuilds the list
				// itself; after a change the list is refreshed by templateListener when the
				// element fires its template-list property.
				if (getTemplateList().getSelectedIndex() != -1) {
					((Clean2DElement) getElement()).editTemplateMolecule(getTemplateList().getSelectedIndex());
				}
			});
		}
		return editButton;
	}

	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton("Remove");
			removeButton.addActionListener(e -> {
				if (getTemplateList().getSelectedIndex() != -1) {
					((Clean2DElement) getElement()).removeTemplateMolecule(getTemplateList().getSelectedIndex());
				}
			});
		}
		return removeButton;
	}
}
