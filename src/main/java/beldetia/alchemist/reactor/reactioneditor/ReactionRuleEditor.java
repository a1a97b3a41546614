/*
 * Builds a three-tab editor for a reaction's rule texts: reactivity, selectivity with tolerance,
 * and exclude, each rule paired with a free-text explanation. Every text pane and scroll pane is
 * created lazily by its own getter on first use, so the string getters and setters work whether or
 * not getRuleEditor has assembled the tabs. getRuleEditor builds the tabbed pane once and
 * afterwards returns the same instance. The three rule panes come from CodeAssistFactory and each
 * gets a validation label, while the explanation and tolerance panes are plain JTextPanes in a
 * fixed font.
 */
package beldetia.alchemist.reactor.reactioneditor;

import beldetia.marvin.util.codeassist.CodeAssistFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

@Deprecated
public class ReactionRuleEditor {

	/**
	 * Point size for the plain panes; the code-assist rule panes keep whatever font their factory
	 * gives them.
	 */
	private static final int TEXT_PANE_FONT_SIZE = 14;

	/**
	 * Each component field stays null until its getter first creates it, so code should reach the
	 * components through the getters rather than the fields.
	 */
	private JScrollPane scrlpExcludeRule = null;
	private JTextPane txtExcludeRule = null;
	private JTabbedPane pnlRules = null;
	private JLabel lblExcludeRule = null;
	private JScrollPane scrlpExcludeExplanation = null;
	private JTextPane txtExcludeExplanation = null;
	private JLabel lblExcludeExplanation = null;
	private JScrollPane scrlpReactivity = null;
	private JTextPane txtReactivity = null;
	private JLabel lblReactivity = null;
	private JScrollPane scrlpReactivityExplanation = null;
	private JTextPane txtReactivityExplanation = null;
	private JLabel lblReactivityExplanation = null;
	private JScrollPane scrlpSelectivity = null;
	private JTextPane txtSelectivity = null;
	private JScrollPane scrlpSelectivityExplanation = null;;
	private JTextPane txtSelectivityExplanation = null;
	private JLabel lblSelectivity = null;
	private JLabel lblSelectivityExplanation = null;
	private JScrollPane scrlpTolerance = null;;
	private JTextPane txtTolerance = null;
	private JTextPane txtToleranceExplanation = null;
	private JLabel lblTolerance = null;
	private JLabel lblToleranceExplanation = null;

