/*
 * Collects the reactor's run options from a scrolling form and stores them in the wizard state
 * under prefixed keys. The fixed controls are created lazily by their getters when the constructor
 * builds the content panel. The per-reactant rows and product check boxes are rebuilt only when
 * enterPage sees a different reaction object or direction. ratioSpinners, inputCodeFields and
 * inputFromFileNameChecks are parallel arrays indexed by reactant, and both updateEnabled and
 * leavePage walk them. Output path edits are fired on the page's notifier so the wizard can ask
 * isCorrect again.
 */
package beldetia.alchemist.reactor;

import beldetia.alchemist.AlchemistPage;
import beldetia.alchemist.utils.AlchemistState;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard page 3: the reactor options. {@link #enterPage(AlchemistState)} builds one row per
 * reactant (ratio, synthesis code field) and one check box per product of the selected reaction;
 * {@link #leavePage(AlchemistState)} writes every {@code ReactorOptionsPanel_*} key of the state.
 * The page is correct once an output path is given.
 */
@Deprecated
public class ReactorOptionsPanel extends AlchemistPage {

	private static final long serialVersionUID = 4127753312907366118L;

	/**
	 * Starts every key leavePage writes and the property name fireChanged uses.
	 */
	private static final String PREFIX = "ReactorOptionsPanel_";

	/** Output reaction mapping styles; the index is the style number. */
	static final String[] MAPPING_STYLES = { "None", "Complete", "Changing", "Matching" };

	/** Reaction rule kinds; rule kind i is bit 1 &lt;&lt; i of the ignore mask. */
	static final String[] RULE_KINDS = { "Reactivity", "Selectivity", "Tolerance", "Exclude" };

	/**
	 * The output format combo switches between these two lists as the output type changes; smiles
	 * is first in both.
	 */
	private static final String[] PRODUCT_FORMATS = { "smiles", "sdf" };
	private static final String[] REACTION_FORMATS = { "smiles", "rdf" };

	private final CellConstraints cc = new CellConstraints();

	private JPanel contentPanel = null;
	private JTextField outputPathField = null;
	private JComboBox<String> outputTypeCombo = null;
	private JComboBox<String> outputFormatCombo = null;
	private JComboBox<String> combinationCombo = null;
	private JComboBox<String> mappingStyleCombo = null;
	private JCheckBox unambiguousCheck = null;
	private JCheckBox unsuccessfulCheck = null;
	private JCheckBox markCenterCheck = null;
	private JCheckBox ignoreErrorsCheck = null;
	private JCheckBox manualSelectionCheck = null;
	/**
	 * Filled in getContentPanel, so entry i has label RULE_KINDS[i] and sets bit i of the ignore
	 * mask.
	 */
	private final JCheckBox[] ruleChecks = new JCheckBox[RULE_KINDS.length];
	private JCheckBox synthesisCodeCheck = null;
	private JCheckBox schemaFromFileNameCheck = null;
	private JTextField schemaCodeField = null;
	private JTextField outputCodeField = null;
	private JPanel reactantPanel = null;
	private JPanel productPanel = null;

	/**
	 * Parallel arrays of one entry per reactant; they start empty so updateEnabled can run from
	 * the constructor before any reaction is known.
	 */
	private JSpinner[] ratioSpinners = new JSpinner[0];
	private JTextField[] inputCodeFields = new JTextField[0];
	private JCheckBox[] inputFromFileNameChecks = new JCheckBox[0];
	/**
	 * Entry i stands for product i, whose index leavePage writes when it is checked.
	 */
	private JCheckBox[] productChecks = new JCheckBox[0];

	/** The reaction and direction the per-reactant controls were built for. */
	private Molecule builtReaction = null;
	/**
	 * Starts false; with builtReaction null, the first enterPage rebuilds only if a reaction is
	 * set or the direction is reversed.
	 */
	private boolean builtReversed;

	public ReactorOptionsPanel() {
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(getContentPanel(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
		// The synthesis code check starts unselected, so the code fields start disabled.
		updateEnabled();
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			// Content sits on even rows, with 2dlu gaps inside a group and 6dlu between groups;
			// column 4 grows and column 6 holds the Browse button.
			contentPanel = new JPanel(new FormLayout("4dlu, right:pref, 4dlu, fill:min:grow, 4dlu, pref, 4dlu",
					"4dlu, pref, 2dlu, pref, 2dlu, pref, 6dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, "
							+ "2dlu, pref, 6dlu, pref, 6dlu, pref, 6dlu, pref, 4dlu"));
			JButton browseButton = new JButton(new AbstractAction("Browse...") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser(getOutputPathField().getText());
					chooser.setDialogTitle("Output file");
					if (chooser.showSaveDialog(ReactorOptionsPanel.this) == JFileChooser.APPROVE_OPTION) {
						// Setting the text goes through the document listener, so the wizard is
						// told of the new path.
						getOutputPathField().setText(chooser.getSelectedFile().getAbsolutePath());
					}
				}
			});
			contentPanel.add(new JLabel("Output file:"), cc.xy(2, 2));
			contentPanel.add(getOutputPathField(), cc.xy(4, 2));
			contentPanel.add(browseButton, cc.xy(6, 2));
			contentPanel.add(new JLabel("Output type:"), cc.xy(2, 4));
			contentPanel.add(getOutputTypeCombo(), cc.xy(4, 4));
			contentPanel.add(new JLabel("Output format:"), cc.xy(2, 6));
			contentPanel.add(getOutputFormatCombo(), cc.xy(4, 6));
			contentPanel.add(new JLabel("Reactant combination:"), cc.xy(2, 8));
			contentPanel.add(getCombinationCombo(), cc.xy(4, 8));
			contentPanel.add(new JLabel("Mapping style:"), cc.xy(2, 10));
			contentPanel.add(getMappingStyleCombo(), cc.xy(4, 10));
			contentPanel.add(new JLabel("Options:"), cc.xy(2, 12));
			contentPanel.add(row(getUnambiguousCheck(), getUnsuccessfulCheck()), cc.xyw(4, 12, 3));
			contentPanel.add(row(getMarkCenterCheck(), getManualSelectionCheck()), cc.xyw(4, 14, 3));
			contentPanel.add(row(getIgnoreErrorsCheck()), cc.xyw(4, 16, 3));
			// Created here rather than lazily, which fills ruleChecks before leavePage can read
			// it.
			for (int i = 0; i < RULE_KINDS.length; i++) {
				ruleChecks[i] = new JCheckBox(RULE_KINDS[i]);
			}
			contentPanel.add(new JLabel("Ignore rules:"), cc.xy(2, 18));
			contentPanel.add(row(ruleChecks), cc.xyw(4, 18, 3));
			contentPanel.add(getProductPanel(), cc.xyw(2, 20, 5));
			contentPanel.add(getReactantPanel(), cc.xyw(2, 22, 5));
			contentPanel.add(getSynthesisPanel(), cc.xyw(2, 24, 5));
		}
		return contentPanel;
	}

	/**
	 * A left-aligned row of check boxes.
	 */
	private static JPanel row(JCheckBox... checks) {
		// Zero gaps keep the boxes flush left with the fields above.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		for (JCheckBox check : checks) {
			panel.add(check);
		}
		return panel;
	}

	JTextField getOutputPathField() {
		if (outputPathField == null) {
			outputPathField = new JTextField();
			// Each of the three kinds of document change fires the same event.
			outputPathField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					fireChanged();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					fireChanged();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					fireChanged();
				}
			});
		}
		return outputPathField;
	}

	/**
	 * Tells the wizard that {@link #isCorrect()} may have changed.
	 */
	private void fireChanged() {
		// With a null old value the event is never suppressed as unchanged, so listeners hear
		// every edit.
		getNotifier().firePropertyChange(PREFIX + "OutputPath", null, getOutputPathField().getText());
	}

	JComboBox<String> getOutputTypeCombo() {
		if (outputTypeCombo == null) {
			outputTypeCombo = new JComboBox<>(new String[] { "Product", "Reaction", "Fused reaction" });
			// Products are written as smiles or sdf, reactions as smiles or rdf; smiles stays chosen.
			outputTypeCombo.addActionListener(e -> {
				Object format = getOutputFormatCombo().getSelectedItem();
				getOutputFormatCombo().setModel(new DefaultComboBoxModel<>(
						"Product".equals(outputTypeCombo.getSelectedItem()) ? PRODUCT_FORMATS : REACTION_FORMATS));
				if ("smiles".equals(format)) {
					getOutputFormatCombo().setSelectedItem(format);
				}
			});
		}
		return outputTypeCombo;
	}

	JComboBox<String> getOutputFormatCombo() {
		if (outputFormatCombo == null) {
			// Starts with the product formats because the type combo starts on Product.
			outputFormatCombo = new JComboBox<>(PRODUCT_FORMATS);
		}
		return outputFormatCombo;
	}

	JComboBox<String> getCombinationCombo() {
		if (combinationCombo == null) {
			combinationCombo = new JComboBox<>(new String[] { "Sequential", "Combinatorial" });
			combinationCombo.setToolTipText("Sequential: the i-th molecules of the sources react together; "
					+ "combinatorial: every combination reacts");
		}
		return combinationCombo;
	}

	private JComboBox<String> getMappingStyleCombo() {
		if (mappingStyleCombo == null) {
			mappingStyleCombo = new JComboBox<>(MAPPING_STYLES);
		}
		return mappingStyleCombo;
	}

	private JCheckBox getUnambiguousCheck() {
		if (unambiguousCheck == null) {
			unambiguousCheck = new JCheckBox("Unambiguous only");
		}
		return unambiguousCheck;
	}

	private JCheckBox getUnsuccessfulCheck() {
		if (unsuccessfulCheck == null) {
			unsuccessfulCheck = new JCheckBox("Unsuccessful reactions");
		}
		return unsuccessfulCheck;
	}

	private JCheckBox getMarkCenterCheck() {
		if (markCenterCheck == null) {
			markCenterCheck = new JCheckBox("Mark reaction centre");
		}
		return markCenterCheck;
	}

	JCheckBox getIgnoreErrorsCheck() {
		if (ignoreErrorsCheck == null) {
			ignoreErrorsCheck = new JCheckBox("Ignore errors");
		}
		return ignoreErrorsCheck;
	}

	JCheckBox getManualSelectionCheck() {
		if (manualSelectionCheck == null) {
			manualSelectionCheck = new JCheckBox("Manual selection");
			manualSelectionCheck.setToolTipText("Choose the results to keep where a reaction gives more than one");
		}
		return manualSelectionCheck;
	}

	private JPanel getProductPanel() {
		if (productPanel == null) {
			productPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			productPanel.setBorder(BorderFactory.createTitledBorder("Included products"));
		}
		return productPanel;
	}

	private JPanel getReactantPanel() {
		if (reactantPanel == null) {
			reactantPanel = new JPanel(new FormLayout("4dlu, pref, 4dlu, pref, 8dlu, pref, 4dlu, fill:min:grow, 4dlu, pref, 4dlu"));
			reactantPanel.setBorder(BorderFactory.createTitledBorder("Reactants"));
		}
		return reactantPanel;
	}

	private JPanel getSynthesisPanel() {
		JPanel panel = new JPanel(new FormLayout("4dlu, pref, 4dlu, fill:min:grow, 4dlu",
				"pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu"));
		panel.setBorder(BorderFactory.createTitledBorder("Synthesis codes"));
		panel.add(getSynthesisCodeCheck(), cc.xyw(2, 1, 3));
		panel.add(new JLabel("Product code field:"), cc.xy(2, 3));
		panel.add(getOutputCodeField(), cc.xy(4, 3));
		panel.add(getSchemaFromFileNameCheck(), cc.xyw(2, 5, 3));
		panel.add(new JLabel("Reaction code field:"), cc.xy(2, 7));
		panel.add(getSchemaCodeField(), cc.xy(4, 7));
		return panel;
	}

	JCheckBox getSynthesisCodeCheck() {
		if (synthesisCodeCheck == null) {
			synthesisCodeCheck = new JCheckBox("Generate synthesis codes");
			synthesisCodeCheck.setToolTipText("Product code: the reaction code and the reactant codes, joined by ':'");
			synthesisCodeCheck.addActionListener(e -> updateEnabled());
		}
		return synthesisCodeCheck;
	}

	private JCheckBox getSchemaFromFileNameCheck() {
		if (schemaFromFileNameCheck == null) {
			// Selected by default, so the reaction code field stays disabled until this is
			// unchecked.
			schemaFromFileNameCheck = new JCheckBox("Reaction code from file name", true);
			schemaFromFileNameCheck.addActionListener(e -> updateEnabled());
		}
		return schemaFromFileNameCheck;
	}

	private JTextField getSchemaCodeField() {
		if (schemaCodeField == null) {
			schemaCodeField = new JTextField("ID");
		}
		return schemaCodeField;
	}

	JTextField getOutputCodeField() {
		if (outputCodeField == null) {
			outputCodeField = new JTextField("SYNTHESIS_CODE");
		}
		return outputCodeField;
	}

	/**
	 * Enables the synthesis code controls as the check boxes say: field names are needed only
	 * where the code does not come from a file name.
	 */
	private void updateEnabled() {
		// The check must be enabled as well as selected; enterPage disables it for a reversed run,
		// which turns off every code control even if it stays ticked.
		boolean on = getSynthesisCodeCheck().isSelected() && getSynthesisCodeCheck().isEnabled();
		getOutputCodeField().setEnabled(on);
		getSchemaFromFileNameCheck().setEnabled(on);
		// Example: codes on and reaction code from file name ticked disables the field; unticking
		// the box enables it.
		getSchemaCodeField().setEnabled(on && !getSchemaFromFileNameCheck().isSelected());
		// Uses inputCodeFields' length for all three arrays, which buildReactionControls always
		// gives the same length.
		for (int i = 0; i < inputCodeFields.length; i++) {
			inputFromFileNameChecks[i].setEnabled(on);
			inputCodeFields[i].setEnabled(on && !inputFromFileNameChecks[i].isSelected());
		}
	}

	/**
	 * Rebuilds the reactant rows and the product check boxes for the reacting side of the
	 * reaction.
	 */
	private void buildReactionControls(List<Molecule> reactants, List<Molecule> products) {
		getReactantPanel().removeAll();
		FormLayout layout = (FormLayout) getReactantPanel().getLayout();
		// FormLayout numbers rows from 1, so removing row 1 repeatedly empties the layout before
		// new rows are appended.
		while (layout.getRowCount() > 0) {
			layout.removeRow(1);
		}
		int n = reactants.size();
		ratioSpinners = new JSpinner[n];
		inputCodeFields = new JTextField[n];
		inputFromFileNameChecks = new JCheckBox[n];
		for (int i = 0; i < n; i++) {
			// Two rows per reactant, a content row and a 2dlu gap, so reactant i lands on row
			// 2i+1; for example, the third reactant uses row 5.
			layout.appendRow(RowSpec.decode("pref"));
			layout.appendRow(RowSpec.decode("2dlu"));
			// Ratios run from 1 to 99 in steps of 1 and start at 1.
			ratioSpinners[i] = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
			inputCodeFields[i] = new JTextField("ID");
			inputFromFileNameChecks[i] = new JCheckBox("from file name", true);
			inputFromFileNameChecks[i].addActionListener(e -> updateEnabled());
			int y = 2 * i + 1;
			getReactantPanel().add(new JLabel("Reactant " + (i + 1) + "   ratio:"), cc.xy(2, y));
			getReactantPanel().add(ratioSpinners[i], cc.xy(4, y));
			getReactantPanel().add(new JLabel("code field:"), cc.xy(6, y));
			getReactantPanel().add(inputCodeFields[i], cc.xy(8, y));
			getReactantPanel().add(inputFromFileNameChecks[i], cc.xy(10, y));
		}
		getProductPanel().removeAll();
		// Product boxes start checked, so every product is included until one is unticked.
		productChecks = new JCheckBox[products.size()];
		for (int i = 0; i < productChecks.length; i++) {
			productChecks[i] = new JCheckBox("Product " + (i + 1), true);
			getProductPanel().add(productChecks[i]);
		}
		// Applies the current synthesis setting to the new code fields before the panel is laid
		// out again.
		updateEnabled();
		getContentPanel().revalidate();
		getContentPanel().repaint();
	}

	@Override
	public boolean isCorrect() {
		// Only the output path is checked; a path of spaces counts as missing, and leavePage trims
		// it.
		return !getOutputPathField().getText().isBlank();
	}

	@Override
	public void enterPage(AlchemistState state) {
		Molecule reaction = (Molecule) state.getProperty(ReactorInputPanel.PROPERTY_KEY_SELECTED_REACTION);
		boolean reversed = Boolean.TRUE.equals(state.getProperty(ReactorInputPanel.PROPERTY_KEY_REVERSED));
		// The controls of the same reaction keep what the user set when coming back to the page.
		if (reaction != builtReaction || reversed != builtReversed) {
			// false asks for the reacting side and true for the resulting side, each taken from
			// the swapped sides when the run is reversed.
			buildReactionControls(ReactorReactantSelector.getComponents(state, false),
					ReactorReactantSelector.getComponents(state, true));
			builtReaction = reaction;
			builtReversed = reversed;
		}
		// Synthesis codes are made only for the forward direction.
		getSynthesisCodeCheck().setEnabled(!reversed);
		// Runs after the enable change above so the code fields follow it.
		updateEnabled();
		// Fired on entry so the wizard checks the page even if the path was filled earlier.
		fireChanged();
	}

	@Override
	public void leavePage(AlchemistState state) {
		state.setProperty(PREFIX + "OutputPath", getOutputPathField().getText().trim());
		state.setProperty(PREFIX + "OutputType", getOutputTypeCombo().getSelectedItem());
		state.setProperty(PREFIX + "OutputFormat", getOutputFormatCombo().getSelectedItem());
		state.setProperty(PREFIX + "MultipleProcMode", getCombinationCombo().getSelectedItem());
		// The index is the style number; for example, Changing is stored as 2 and its name as
		// Changing.
		state.setProperty(PREFIX + "MappingStyle", getMappingStyleCombo().getSelectedIndex());
		state.setProperty(PREFIX + "MappingStyleName", getMappingStyleCombo().getSelectedItem());
		state.setProperty(PREFIX + "Unambigous", getUnambiguousCheck().isSelected());
		state.setProperty(PREFIX + "GenerateUnsuccesfulReactions", getUnsuccessfulCheck().isSelected());
		state.setProperty(PREFIX + "MarkReactionCenter", getMarkCenterCheck().isSelected());
		state.setProperty(PREFIX + "IgnoreErrors", getIgnoreErrorsCheck().isSelected());
		state.setProperty(PREFIX + "ManualSelection", getManualSelectionCheck().isSelected());

		int ignore = 0;
		List<String> ignoreNames = new ArrayList<>();
		for (int i = 0; i < ruleChecks.length; i++) {
			if (ruleChecks[i].isSelected()) {
				// Example: ticking Selectivity and Exclude sets bits 1 and 3, giving 2 | 8 = 10
				// and the name Selectivity|Exclude; with none ticked, the mask is 0 and the name
				// is empty.
				ignore |= 1 << i;
				ignoreNames.add(RULE_KINDS[i]);
			}
		}
		state.setProperty(PREFIX + "Ignore", ignore);
		state.setProperty(PREFIX + "IgnoreName", String.join("|", ignoreNames));

		// null stands for a ratio of 1 for every reactant.
		int[] ratio = new int[ratioSpinners.length];
		boolean allOne = true;
		for (int i = 0; i < ratio.length; i++) {
			// The spinner models hold int values, so getValue returns an Integer.
			ratio[i] = (Integer) ratioSpinners[i].getValue();
			allOne &= ratio[i] == 1;
		}
		// Example: ratios 1 and 2 are stored as {1, 2}, while 1 and 1 give null; with no reactants
		// the loop leaves allOne true, so null is stored.
		state.setProperty(PREFIX + "ReactantRatio", allOne ? null : ratio);

		List<Integer> included = new ArrayList<>();
		for (int i = 0; i < productChecks.length; i++) {
			if (productChecks[i].isSelected()) {
				included.add(i);
			}
		}
		// Holds the indexes of the checked products; for example, three products with the second
		// unticked give {0, 2}.
		state.setProperty(PREFIX + "IncludedProducts", included.stream().mapToInt(Integer::intValue).toArray());

		state.setProperty(PREFIX + "GenerateSynthesisCode", getSynthesisCodeCheck().isSelected());
		state.setProperty(PREFIX + "GenerateSchemaSynthesisCodeFromFilename", getSchemaFromFileNameCheck().isSelected());
		state.setProperty(PREFIX + "OutputSynthesisCodeField", getOutputCodeField().getText().trim());
		state.setProperty(PREFIX + "SchemaSynthesisCodeField", getSchemaCodeField().getText().trim());
		// Fresh arrays: the task overwrites entries of the field names.
		String[] inputFields = new String[inputCodeFields.length];
		Boolean[] fromFileNames = new Boolean[inputCodeFields.length];
		for (int i = 0; i < inputFields.length; i++) {
			// Entry i belongs to reactant i, the same index as the ratio array.
			inputFields[i] = inputCodeFields[i].getText().trim();
			fromFileNames[i] = inputFromFileNameChecks[i].isSelected();
		}
		state.setProperty(PREFIX + "InputSynthesisCodeFields", inputFields);
		state.setProperty(PREFIX + "GenerateBooleanSynthesisCodeFromFilename", fromFileNames);
	}
}
