/*
 * Stand-in for the chemistry toolkit's streaming molecule source (not available here).
 */
package beldetia.util.iterator;

import beldetia.struc.Molecule;

import java.util.Iterator;

public interface MoleculeIterator extends Iterator<Molecule> {

	/**
	 * The error that ended the iteration, or null.
	 */
	Throwable getThrowable();

	/**
	 * The fraction of the source consumed so far, in [0,1], or -1 if unknown.
	 */
	double estimateProgress();
}