	public JTabbedPane getRuleEditor() {
		// The null check on the tabbed pane makes construction happen once; a second call skips
		// the whole block and returns the existing tabs.
		if (getPnlRules() == null) {

			// Asking for the validation labels here also creates the three rule panes, so each
			// label is bound to the same pane that is later placed in its scroll pane.
			JLabel lblReactivityValidation = CodeAssistFactory.getValidationResultLabelForReactionContext(getTxtReactivity());
			lblReactivityValidation.putClientProperty("decorated", false);

			JLabel lblSelectivityValidation = CodeAssistFactory.getValidationResultLabelForReactionContext(getTxtSelectivity());
			lblSelectivityValidation.putClientProperty("decorated", false);

			JLabel lblExcludeValidation = CodeAssistFactory.getValidationResultLabelForReactionContext(getTxtExcludeRule());
			lblExcludeValidation.putClientProperty("decorated", false);

			lblReactivity = new JLabel();
			// Only this label derives a bold font from the default; the labels after it copy its
			// font, so it must be created before them.
			lblReactivity.setFont(lblReactivity.getFont().deriveFont(Font.BOLD));
			lblReactivity.setText("Reactivity");

			lblReactivityExplanation = new JLabel();
			lblReactivityExplanation.setFont(lblReactivity.getFont());
			lblReactivityExplanation.setText("Reactivity Explanation");

			lblSelectivity = new JLabel();
			lblSelectivity.setFont(lblReactivity.getFont());
			lblSelectivity.setText("Selectivity");

			lblSelectivityExplanation = new JLabel();
			lblSelectivityExplanation.setFont(lblReactivity.getFont());
			lblSelectivityExplanation.setText("Selectivity Explanation");

			lblTolerance = new JLabel();
			lblTolerance.setFont(lblReactivity.getFont());
			lblTolerance.setText("Tolerance");

			lblToleranceExplanation = new JLabel();
			lblToleranceExplanation.setFont(lblReactivity.getFont());
			lblToleranceExplanation.setText("Tolerance Explanation");

			lblExcludeExplanation = new JLabel();
			lblExcludeExplanation.setFont(lblReactivity.getFont());
			lblExcludeExplanation.setText("Exclude Explanation");

			lblExcludeRule = new JLabel();
			lblExcludeRule.setFont(lblReactivity.getFont());
			lblExcludeRule.setText("Exclude");

			setPnlRules(new JTabbedPane());
			// Switching tabs moves keyboard focus to the tabbed pane itself.
			getPnlRules().addChangeListener(evt -> getPnlRules().requestFocus());
			CellConstraints cc = new CellConstraints();

			// Column 2 is the only content column, with 4dlu margins on each side. Even rows hold
			// components: 2 title, 4 rule pane, 6 validation label, 8 explanation title, 10
			// explanation pane. Odd rows are gaps, and rows 4 and 10 are the only growing rows, so
			// extra height is split between the two panes. Any component placed on a new row index
			// needs a matching row spec added here.
			JPanel reactivityPanel = new JPanel(new FormLayout(
					"4dlu, fill:pref:grow, 4dlu",
					"4dlu, min, 2dlu, fill:min:grow, 2dlu, min, 4dlu, min, 2dlu, fill:min:grow, 4dlu"
			));
			reactivityPanel.add(lblReactivity, cc.xy(2, 2));
			reactivityPanel.add(getScrlpReactivity(), cc.xy(2, 4));
			reactivityPanel.add(lblReactivityValidation, cc.xy(2, 6));
			reactivityPanel.add(lblReactivityExplanation, cc.xy(2, 8));
			reactivityPanel.add(getScrlpReactivityExplanation(), cc.xy(2, 10));

			// Same grid as the reactivity tab, with rows 12 and 14 added for the tolerance label
			// and pane, and rows 16 and 18 for its explanation. This gives four growing rows.
			JPanel selectivityPanel = new JPanel(new FormLayout(
					"4dlu, fill:pref:grow, 4dlu",
					"4dlu, min, 2dlu, fill:min:grow, 2dlu, min, 4dlu, min, 2dlu, fill:min:grow, 2dlu, min, 2dlu, fill:min:grow, 2dlu, min, 2dlu, fill:min:grow, 4dlu"
			));
			selectivityPanel.add(lblSelectivity, cc.xy(2, 2));
			selectivityPanel.add(getScrlpSelectivity(), cc.xy(2, 4));
			selectivityPanel.add(lblSelectivityValidation, cc.xy(2, 6));
			selectivityPanel.add(lblSelectivityExplanation, cc.xy(2, 8));
			selectivityPanel.add(getScrlpSelectivityExplanation(), cc.xy(2, 10));
			selectivityPanel.add(lblTolerance, cc.xy(2, 12));
			selectivityPanel.add(getScrlpTolerance(), cc.xy(2, 14));
			selectivityPanel.add(lblToleranceExplanation, cc.xy(2, 16));
			// Unlike the other panes, the tolerance explanation gets an uncached scroll pane
			// created here; it is built only once because this block runs only once.
			selectivityPanel.add(new JScrollPane(getTxtToleranceExplanation()), cc.xy(2, 18));

			JPanel excludePanel = new JPanel(new FormLayout(
					"4dlu, fill:pref:grow, 4dlu",
					"4dlu, min, 2dlu, fill:min:grow, 2dlu, min, 4dlu, min, 2dlu, fill:min:grow, 4dlu"
			));
			// Same grid and row roles as the reactivity tab.
			excludePanel.add(lblExcludeRule, cc.xy(2, 2));
			excludePanel.add(getScrlpExcludeRule(), cc.xy(2, 4));
			excludePanel.add(lblExcludeValidation, cc.xy(2, 6));
			excludePanel.add(lblExcludeExplanation, cc.xy(2, 8));
			excludePanel.add(getScrlpExcludeExplanation(), cc.xy(2, 10));

			// The tab order is reactivity, selectivity, exclude. Selectivity also carries the
			// tolerance fields.
			getPnlRules().addTab("Reactivity", reactivityPanel);
			getPnlRules().addTab("Selectivity", selectivityPanel);
			getPnlRules().addTab("Exclude", excludePanel);
		}
		return getPnlRules();
	}

