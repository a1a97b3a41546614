/*
 * Stand-in for the chemistry toolkit's document class (not available here): one main molecule
 * and the structure checker's marks on it (none unless added).
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

public class MDocument {

	/**
	 * A structure checker mark: a message on the atoms it names.
	 */
	public static class CheckerMark {
		private final String message;
		private final int[] atoms;

		public CheckerMark(String message, int... atoms) {
			this.message = message;
			this.atoms = atoms;
		}

		public String getMessage() {
			return message;
		}

		public int[] getAtoms() {
			return atoms;
		}
	}

	private Molecule mainMolecule;
	private final List<CheckerMark> checkerMarks = new ArrayList<>();

	public MDocument(Molecule mainMolecule) {
		this.mainMolecule = mainMolecule;
	}

	public Molecule getMainMoleculeGraph() {
		return mainMolecule;
	}

	public Molecule getPrimaryMolecule() {
		return mainMolecule;
	}

	public void setMainMolecule(Molecule mainMolecule) {
		this.mainMolecule = mainMolecule;
	}

	public Molecule cloneMainMolecule() {
		return mainMolecule.clone();
	}

	public CheckerMark[] getCheckerMarks() {
		return checkerMarks.toArray(new CheckerMark[0]);
	}

	public void addCheckerMark(CheckerMark mark) {
		if (!checkerMarks.contains(mark)) {
			checkerMarks.add(mark);
		}
	}
}
