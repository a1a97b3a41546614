/*
 * Stand-in for the chemistry toolkit's structure cleaner (not available here): a 2D layout by
 * the CDK structure diagram generator.
 */
package beldetia.calculations.clean;

import org.openscience.cdk.layout.StructureDiagramGenerator;

import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

public class Cleaner {

	private Cleaner() {
	}

	/**
	 * Lays the molecule out in 2D (a reaction: each of its components); its dimension becomes 2.
	 * A structure that cannot be laid out (some query structures) is left as it is.
	 */
	public static void clean(Molecule molecule, int dim) {
		if (molecule instanceof RxnMolecule) {
			for (int role = RxnMolecule.REACTANTS; role <= RxnMolecule.AGENTS; role++) {
				for (Molecule component : ((RxnMolecule) molecule).getComponents(role)) {
					clean(component, dim);
				}
			}
			return;
		}
		try {
			new StructureDiagramGenerator().generateCoordinates(molecule.getContainer());
			molecule.setDim(2);
		} catch (Exception e) {
			// no layout for this structure: keep it unchanged
		}
	}
}
