/*
 * Shows one check box for each flag of a RemoveExplicitHElement that names special explicit
 * hydrogens to remove as well. LABELS, GETTERS and SETTERS are parallel lists: index i gives the
 * box's label, how initialize reads its flag and how a click writes it. addComponents creates the
 * boxes into checks and initialize reads values into them, so addComponents has to run first.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveExplicitHElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.JCheckBox;

/**
 * Edits which special explicit hydrogens a {@link RemoveExplicitHElement} also removes: one check
 * box per flag.
 */
@Deprecated
public class RemoveExplicitHElementEditor extends AbstractConfigElementEditor {

	/**
	 * LABELS.length sizes checks and bounds both loops, so every flag needs entries at the same
	 * index in all three lists, or the getter or setter lookup fails at that index.
	 */
	private static final String[] LABELS = {"Charged", "Isotopic", "Lonely", "Mapped", "Radical", "Wedged",
			"H-connected", "Polymer end group", "S-group end", "S-group", "Bridgehead", "Valence error"};

	private static final List<Predicate<RemoveExplicitHElement>> GETTERS = List.of(RemoveExplicitHElement::isCharged,
			RemoveExplicitHElement::isIsotopic, RemoveExplicitHElement::isLonely, RemoveExplicitHElement::isMapped,
			RemoveExplicitHElement::isRadical, RemoveExplicitHElement::isWedged, RemoveExplicitHElement::isHconnected,
			RemoveExplicitHElement::isPolymerendgroup, RemoveExplicitHElement::isSgroupend, RemoveExplicitHElement::isSgroup,
			RemoveExplicitHElement::isBridgehead, RemoveExplicitHElement::isValenceerror);

	private static final List<BiConsumer<RemoveExplicitHElement, Boolean>> SETTERS = List.of(
			RemoveExplicitHElement::setCharged, RemoveExplicitHElement::setIsotopic, RemoveExplicitHElement::setLonely,
			RemoveExplicitHElement::setMapped, RemoveExplicitHElement::setRadical, RemoveExplicitHElement::setWedged,
			RemoveExplicitHElement::setHconnected, RemoveExplicitHElement::setPolymerendgroup,
			RemoveExplicitHElement::setSgroupend, RemoveExplicitHElement::setSgroup, RemoveExplicitHElement::setBridgehead,
			RemoveExplicitHElement::setValenceerror);

	private final JCheckBox[] checks = new JCheckBox[LABELS.length];

	/**
	 * The title, then the check boxes in two columns.
	 */
	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xyw(2, 2, 3));
		for (int i = 0; i < LABELS.length; i++) {
			// The loop index is copied into an effectively final local because the listener lambda
			// cannot capture the changing loop variable.
			int index = i;
			checks[i] = new JCheckBox(LABELS[i]);
			checks[i].addActionListener(e -> SETTERS.get(index).accept((RemoveExplicitHElement) getElement(), checks[index].isSelected()));
			// Even indices go to column 2 and odd ones to column 4, and each pair takes the next
			// row. For example, i = 5 (Wedged) gives x = 2 + 2*1 = 4 and y = 4 + 2*2 = 8.
			mainPanel.add(checks[i], cc.xy(2 + 2 * (i % 2), 4 + 2 * (i / 2)));
		}
	}

	@Override
	protected LayoutManager getMainLayout() {
		// Six default rows, 4 through 14, hold the 12 boxes two per row. More labels would need
		// more rows here.
		return new FormLayout("4dlu, default, 8dlu, default, 4dlu",
				"4dlu, min, 4dlu, default, 2dlu, default, 2dlu, default, 2dlu, default, 2dlu, default, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		for (int i = 0; i < LABELS.length; i++) {
			checks[i].setSelected(GETTERS.get(i).test((RemoveExplicitHElement) getElement()));
		}
	}
}