	/**
	 * Each scroll pane getter creates its pane once and puts the matching text pane in the
	 * viewport through that pane's own getter.
	 */
	private JScrollPane getScrlpExcludeRule() {
		if (scrlpExcludeRule == null) {
			scrlpExcludeRule = new JScrollPane();
			scrlpExcludeRule.setViewportView(getTxtExcludeRule());
		}
		return scrlpExcludeRule;
	}

	private JTextPane getTxtExcludeRule() {
		if (txtExcludeRule == null) {
			// Rule panes come from CodeAssistFactory rather than being plain JTextPanes, and
			// getRuleEditor pairs this same instance with a validation label.
			txtExcludeRule = CodeAssistFactory.createChemicalTermsTextPane();
			// A zero width lets the fill column decide the width. 50 pixels is both the minimum
			// and the starting height, and the growing rows hand out any extra height.
			txtExcludeRule.setMinimumSize(new Dimension(0, 50));
			txtExcludeRule.setPreferredSize(new Dimension(0, 50));
		}

		return txtExcludeRule;
	}

	private JScrollPane getScrlpExcludeExplanation() {
		if (scrlpExcludeExplanation == null) {
			scrlpExcludeExplanation = new JScrollPane();
			scrlpExcludeExplanation.setViewportView(getTxtExcludeExplanation());
		}
		return scrlpExcludeExplanation;
	}

	private JTextPane getTxtExcludeExplanation() {
		if (txtExcludeExplanation == null) {
			txtExcludeExplanation = new JTextPane();
			txtExcludeExplanation.setMinimumSize(new Dimension(0, 50));
			txtExcludeExplanation.setPreferredSize(new Dimension(0, 50));
			// Keeps the default font's family but sets plain style at TEXT_PANE_FONT_SIZE, so
			// explanations show at 14 points whatever the default size is.
			txtExcludeExplanation.setFont(new Font(txtExcludeExplanation.getFont().getName(), Font.PLAIN, TEXT_PANE_FONT_SIZE));
		}
		return txtExcludeExplanation;
	}

	private JScrollPane getScrlpReactivity() {
		if (scrlpReactivity == null) {
			scrlpReactivity = new JScrollPane();
			scrlpReactivity.setViewportView(getTxtReactivity());
		}
		return scrlpReactivity;
	}

	private JTextPane getTxtReactivity() {
		if (txtReactivity == null) {
			txtReactivity = CodeAssistFactory.createChemicalTermsTextPane();
			txtReactivity.setMinimumSize(new Dimension(0, 50));
			txtReactivity.setPreferredSize(new Dimension(0, 50));
		}
		return txtReactivity;
	}

	private JScrollPane getScrlpReactivityExplanation() {
		if (scrlpReactivityExplanation == null) {
			scrlpReactivityExplanation = new JScrollPane();
			scrlpReactivityExplanation.setViewportView(getTxtReactivityExplanation());
		}
		return scrlpReactivityExplanation;
	}

	private JTextPane getTxtReactivityExplanation() {
		if (txtReactivityExplanation == null) {
			txtReactivityExplanation = new JTextPane();
			txtReactivityExplanation.setMinimumSize(new Dimension(0, 50));
			txtReactivityExplanation.setPreferredSize(new Dimension(0, 50));
			txtReactivityExplanation.setFont(new Font(txtReactivityExplanation.getFont().getName(), Font.PLAIN, TEXT_PANE_FONT_SIZE));
		}
		return txtReactivityExplanation;
	}

	private JScrollPane getScrlpSelectivity() {
		if (scrlpSelectivity == null) {
			scrlpSelectivity = new JScrollPane();
			scrlpSelectivity.setViewportView(getTxtSelectivity());
		}
		return scrlpSelectivity;
	}

	private JTextPane getTxtSelectivity() {
		if (txtSelectivity == null) {
			txtSelectivity = CodeAssistFactory.createChemicalTermsTextPane();
			txtSelectivity.setMinimumSize(new Dimension(0, 50));
			txtSelectivity.setPreferredSize(new Dimension(0, 50));
		}
		return txtSelectivity;
	}

	private JScrollPane getScrlpSelectivityExplanation() {
		if (scrlpSelectivityExplanation == null) {
			scrlpSelectivityExplanation = new JScrollPane();
			scrlpSelectivityExplanation.setViewportView(getTxtSelectivityExplanation());
		}
		return scrlpSelectivityExplanation;
	}

