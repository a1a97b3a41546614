/*
 * Stand-in for the chemistry toolkit's structure sketcher (not available here): a panel with one
 * text field holding the structure as SMILES, reaction SMILES or SMARTS, and a check box that marks
 * the text as SMARTS (CDK's SMILES reader takes some SMARTS atoms, e.g. [OX2H1], for pseudo atoms, so
 * detecting the format from the text alone can misread a query).
 */
package beldetia.marvin.beans;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.marvin.common.UserSettings;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MSketchPane extends JPanel {

	private JTextField txtStructure = null;
	private JCheckBox chkQuery = null;
	private UserSettings userSettings;

	public MSketchPane() {
		super(new BorderLayout());
		JPanel line = new JPanel(new BorderLayout());
		line.add(new JLabel("Type the structure as SMILES, reaction SMILES or SMARTS (tick SMARTS for a query):"), BorderLayout.NORTH);
		line.add(getTxtStructure(), BorderLayout.CENTER);
		line.add(getChkQuery(), BorderLayout.EAST);
		add(line, BorderLayout.NORTH);
	}

	private JTextField getTxtStructure() {
		if (txtStructure == null) {
			txtStructure = new JTextField();
		}
		return txtStructure;
	}

	private JCheckBox getChkQuery() {
		if (chkQuery == null) {
			chkQuery = new JCheckBox("SMARTS");
		}
		return chkQuery;
	}

	public void setUserSettings(UserSettings userSettings) {
		this.userSettings = userSettings;
	}

	/**
	 * Writes mol into the text field: SMARTS for a query structure, SMILES (without the name)
	 * otherwise, nothing for an empty molecule.
	 */
	public void setMol(Molecule mol) {
		getChkQuery().setSelected(mol.isQuery());
		getTxtStructure().setText(mol.isEmpty() ? "" : MolExporter.toFormat(mol, "cxsmarts"));
	}

	/**
	 * The structure in the text field, read as SMARTS when the check box is set and in the format
	 * detected from the text otherwise; empty or unreadable text gives an empty molecule.
	 */
	public MDocument getDocument() {
		String text = getTxtStructure().getText().trim();
		if (text.isEmpty()) {
			return new MDocument(new Molecule());
		}
		try {
			return new MDocument(getChkQuery().isSelected() ? MolImporter.importMol(text, "cxsmarts")
					: MolImporter.importMol(text));
		} catch (MolFormatException e) {
			return new MDocument(new Molecule());
		}
	}

	public Molecule getMol() {
		return getDocument().getMainMoleculeGraph();
	}
}
