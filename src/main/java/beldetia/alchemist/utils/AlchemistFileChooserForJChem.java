package beldetia.alchemist.utils;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser with filters for the molecule and reaction file formats the program reads.
 */
@Deprecated
public class AlchemistFileChooserForJChem extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds filters for reaction files (RDfile; reaction SMILES as .smiles, .smi or .rxn text) and
	 * selects the one for all of them.
	 */
	public void addReactionOpenFileFilters() {
		addFilters(new FileNameExtensionFilter("Reaction files (*.rdf, *.smiles, *.smi, *.rxn)", "rdf", "smiles", "smi", "rxn"),
				new FileNameExtensionFilter("RDfiles (*.rdf)", "rdf"),
				new FileNameExtensionFilter("Reaction SMILES files (*.smiles, *.smi, *.rxn)", "smiles", "smi", "rxn"));
	}

	/**
	 * Adds filters for molecule files (SDfile, SMILES) and selects the one for all of them.
	 */
	public void addMoleculeOpenFileFilters() {
		addFilters(new FileNameExtensionFilter("Molecule files (*.sdf, *.smiles, *.smi)", "sdf", "smiles", "smi"),
				new FileNameExtensionFilter("SDfiles (*.sdf)", "sdf"),
				new FileNameExtensionFilter("SMILES files (*.smiles, *.smi)", "smiles", "smi"));
	}

	private void addFilters(FileNameExtensionFilter all, FileNameExtensionFilter... single) {
		addChoosableFileFilter(all);
		for (FileNameExtensionFilter filter : single) {
			addChoosableFileFilter(filter);
		}
		setFileFilter(all);
	}
}
