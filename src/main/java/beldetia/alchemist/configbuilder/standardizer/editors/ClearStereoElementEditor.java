/*
 * Shows three check boxes, one for each kind of stereo information a ClearStereoElement can clear:
 * tetrahedral, double bond, and single up or down bonds. initialize sets each box from the
 * matching getter, and a click passes that box's new state to the matching setter, so each box is
 * tied to exactly one flag.
 */
package beldetia.alchemist.configbuilder.standardizer.editors;

import beldetia.alchemist.configbuilder.AbstractConfigElementEditor;
import beldetia.alchemist.configbuilder.standardizer.configelements.ClearStereoElement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.LayoutManager;

import javax.swing.JCheckBox;

/**
 * Edits which kinds of stereo information a {@link ClearStereoElement} clears.
 */
@Deprecated
public class ClearStereoElementEditor extends AbstractConfigElementEditor {

	private JCheckBox tetrahedralCheck = null;
	private JCheckBox doubleBondCheck = null;
	private JCheckBox singleUpOrDownBondCheck = null;

	@Override
	protected void addComponents() {
		CellConstraints cc = new CellConstraints();
		mainPanel.add(getTitle(getElement().getTooltip()), cc.xy(2, 2));
		mainPanel.add(getTetrahedralCheck(), cc.xy(2, 4));
		mainPanel.add(getDoubleBondCheck(), cc.xy(2, 6));
		mainPanel.add(getSingleUpOrDownBondCheck(), cc.xy(2, 8));
	}

	@Override
	protected LayoutManager getMainLayout() {
		// One growing column. Rows 4, 6 and 8 hold the boxes below the title row.
		return new FormLayout("4dlu, fill:default:grow, 4dlu", "4dlu, min, 4dlu, default, 2dlu, default, 2dlu, default, 4dlu");
	}

	@Override
	protected void initialize() {
		// The element is cast once, so the editor must hold a ClearStereoElement when initialize
		// runs.
		ClearStereoElement element = (ClearStereoElement) getElement();
		getTetrahedralCheck().setSelected(element.isTetrahedral());
		getDoubleBondCheck().setSelected(element.isDoubleBond());
		getSingleUpOrDownBondCheck().setSelected(element.isSingleUpOrDownBond());
	}

	/**
	 * The box is created and wired once, so the instance that addComponents places is the same one
	 * initialize updates. The listener reads isSelected when it is notified, after Swing has
	 * already toggled the box, so it sends the new state.
	 */
	private JCheckBox getTetrahedralCheck() {
		if (tetrahedralCheck == null) {
			tetrahedralCheck = new JCheckBox("Tetrahedral stereo");
			tetrahedralCheck.addActionListener(
					e -> ((ClearStereoElement) getElement()).setTetrahedral(tetrahedralCheck.isSelected()));
		}
		return tetrahedralCheck;
	}

	private JCheckBox getDoubleBondCheck() {
		if (doubleBondCheck == null) {
			doubleBondCheck = new JCheckBox("Double bond stereo");
			doubleBondCheck.addActionListener(e -> ((ClearStereoElement) getElement()).setDoubleBond(doubleBondCheck.isSelected()));
		}
		return doubleBondCheck;
	}

	private JCheckBox getSingleUpOrDownBondCheck() {
		if (singleUpOrDownBondCheck == null) {
			singleUpOrDownBondCheck = new JCheckBox("Single up or down bonds");
			singleUpOrDownBondCheck.addActionListener(e -> ((ClearStereoElement) getElement())
					.setSingleUpOrDownBond(singleUpOrDownBondCheck.isSelected()));
		}
		return singleUpOrDownBondCheck;
	}
}