	private JTextPane getTxtSelectivityExplanation() {
		if (txtSelectivityExplanation == null) {
			txtSelectivityExplanation = new JTextPane();
			txtSelectivityExplanation.setMinimumSize(new Dimension(0, 50));
			txtSelectivityExplanation.setPreferredSize(new Dimension(0, 50));
			txtSelectivityExplanation.setFont(new Font(txtSelectivityExplanation.getFont().getName(), Font.PLAIN, TEXT_PANE_FONT_SIZE));
		}
		return txtSelectivityExplanation;
	}

	private JScrollPane getScrlpTolerance() {
		if (scrlpTolerance == null) {
			scrlpTolerance = new JScrollPane();
			scrlpTolerance.setViewportView(getTxtTolerance());
		}
		return scrlpTolerance;
	}

	/**
	 * Tolerance is a plain JTextPane styled like the explanations rather than a code-assist pane,
	 * and getRuleEditor gives it no validation label.
	 */
	private JTextPane getTxtTolerance() {
		if (txtTolerance == null) {
			txtTolerance = new JTextPane();
			txtTolerance.setMinimumSize(new Dimension(0, 50));
			txtTolerance.setPreferredSize(new Dimension(0, 50));
			txtTolerance.setFont(new Font(txtTolerance.getFont().getName(), Font.PLAIN, TEXT_PANE_FONT_SIZE));
		}
		return txtTolerance;
	}

	private JTextPane getTxtToleranceExplanation() {
		if (txtToleranceExplanation == null) {
			txtToleranceExplanation = new JTextPane();
			txtToleranceExplanation.setMinimumSize(new Dimension(0, 50));
			txtToleranceExplanation.setPreferredSize(new Dimension(0, 50));
			txtToleranceExplanation.setFont(new Font(txtToleranceExplanation.getFont().getName(), Font.PLAIN, TEXT_PANE_FONT_SIZE));
		}
		return txtToleranceExplanation;
	}

	/**
	 * The accessors go through the lazy getters, so calling setReactivity before getRuleEditor
	 * creates the pane, and the text appears once the tabs are built.
	 */
	public String getReactivity() {
		return getTxtReactivity().getText();
	}

	public void setReactivity(String rule) {
		getTxtReactivity().setText(rule);
	}

	public String getReactivityExplanation() {
		return getTxtReactivityExplanation().getText();
	}

	public void setReactivityExplanation(String explanation) {
		getTxtReactivityExplanation().setText(explanation);
	}

	public String getSelectivity() {
		return getTxtSelectivity().getText();
	}

	public void setSelectivity(String rule) {
		getTxtSelectivity().setText(rule);
	}

	public String getSelectivityExplanation() {
		return getTxtSelectivityExplanation().getText();
	}

	public void setSelectivityExplanation(String explanation) {
		getTxtSelectivityExplanation().setText(explanation);
	}

	/**
	 * Returns the raw pane text; no parsing or number check happens here.
	 */
	public String getTolerance() {
		return getTxtTolerance().getText();
	}

	public void setTolerance(String value) {
		getTxtTolerance().setText(value);
	}

	public String getToleranceExplanation() {
		return getTxtToleranceExplanation().getText();
	}

	public void setToleranceExplanation(String explanation) {
		getTxtToleranceExplanation().setText(explanation);
	}

	public String getExclude() {
		return getTxtExcludeRule().getText();
	}

	public void setExclude(String rule) {
		getTxtExcludeRule().setText(rule);
	}

	public String getExcludeExplanation() {
		return getTxtExcludeExplanation().getText();
	}

	public void setExcludeExplanation(String explanation) {
		getTxtExcludeExplanation().setText(explanation);
	}

	/**
	 * Resets all eight panes to the empty string, creating any that were not yet built.
	 */
	public void clearAll() {
		setExclude("");
		setExcludeExplanation("");
		setReactivity("");
		setReactivityExplanation("");
		setSelectivity("");
		setSelectivityExplanation("");
		setTolerance("");
		setToleranceExplanation("");
	}

	/**
	 * getRuleEditor builds tabs only when this is null, so setting a pane here before its first
	 * call makes it return that pane without adding the three tabs.
	 */
	protected void setPnlRules(JTabbedPane pnlRules) {
		this.pnlRules = pnlRules;
	}

	protected JTabbedPane getPnlRules() {
		return pnlRules;
	}
}
