/*
 * Manages the abbreviation-to-group map of a CreateGroupElement. initialize shows each entry as
 * "abbr: smiles" in the list. Add parses the group field and stores the result under the typed
 * abbreviation, and Remove deletes the selected entry. Both then call initialize again, so the
 * list is rebuilt from the element. List rows and the map's keys come from the same iteration
 * order, which is what lets Remove turn a row index back into a key.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.CreateGroupElement;
import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits the group definitions of a {@link CreateGroupElement}: an abbreviation and a SMILES group
 * with "*" at the attachment point each.
 */
@Deprecated
public class CreateGroupElementEditor extends AbstractConfigElementEditor {

	private JList<String> groupList = null;
	private JTextField abbrField = null;
	private JTextField groupField = null;
	private JButton addButton = null;
	private JButton removeButton = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 7));
		mainPanel.add(new JLabel("Groups (abbreviation, SMILES with * at the attachment point):"), cc.xyw(2, 4, 7));
		mainPanel.add(new JScrollPane(getGroupList()), cc.xyw(2, 6, 7));
		mainPanel.add(getAbbrField(), cc.xy(2, 8));
		mainPanel.add(getGroupField(), cc.xy(4, 8));
		mainPanel.add(getAddButton(), cc.xy(6, 8));
		mainPanel.add(getRemoveButton(), cc.xy(8, 8));
	}

	@Override
	protected LayoutManager getMainLayout() {
		// The abbreviation field has a fixed width of 50dlu, the group field takes the growing
		// column, and the list row grows from 60dlu.
		return new FormLayout("4dlu, 50dlu, 2dlu, fill:default:grow, 2dlu, default, 2dlu, default, 4dlu",
				"4dlu, min, 4dlu, default, 2dlu, fill:60dlu:grow, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		// A new model is built on each call, so no stale rows remain after Add or Remove. Each
		// group is exported as SMILES and trimmed so that it fits on one row.
		DefaultListModel<String> model = new DefaultListModel<>();
		((CreateGroupElement) getElement()).getGroupData()
				.forEach((abbr, group) -> model.addElement(abbr + ": " + MolExporter.toFormat(group, "smiles").trim()));
		getGroupList().setModel(model);
	}

	private JList<String> getGroupList() {
		if (groupList == null) {
			groupList = new JList<>();
		}
		return groupList;
	}

	private JTextField getAbbrField() {
		if (abbrField == null) {
			abbrField = new JTextField();
			abbrField.setToolTipText("Abbreviation");
		}
		return abbrField;
	}

	private JTextField getGroupField() {
		if (groupField == null) {
			groupField = new JTextField();
			groupField.setToolTipText("Group as SMILES with * at the attachment point");
		}
		return groupField;
	}

	/**
	 * Adds (or replaces) the group with the typed abbreviation.
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton("Add");
			addButton.addActionListener(e -> {
				String abbr = getAbbrField().getText().trim();
				// An empty or whitespace-only abbreviation is ignored, and no message is shown.
				if (abbr.isEmpty()) {
					return;
				}
				// The arguments are evaluated before addGroupData is called. If the group text
				// fails to parse, MolFormatException is thrown first, the element is left
				// unchanged, and the parser's message appears in an error dialog over the main
				// panel.
				try {
					((CreateGroupElement) getElement()).addGroupData(abbr,
							MolImporter.importMol(getGroupField().getText().trim(), "abbrevgroup"));
					// Rebuilding the list makes a replaced abbreviation show its new group.
					initialize();
				} catch (MolFormatException ex) {
					JOptionPane.showMessageDialog(getMainPanel(), ex.getMessage(), "Invalid group", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		return addButton;
	}

	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton("Remove");
			removeButton.addActionListener(e -> {
				int index = getGroupList().getSelectedIndex();
				if (index != -1) {
					CreateGroupElement element = (CreateGroupElement) getElement();
					// Maps the selected row back to its key. Rows were added in the map's
					// iteration order, so with keys [Me, Et] a selection at index 1 removes Et. A
					// new key array is built on every click.
					element.removeGroupData(element.getGroupData().keySet().toArray(new String[0])[index]);
					initialize();
				}
			});
		}
		return removeButton;
	}
}
