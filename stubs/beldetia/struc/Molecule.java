/*
 * Stand-in for the chemistry toolkit's molecule class (not available here): a CDK
 * IAtomContainer (a query container for SMARTS) with its properties, in insertion order, and
 * its coordinate dimension.
 */
package beldetia.struc;

import java.util.LinkedHashMap;
import java.util.Map;

import org.openscience.cdk.AtomRef;
import org.openscience.cdk.geometry.GeometryUtil;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.isomorphism.matchers.IQueryAtom;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public class Molecule implements Cloneable {

	private IAtomContainer container;
	private Map<String, Object> properties = new LinkedHashMap<>();
	private int dim;

	public Molecule() {
		this(SilentChemObjectBuilder.getInstance().newAtomContainer());
	}

	/**
	 * Wraps the container; the dimension is taken from its coordinates.
	 */
	public Molecule(IAtomContainer container) {
		this.container = container;
		this.dim = GeometryUtil.has3DCoordinates(container) ? 3 : GeometryUtil.has2DCoordinates(container) ? 2 : 0;
	}

	public IAtomContainer getContainer() {
		return container;
	}

	public int getDim() {
		return dim;
	}

	public void setDim(int dim) {
		this.dim = dim;
	}

	public int getAtomCount() {
		return container.getAtomCount();
	}

	public boolean isEmpty() {
		return getAtomCount() == 0;
	}

	public void setProperty(String key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * The live property map, in insertion order.
	 */
	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * Adds the atoms and bonds of m (a copy) to this molecule.
	 */
	public void fuse(Molecule m) {
		dim = isEmpty() ? m.getDim() : Math.min(dim, m.getDim());
		container.add(m.clone().container);
	}

	public boolean isReaction() {
		return false;
	}

	/**
	 * Whether the structure holds query atoms (it was read as SMARTS).
	 */
	public boolean isQuery() {
		for (IAtom atom : container.atoms()) {
			if (AtomRef.deref(atom) instanceof IQueryAtom) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Molecule clone() {
		try {
			Molecule m = (Molecule) super.clone();
			m.container = container.clone();
			m.properties = new LinkedHashMap<>(properties);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
