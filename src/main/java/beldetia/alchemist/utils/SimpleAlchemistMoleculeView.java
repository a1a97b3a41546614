package beldetia.alchemist.utils;

import beldetia.marvin.io.MPropHandler;
import beldetia.struc.Molecule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * A grid of molecules (a table of rows x columns cells), each drawn with
 * {@link AlchemistMoleculePainter} and, unless switched off, its NAME property under it. The rows
 * share the height of the visible area.
 */
@Deprecated
public class SimpleAlchemistMoleculeView extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int MARGIN = 4;

	/** The grid; created by {@link #getView()}. */
	protected JTable view;

	private final DefaultTableModel model;
	private final boolean selectable;
	private int rowCount;
	private int colCount;
	private boolean moleculeLabelVisible = true;
	private int dispOpts = AlchemistMoleculePainter.DISPLAY_OPTIONS_NOT_SET;

	public SimpleAlchemistMoleculeView(int rows, int cols) {
		this(rows, cols, false);
	}

	/**
	 * @param selectable whether the user can select a cell
	 */
	public SimpleAlchemistMoleculeView(int rows, int cols, boolean selectable) {
		super(new BorderLayout());
		this.selectable = selectable;
		this.rowCount = rows;
		this.colCount = cols;
		model = new DefaultTableModel(rows, cols) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		add(getView(), BorderLayout.CENTER);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// After the children have their new sizes.
				SwingUtilities.invokeLater(() -> fitRowHeight());
			}
		});
	}

	/**
	 * Creates the grid on the first call.
	 */
	protected JTable getView() {
		if (view == null) {
			view = new JTable(model);
			view.setName("moleculeView");
			view.setTableHeader(null);
			view.setDefaultRenderer(Object.class, new MoleculeRenderer());
			view.setGridColor(Color.LIGHT_GRAY);
			view.setCellSelectionEnabled(selectable);
			view.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			view.setFocusable(selectable);
		}
		return view;
	}

	/**
	 * Gives every row an equal share of the visible height (of the scroll pane's viewport when the
	 * grid is in one).
	 */
	void fitRowHeight() {
		Component area = view.getParent() instanceof JViewport ? view.getParent() : view;
		int height = area.getHeight() / rowCount;
		if (height > 0 && height != view.getRowHeight()) {
			view.setRowHeight(height);
		}
	}

	public void setMolecule(int row, int col, Molecule molecule) {
		model.setValueAt(molecule, row, col);
	}

	public Molecule getMolecule(int row, int col) {
		return (Molecule) model.getValueAt(row, col);
	}

	/**
	 * Empties every cell.
	 */
	public void clear() {
		for (int row = 0; row < model.getRowCount(); row++) {
			for (int col = 0; col < model.getColumnCount(); col++) {
				model.setValueAt(null, row, col);
			}
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rows) {
		rowCount = rows;
		model.setRowCount(rows);
		fitRowHeight();
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int cols) {
		colCount = cols;
		model.setColumnCount(cols);
	}

	public void setMoleculeLabelVisible(boolean visible) {
		moleculeLabelVisible = visible;
		view.repaint();
	}

	/**
	 * Display options for the painter ({@link AlchemistMoleculePainter#DISPLAY_OPTIONS_NOT_SET}
	 * for its defaults).
	 */
	public void setDispOpts(int dispOpts) {
		this.dispOpts = dispOpts;
		view.repaint();
	}

	/**
	 * Draws one cell: the molecule, its name under it, and a frame when the cell is selected.
	 */
	private class MoleculeRenderer extends JComponent implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		private Molecule molecule;
		private boolean selected;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			molecule = (Molecule) value;
			selected = isSelected;
			return this;
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (molecule != null && !molecule.isEmpty()) {
				String name = moleculeLabelVisible ? MPropHandler.getPropertyString(molecule, "NAME") : null;
				FontMetrics metrics = g.getFontMetrics(view.getFont());
				int labelHeight = name == null ? 0 : metrics.getHeight();
				Dimension size = new Dimension(getWidth() - 2 * MARGIN, getHeight() - 2 * MARGIN - labelHeight);
				if (size.width > 0 && size.height > 0) {
					AlchemistMoleculePainter.drawMolecule(MARGIN, MARGIN, molecule, g, size, dispOpts);
				}
				if (name != null) {
					g.setColor(Color.BLACK);
					g.setFont(view.getFont());
					g.drawString(name, (getWidth() - metrics.stringWidth(name)) / 2,
							getHeight() - MARGIN - metrics.getDescent());
				}
			}
			if (selected) {
				g.setColor(view.getSelectionBackground());
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
				g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
			}
		}
	}
}
