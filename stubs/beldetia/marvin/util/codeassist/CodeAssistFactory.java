/*
 * Stand-in for the chemistry toolkit's code-assist factory (not available here). The original gives
 * rule-expression panes with code completion and live validation; there is no rule-expression
 * language here, so the pane is a plain JTextPane and the validation label stays empty.
 */
package beldetia.marvin.util.codeassist;

import javax.swing.JLabel;
import javax.swing.JTextPane;

public class CodeAssistFactory {

	public static JTextPane createChemicalTermsTextPane() {
		return new JTextPane();
	}

	/**
	 * An empty label: nothing validates the expressions typed into textPane.
	 */
	public static JLabel getValidationResultLabelForReactionContext(JTextPane textPane) {
		return new JLabel();
	}
}
