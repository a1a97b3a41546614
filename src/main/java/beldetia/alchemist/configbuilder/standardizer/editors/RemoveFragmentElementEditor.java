/*
 * Edits two choices of a RemoveFragmentElement with two combos. The method keeps or removes the
 * largest or the smallest fragment. The measure sets how fragment size is counted: atom count,
 * heavy atom count or molecular mass. initialize selects both stored values, and each combo writes
 * its selection back with the matching setter.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveFragmentElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Edits which fragments a {@link RemoveFragmentElement} keeps or removes, and how their size is
 * measured.
 */
@Deprecated
public class RemoveFragmentElementEditor extends AbstractConfigElementEditor {

	private JComboBox<String> methodCombo = null;
	private JComboBox<String> measureCombo = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 3));
		mainPanel.add(new JLabel("Method:"), cc.xy(2, 4));
		mainPanel.add(getMethodCombo(), cc.xy(4, 4));
		mainPanel.add(new JLabel("Measure:"), cc.xy(2, 6));
		mainPanel.add(getMeasureCombo(), cc.xy(4, 6));
	}

	@Override
	protected LayoutManager getMainLayout() {
		return new FormLayout("4dlu, default, 2dlu, fill:default:grow, 4dlu",
				"4dlu, min, 4dlu, default, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		// Both combos are set from one read of the element. Method and measure are stored
		// separately, so any of the four methods can pair with any of the three measures, giving
		// 12 settings.
		RemoveFragmentElement element = (RemoveFragmentElement) getElement();
		select(getMethodCombo(), element.getMethod());
		select(getMeasureCombo(), element.getMeasure());
	}

	/**
	 * The combo is created lazily, so the instance that addComponents places is the one initialize
	 * selects into. The listener fetches the element when it fires.
	 */
	private JComboBox<String> getMethodCombo() {
		if (methodCombo == null) {
			methodCombo = new JComboBox<>(new String[] {RemoveFragmentElement.PROPERTY_VALUE_KEEPLARGEST,
					RemoveFragmentElement.PROPERTY_VALUE_KEEPSMALLEST, RemoveFragmentElement.PROPERTY_VALUE_REMOVELARGEST,
					RemoveFragmentElement.PROPERTY_VALUE_REMOVESMALLEST});
			methodCombo.addActionListener(
					e -> ((RemoveFragmentElement) getElement()).setMethod((String) methodCombo.getSelectedItem()));
		}
		return methodCombo;
	}

	private JComboBox<String> getMeasureCombo() {
		if (measureCombo == null) {
			// The entry order only controls display; the element receives the constant string
			// itself, not an index.
			measureCombo = new JComboBox<>(new String[] {RemoveFragmentElement.PROPERTY_VALUE_ATOMCOUNT,
					RemoveFragmentElement.PROPERTY_VALUE_HEAVY_ATOMCOUNT, RemoveFragmentElement.PROPERTY_VALUE_MOLMASS});
			measureCombo.addActionListener(
					e -> ((RemoveFragmentElement) getElement()).setMeasure((String) measureCombo.getSelectedItem()));
		}
		return measureCombo;
	}
}
