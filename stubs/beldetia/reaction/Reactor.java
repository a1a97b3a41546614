/*
 * Stand-in for the chemistry toolkit's reaction engine (not available here): a small replacement
 * on CDK SMIRKS. The reaction is turned into a SMIRKS transform (its reaction text, or mapped
 * reaction SMILES written from its components) and applied to the fused reactants.
 * Options with no counterpart here are only kept as values: mapping styles other than 0 ("none"),
 * reaction-centre marks, ignored rule kinds and the pattern-based property map.
 */
package beldetia.reaction;

import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.ConnectivityChecker;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.isomorphism.Transform;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.smirks.Smirks;
import org.openscience.cdk.smirks.SmirksOption;

public class Reactor {

	private RxnMolecule reaction;
	private boolean reverse;
	private Transform transform;
	private String reactionIDPropertyName;
	private String[] componentIDPropertyNames;
	private String[] productIDPropertyNames;
	private String[][] copySource;
	private String[][] copyTarget;
	private Map<?, ?> copyPropertyMap;
	private int mappingStyle;
	private boolean reactionCenterMarkEnabled;
	private int ignoreRules;
	private boolean showUnsuccessfulReactions;
	private boolean single;
	private int resultType;
	private int[] ratio;
	private int[] productIndexes;

	public void setReaction(Molecule reaction) {
		this.reaction = RxnMolecule.getReaction(reaction);
		transform = null;
	}

	/**
	 * With true, the reaction runs backwards: its products are the reactants.
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
		transform = null;
	}

	public void setReactionIDPropertyName(String name) {
		reactionIDPropertyName = name;
	}

	/**
	 * Each product gets property productProps[0]: the reaction id and property reactantProps[i] of
	 * each reactant i, joined by ":".
	 */
	public void setComponentIDPropertyNames(String[] reactantProps, String[] productProps) {
		componentIDPropertyNames = reactantProps;
		productIDPropertyNames = productProps;
	}

	/**
	 * Property source[i][j] of reactant i is copied to property target[i][j] of each product.
	 */
	public void setCopyReactantProperties(String[][] source, String[][] target) {
		copySource = source;
		copyTarget = target;
	}

	public void setCopyReactantProperties(Map<?, ?> propertyMap) {
		copyPropertyMap = propertyMap;
	}

	/**
	 * 0 ("none") removes atom maps from the output; other styles leave them as they are.
	 */
	public void setOutputReactionMappingStyle(int style) {
		mappingStyle = style;
	}

	public void setReactionCenterMarkEnabled(boolean enabled) {
		reactionCenterMarkEnabled = enabled;
	}

	public void setIgnoreRules(int rules) {
		ignoreRules = rules;
	}

