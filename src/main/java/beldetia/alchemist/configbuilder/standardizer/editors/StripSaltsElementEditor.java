/*
 * Edits the salt-stripping action of a StripSaltsElement through an attributes text area, a list
 * of salts, and an id field and a structure field with Add and Remove buttons. Each edit builds a
 * whole new StripSaltsAction in setAction from the current one plus the change. It then stores
 * that action on the element and refreshes the list from it, so the list shows the action last
 * set. The list's order must match the iteration order of the action's salt map, because Remove
 * maps a selected row back to a salt id by its position.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.StripSaltsElement;
import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.standardizer.advancedactions.StripSaltsAction;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a {@link StripSaltsElement}'s action: its attributes (one "name=value" per line) and its
 * custom salts (an id and a SMARTS each).
 */
@Deprecated
public class StripSaltsElementEditor extends AbstractConfigElementEditor {

	private JTextArea attributesArea = null;
	private JList<String> saltList = null;
	private JTextField idField = null;
	private JTextField structureField = null;
	private JButton addButton = null;
	private JButton removeButton = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		// Each component sits on an even column and row of getMainLayout, the odd ones being gaps;
		// a width of 7 spans columns 2 to 8.
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 7));
		mainPanel.add(new JLabel("Attributes (name=value per line):"), cc.xyw(2, 4, 7));
		mainPanel.add(new JScrollPane(getAttributesArea()), cc.xyw(2, 6, 7));
		mainPanel.add(new JLabel("Salts:"), cc.xyw(2, 8, 7));
		mainPanel.add(new JScrollPane(getSaltList()), cc.xyw(2, 10, 7));
		mainPanel.add(getIdField(), cc.xy(2, 12));
		mainPanel.add(getStructureField(), cc.xy(4, 12));
		mainPanel.add(getAddButton(), cc.xy(6, 12));
		mainPanel.add(getRemoveButton(), cc.xy(8, 12));
	}

	@Override
	protected LayoutManager getMainLayout() {
		// Row 12 puts the id field in the fixed 50dlu column and the structure field in the
		// growing one; rows 6 and 10 share spare height between the attributes area and the list.
		return new FormLayout("4dlu, 50dlu, 2dlu, fill:default:grow, 2dlu, default, 2dlu, default, 4dlu",
				"4dlu, min, 4dlu, default, 2dlu, fill:40dlu:grow, 4dlu, default, 2dlu, fill:40dlu:grow, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		getAttributesArea().setText(ReplaceAtomsElementEditor.toText(getAction().getAttributes()));
		updateSalts();
	}

	private StripSaltsAction getAction() {
		return ((StripSaltsElement) getElement()).getAction();
	}

	private void updateSalts() {
		DefaultListModel<String> model = new DefaultListModel<>();
		// Rows follow the iteration order of getSalts(), so row i shows the i-th key.
		getAction().getSalts().forEach((id, salt) -> model.addElement(id + ": " + MolExporter.toFormat(salt, "cxsmarts").trim()));
		getSaltList().setModel(model);
	}

	/**
	 * Sets a new action on the element with the given attributes and the current salts, where the
	 * salt with saltId is removed, or replaced by salt when that is not null.
	 */
	private void setAction(Map<String, String> attributes, String saltId, Molecule salt) {
		StripSaltsAction action = new StripSaltsAction(attributes);
		getAction().getSalts().forEach((id, current) -> {
			// An attribute edit passes a null saltId, and id.equals(null) is false, so every salt
			// is kept.
			if (!id.equals(saltId)) {
				action.addSalt(id, current);
			}
		});
		if (salt != null) {
			action.addSalt(saltId, salt);
		}
		((StripSaltsElement) getElement()).setAction(action);
		updateSalts();
	}

	private JTextArea getAttributesArea() {
		if (attributesArea == null) {
			attributesArea = new JTextArea(4, 20);
			// Every text change reparses the whole text and replaces the action, keeping all
			// salts.
			onTextChange(attributesArea, text -> setAction(ReplaceAtomsElementEditor.parse(text), null, null));
		}
		return attributesArea;
	}

	private JList<String> getSaltList() {
		if (saltList == null) {
			saltList = new JList<>();
		}
		return saltList;
	}

	private JTextField getIdField() {
		if (idField == null) {
			idField = new JTextField();
			idField.setToolTipText("Salt id");
		}
		return idField;
	}

	private JTextField getStructureField() {
		if (structureField == null) {
			structureField = new JTextField();
			structureField.setToolTipText("Salt structure (SMARTS)");
		}
		return structureField;
	}

	/**
	 * Adds (or replaces) the salt with the typed id and structure.
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton("Add");
			addButton.addActionListener(e -> {
				String id = getIdField().getText().trim();
				if (id.isEmpty()) {
					return;
				}
				try {
					// A parse failure leaves the action unchanged; an existing id is replaced,
					// since setAction drops it before adding.
					setAction(getAction().getAttributes(), id, MolImporter.importMol(getStructureField().getText().trim(), "cxsmarts"));
				} catch (MolFormatException ex) {
					JOptionPane.showMessageDialog(getMainPanel(), ex.getMessage(), "Invalid salt", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		return addButton;
	}

	private JButton getRemoveButton() {
		if (removeButton == null) {
			removeButton = new JButton("Remove");
			removeButton.addActionListener(e -> {
				int index = getSaltList().getSelectedIndex();
				if (index != -1) {
					// Index -1 means nothing is selected; otherwise the key at the same position
					// of the key set is the salt that row shows.
					setAction(getAction().getAttributes(), getAction().getSalts().keySet().toArray(new String[0])[index], null);
				}
			});
		}
		return removeButton;
	}
}
