/*
 * Stand-in for the chemistry toolkit's reaction class (not available here): reactant (role 0),
 * product (role 1) and agent (role 2) components, each a Molecule, plus the reaction text it
 * was read from, if any.
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

public class RxnMolecule extends Molecule {

	public static final int REACTANTS = 0;
	public static final int PRODUCTS = 1;
	public static final int AGENTS = 2;

	private List<List<Molecule>> components = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
	private String reactionText;

	/**
	 * The molecule itself if it is a reaction, otherwise a reaction with it as the only reactant.
	 */
	public static RxnMolecule getReaction(Molecule m) {
		if (m instanceof RxnMolecule) {
			return (RxnMolecule) m;
		}
		RxnMolecule r = new RxnMolecule();
		r.addComponent(m, REACTANTS);
		return r;
	}

	public void addComponent(Molecule m, int role) {
		components.get(role).add(m);
	}

	public List<Molecule> getComponents(int role) {
		return components.get(role);
	}

	public int getReactantCount() {
		return components.get(REACTANTS).size();
	}

	public int getProductCount() {
		return components.get(PRODUCTS).size();
	}

	public Molecule getReactant(int i) {
		return components.get(REACTANTS).get(i);
	}

	public Molecule getProduct(int i) {
		return components.get(PRODUCTS).get(i);
	}

	/**
	 * The reaction SMILES / SMARTS text this reaction was read from, or null.
	 */
	public String getReactionText() {
		return reactionText;
	}

	public void setReactionText(String reactionText) {
		this.reactionText = reactionText;
	}

	@Override
	public int getAtomCount() {
		int n = 0;
		for (List<Molecule> list : components) {
			for (Molecule m : list) {
				n += m.getAtomCount();
			}
		}
		return n;
	}

	/**
	 * The smallest dimension of the components (0 when any lacks coordinates).
	 */
	@Override
	public int getDim() {
		int d = 3;
		boolean any = false;
		for (List<Molecule> list : components) {
			for (Molecule m : list) {
				d = Math.min(d, m.getDim());
				any = true;
			}
		}
		return any ? d : 0;
	}

	@Override
	public void setDim(int dim) {
		for (List<Molecule> list : components) {
			for (Molecule m : list) {
				m.setDim(dim);
			}
		}
	}

	@Override
	public boolean isReaction() {
		return true;
	}

	@Override
	public boolean isQuery() {
		for (List<Molecule> list : components) {
			for (Molecule m : list) {
				if (m.isQuery()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public RxnMolecule clone() {
		RxnMolecule r = (RxnMolecule) super.clone();
		r.components = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
		for (int role = REACTANTS; role <= AGENTS; role++) {
			for (Molecule m : components.get(role)) {
				r.components.get(role).add(m.clone());
			}
		}
		return r;
	}
}
