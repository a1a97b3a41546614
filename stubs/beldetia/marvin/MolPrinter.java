/*
 * Stand-in for the chemistry toolkit's structure printer (not available here): paints one molecule
 * into a rectangle through MolPainter (a CDK depiction, or the structure's text where CDK cannot
 * depict it). Display options are kept as values.
 */
package beldetia.marvin;

import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class MolPrinter {

	private final MolPainterCommon common = new MolPainterCommon();
	private final MolPainter painter = new MolPainter(common);
	private final MDocument document;

	public MolPrinter() {
		this(new Molecule());
	}

	public MolPrinter(Molecule mol) {
		document = new MDocument(mol);
		painter.setCentralized(true);
		painter.setBoundsFor(document);
	}

	/**
	 * Implicit hydrogen display: "hetero" (on hetero atoms) or "off".
	 */
	public void setImplicitH(String mode) {
		if ("hetero".equals(mode)) {
			common.setDispopts(common.getDispopts() | MolPainterCommon.IMPLICIT_H_HETERO);
		} else if ("off".equals(mode)) {
			common.setDispopts(common.getDispopts() & ~MolPainterCommon.IMPLICIT_H_HETERO);
		} else {
			throw new IllegalArgumentException("Unknown implicit H mode: " + mode);
		}
	}

	public int getDispopts() {
		return common.getDispopts();
	}

	public void setDispopts(int dispopts) {
		common.setDispopts(dispopts);
	}

	public int getDispoptsExt() {
		return common.getDispoptsExt();
	}

	public void setDispoptsExt(int dispoptsExt) {
		common.setDispoptsExt(dispoptsExt);
	}

	/**
	 * The largest scale at which the molecule fits into d.
	 */
	public double maxScale(Dimension d) {
		return painter.maxScale(d);
	}

	public void setScale(double scale) {
		painter.setScale(scale);
	}

	public void setBackgroundColor(Color color) {
		painter.setBackground(color);
	}

	/**
	 * Paints the molecule centred in r, at the set scale but never larger than r.
	 */
	public void paint(Graphics2D g, Rectangle r) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(r.x, r.y);
		painter.setScreen(r.getSize());
		painter.paintDocument(g2, document);
		g2.dispose();
	}
}
