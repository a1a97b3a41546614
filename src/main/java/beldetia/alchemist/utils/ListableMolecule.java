package beldetia.alchemist.utils;

import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

/**
 * A list entry for a molecule or reaction, shown by its NAME property.
 */
@Deprecated
public class ListableMolecule {

	private final Molecule molecule;

	public ListableMolecule(Molecule molecule) {
		this.molecule = molecule;
	}

	public Molecule getMolecule() {
		return molecule;
	}

	/**
	 * The NAME property, or "Unnamed reaction" / "Unnamed molecule" when there is none.
	 */
	@Override
	public String toString() {
		String name = MPropHandler.getPropertyString(molecule, "NAME");
		return name != null ? name : molecule.isReaction() ? "Unnamed reaction" : "Unnamed molecule";
	}
}
