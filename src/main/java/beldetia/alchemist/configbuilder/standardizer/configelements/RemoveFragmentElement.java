/*
 * Configures the fragment Removal action through two choices, each written as an attribute. The
 * method keeps or removes the largest or smallest fragment, with keepLargest as the default. The
 * measure of size is atomCount by default, or heavyAtomCount or molMass. Each setter checks its
 * value, fires a property change and revalidates.
 */
package beldetia.alchemist.configbuilder.standardizer.configelements;

import beldetia.alchemist.configbuilder.ConfigElement;

import java.util.Arrays;
import java.util.Collection;

import org.dom4j.Element;

@Deprecated
public class RemoveFragmentElement extends ConfigElement {

	public static final String				PROPERTY_KEY_METHOD				   = "Method";
	public static final String				PROPERTY_KEY_MEASURE			   = "Measure";
	public static final String				PROPERTY_VALUE_KEEPLARGEST		   = "keepLargest";
	public static final String				PROPERTY_VALUE_KEEPSMALLEST		   = "keepSmallest";
	public static final String				PROPERTY_VALUE_REMOVELARGEST	   = "removeLargest";
	public static final String				PROPERTY_VALUE_REMOVESMALLEST	   = "removeSmallest";
	public static final String				PROPERTY_VALUE_ATOMCOUNT		   = "atomCount";
	public static final String				PROPERTY_VALUE_HEAVY_ATOMCOUNT	   = "heavyAtomCount";
	public static final String				PROPERTY_VALUE_MOLMASS			   = "molMass";

	/**
	 * Both lists hold lowercase forms, so checks lowercase the candidate first; "KEEPLARGEST"
	 * passes and is stored with its own spelling.
	 */
	private static final Collection<String>	VALID_METHOD					   = Arrays.asList(
			PROPERTY_VALUE_KEEPLARGEST.toLowerCase(), PROPERTY_VALUE_KEEPSMALLEST.toLowerCase(),
			PROPERTY_VALUE_REMOVELARGEST.toLowerCase(), PROPERTY_VALUE_REMOVESMALLEST.toLowerCase());
	private static final Collection<String>	VALID_MEASURE					   = Arrays.asList(
			PROPERTY_VALUE_ATOMCOUNT.toLowerCase(), PROPERTY_VALUE_MOLMASS.toLowerCase(),
			PROPERTY_VALUE_HEAVY_ATOMCOUNT.toLowerCase());

	private String							method							   = PROPERTY_VALUE_KEEPLARGEST;
	private String							measure							   = PROPERTY_VALUE_ATOMCOUNT;


	@Override
	public boolean isDefault() {
		// Exact, case-sensitive comparison against the camel-case constants, so a method stored as
		// "keeplargest" counts as non-default.
		return method.equals(PROPERTY_VALUE_KEEPLARGEST) && measure.equals(PROPERTY_VALUE_ATOMCOUNT);
	}


	@Override
	public void store(Element parent) {
		Element e = super.store(parent, "Removal");
		e.addAttribute("Method", method);
		e.addAttribute("Measure", measure);
	}


	@Override
	protected void validate() {
		// Both values must pass. Because the fields start valid and only the checking setters
		// change them, this always yields valid.
		setValid(VALID_MEASURE.contains(measure.toLowerCase()) && VALID_METHOD.contains(method.toLowerCase()));
	}


	public String getMethod() {
		return method;
	}


	public void setMethod(String method) throws IllegalArgumentException {
		// Rejection happens before any field changes, so a bad method keeps the old one and fires
		// no event; the message lists the lowercase allowed values.
		if (!VALID_METHOD.contains(method.toLowerCase())) {
			throw new IllegalArgumentException("Invalid value '" + method + "'\nAllowed values: " + VALID_METHOD);
		}

		String _old = this.method;
		this.method = method;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_METHOD, _old, method);
		validate();
	}


	public String getMeasure() {
		return measure;
	}


	public void setMeasure(String measure) throws IllegalArgumentException {
		if (!VALID_MEASURE.contains(measure.toLowerCase())) {
			throw new IllegalArgumentException("Invalid value '" + measure + "'\nAllowed values: " + VALID_MEASURE);
		}

		String _old = this.measure;
		this.measure = measure;
		getPropertyChangeSupport().firePropertyChange(PROPERTY_KEY_MEASURE, _old, measure);
		validate();
	}


	@Override
	public RemoveFragmentElement clone() throws CloneNotSupportedException {
		return (RemoveFragmentElement) super.clone();
	}
}