	public void setShowUnsuccessfulReactions(boolean show) {
		showUnsuccessfulReactions = show;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	/**
	 * 0 = product arrays, 1 = reactions, 4 = reactions with their products fused into one molecule.
	 */
	public void setResultType(int type) {
		resultType = type;
	}

	public void setRatio(int[] ratio) {
		this.ratio = ratio;
	}

	/**
	 * The 1-based indexes of the products to keep (all when never set).
	 */
	public void setProductIndexes(int[] indexes) {
		productIndexes = indexes;
	}

	/**
	 * One reaction step: the reactants (each repeated as the ratio says) fused and transformed.
	 * Each element of the list is one result, as the result type says.
	 */
	public List<Molecule[]> react(Molecule[] reactants) {
		List<Molecule> used = new ArrayList<>();
		Molecule fused = new Molecule();
		for (int i = 0; i < reactants.length; i++) {
			for (int n = 0; n < (ratio != null && i < ratio.length ? ratio[i] : 1); n++) {
				used.add(reactants[i]);
				fused.fuse(reactants[i]);
			}
		}
		List<Molecule[]> results = new ArrayList<>();
		for (IAtomContainer result : getTransform().apply(fused.getContainer(), Transform.Mode.Unique)) {
			results.add(products(result));
		}
		if (results.isEmpty() && showUnsuccessfulReactions && resultType != 0) {
			results.add(new Molecule[0]);
		} else if (single && results.size() > 1) {
			results.clear();
		}
		for (int r = 0; r < results.size(); r++) {
			Molecule[] products = results.get(r);
			if (resultType == 0) {
				for (Molecule p : products) {
					stamp(p, reactants);
				}
				continue;
			}
			RxnMolecule rxn = new RxnMolecule();
			for (Molecule m : used) {
				rxn.addComponent(clearMaps(m.clone()), RxnMolecule.REACTANTS);
			}
			if (resultType == 4 && products.length > 0) {
				Molecule product = new Molecule();
				for (Molecule p : products) {
					product.fuse(p);
				}
				products = new Molecule[] {product};
			}
			for (Molecule p : products) {
				rxn.addComponent(stamp(p, reactants), RxnMolecule.PRODUCTS);
			}
			results.set(r, new Molecule[] {stamp(rxn, reactants)});
		}
		return results;
	}

	/**
	 * The connected components of a transformed container, narrowed to the product indexes.
	 */
	private Molecule[] products(IAtomContainer result) {
		List<Molecule> all = new ArrayList<>();
		for (IAtomContainer part : ConnectivityChecker.partitionIntoMolecules(result).atomContainers()) {
			all.add(clearMaps(new Molecule(part)));
		}
		if (productIndexes == null) {
			return all.toArray(new Molecule[0]);
		}
		List<Molecule> kept = new ArrayList<>();
		for (int index : productIndexes) {
			if (index <= all.size()) {
				kept.add(all.get(index - 1));
			}
		}
		return kept.toArray(new Molecule[0]);
	}

	private Molecule clearMaps(Molecule m) {
		if (mappingStyle == 0) {
			for (IAtom atom : m.getContainer().atoms()) {
				atom.removeProperty(CDKConstants.ATOM_ATOM_MAPPING);
			}
		}
		return m;
	}

	/**
	 * Writes the product id and the copied reactant properties onto m.
	 */
	private Molecule stamp(Molecule m, Molecule[] reactants) {
		if (productIDPropertyNames != null && productIDPropertyNames.length > 0) {
			List<Object> parts = new ArrayList<>();
			parts.add(reactionIDPropertyName == null ? null : reaction.getProperty(reactionIDPropertyName));
			for (int i = 0; i < Math.min(componentIDPropertyNames.length, reactants.length); i++) {
				parts.add(reactants[i].getProperty(componentIDPropertyNames[i]));
			}
			StringJoiner id = new StringJoiner(":");
			parts.stream().filter(part -> part != null).forEach(part -> id.add(part.toString()));
			m.setProperty(productIDPropertyNames[0], id.toString());
		}
		if (copySource != null) {
			for (int i = 0; i < Math.min(copySource.length, reactants.length); i++) {
				for (int j = 0; j < copySource[i].length; j++) {
					m.setProperty(copyTarget[i][j], reactants[i].getProperty(copySource[i][j]));
				}
			}
		}
		return m;
	}

	/**
	 * The SMIRKS transform of the reaction (agents left out), built on first use. Hydrogen counts
	 * of changed atoms are recomputed, so plain mapped reaction SMILES work as well.
	 */
	private Transform getTransform() {
		if (transform == null) {
			String text = reaction.getReactionText();
			if (text == null) {
				IReaction rxn = SilentChemObjectBuilder.getInstance().newReaction();
				for (Molecule m : reaction.getComponents(RxnMolecule.REACTANTS)) {
					rxn.addReactant(m.getContainer());
				}
				for (Molecule m : reaction.getComponents(RxnMolecule.PRODUCTS)) {
					rxn.addProduct(m.getContainer());
				}
				try {
					text = new SmilesGenerator(SmiFlavor.AtomAtomMap).create(rxn);
				} catch (CDKException e) {
					throw new IllegalArgumentException("The reaction cannot be written as SMIRKS: " + e.getMessage(), e);
				}
			}
			String[] sides = text.trim().split("\\s+")[0].split(">", -1);
			if (sides.length != 3) {
				throw new IllegalArgumentException("Not a reaction: " + text);
			}
			String smirks = reverse ? sides[2] + ">>" + sides[0] : sides[0] + ">>" + sides[2];
			Transform t = new Transform();
			if (!Smirks.parse(t, smirks, SmirksOption.RECOMPUTE_HYDROGENS)) {
				throw new IllegalArgumentException("Invalid reaction " + smirks + ": " + t.message());
			}
			transform = t;
		}
		return transform;
	}
}
