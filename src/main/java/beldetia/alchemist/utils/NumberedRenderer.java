/*
 * Wraps another list cell renderer so every row shows its 1-based number before the delegate's
 * cell. On each call the delegate builds the cell first; then one reused label and one reused
 * panel are rebuilt around it, taking the cell's colours so the number matches the row's selection
 * look.
 */
package beldetia.alchemist.utils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Puts the row number (1-based) in front of the cell that another renderer draws.
 */
@Deprecated
public class NumberedRenderer implements ListCellRenderer<Object> {

	private final ListCellRenderer<Object> delegate;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JLabel numberLabel = new JLabel();

	@SuppressWarnings("unchecked")
	public NumberedRenderer(ListCellRenderer<?> delegate) {
		// The unchecked cast lets a renderer of any element type be called with plain Object
		// values; it works only if the list holds values that renderer accepts.
		this.delegate = (ListCellRenderer<Object>) delegate;
		numberLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 6));
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		@SuppressWarnings("unchecked")
		Component cell = delegate.getListCellRendererComponent((JList<Object>) list, value, index, isSelected, cellHasFocus);
		// Index 0 shows "1.", index 4 shows "5.".
		numberLabel.setText((index + 1) + ".");
		numberLabel.setFont(list.getFont());
		numberLabel.setForeground(cell.getForeground());
		// Each call may return a different cell component, so the old one is taken out before this
		// call's cell goes into the centre.
		panel.removeAll();
		panel.add(numberLabel, BorderLayout.WEST);
		panel.add(cell, BorderLayout.CENTER);
		panel.setBackground(cell.getBackground());
		return panel;
	}
}
