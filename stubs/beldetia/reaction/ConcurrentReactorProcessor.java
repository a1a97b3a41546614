/*
 * Stand-in for the chemistry toolkit's multi-threaded reaction driver (not available here): a
 * single-threaded loop that feeds reactant sets from the iterators to a Reactor, one set per call.
 */
package beldetia.reaction;

import beldetia.struc.Molecule;
import beldetia.util.iterator.MoleculeIterator;

import java.util.ArrayList;
import java.util.List;

public class ConcurrentReactorProcessor {

	private Reactor reactor;
	private MoleculeIterator[] iterators;
	/** Mode 1 only: every iterator's molecules, the next combination's positions and the counts. */
	private List<List<Molecule>> lists;
	private int[] positions;
	private long total;
	private long done;
	private Molecule[] reactants;

	public void setReactor(Reactor reactor) {
		this.reactor = reactor;
	}

	/**
	 * Mode 1 reacts every combination of the iterators' molecules (they are read in here); any
	 * other mode takes the i-th molecule of every iterator and stops when one ends.
	 */
	public void setReactantIterators(MoleculeIterator[] iterators, int mode) {
		this.iterators = iterators;
		done = 0;
		lists = null;
		if (mode == 1) {
			lists = new ArrayList<>();
			total = 1;
			for (MoleculeIterator iterator : iterators) {
				List<Molecule> list = new ArrayList<>();
				iterator.forEachRemaining(list::add);
				lists.add(list);
				total *= list.size();
			}
			positions = new int[iterators.length];
		}
	}

	/**
	 * The results of the next reactant set (empty when it gave none), or null when the inputs are
	 * spent.
	 */
	public List<Molecule[]> reactNext() {
		Molecule[] set = lists == null ? nextSequential() : nextCombination();
		if (set == null) {
			return null;
		}
		reactants = set;
		done++;
		for (int i = 0; i < set.length; i++) {
			if (set[i] == null) {
				throw new IllegalStateException("Reactant " + (i + 1) + " could not be read");
			}
		}
		return reactor.react(set);
	}

	private Molecule[] nextSequential() {
		Molecule[] set = new Molecule[iterators.length];
		for (int i = 0; i < set.length; i++) {
			if (!iterators[i].hasNext()) {
				return null;
			}
			set[i] = iterators[i].next();
		}
		return set;
	}

	private Molecule[] nextCombination() {
		if (done >= total) {
			return null;
		}
		Molecule[] set = new Molecule[positions.length];
		for (int i = 0; i < set.length; i++) {
			set[i] = lists.get(i).get(positions[i]);
		}
		// Advances like an odometer, the last reactant fastest.
		for (int i = positions.length - 1; i >= 0 && ++positions[i] == lists.get(i).size(); i--) {
			positions[i] = 0;
		}
		return set;
	}

	public Molecule[] getReactants() {
		return reactants;
	}

	/**
	 * The fraction done: exact in mode 1, otherwise the furthest iterator's estimate (-1 when none
	 * knows).
	 */
	public double getProgress() {
		if (lists != null) {
			return total == 0 ? 1 : (double) done / total;
		}
		double progress = -1;
		for (MoleculeIterator iterator : iterators) {
			progress = Math.max(progress, iterator.estimateProgress());
		}
		return progress;
	}
}
