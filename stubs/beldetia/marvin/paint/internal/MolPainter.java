/*
 * Stand-in for the chemistry toolkit's structure painter (not available here). It draws the
 * document's main molecule as a CDK depiction (a reaction as a reaction depiction, checker-marked
 * atoms highlighted), or as its SMILES / SMARTS text where CDK cannot depict it (query structures).
 * The scale is a magnification of the depiction's natural size; without one the drawing fills the
 * screen. An empty molecule draws nothing.
 */
package beldetia.marvin.paint.internal;

import beldetia.formats.MolExporter;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.openscience.cdk.depict.Depiction;
import org.openscience.cdk.depict.DepictionGenerator;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public class MolPainter {

	private static final Font TEXT_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

	private final MolPainterCommon common;
	private Color background = Color.WHITE;
	private boolean centralized;
	private Dimension screen;
	private double scale;
	private MDocument document;
	/** The structure's text when it is drawn as text, else null. */
	private String text;
	/** The natural (unscaled) size of the drawing; 0 x 0 for an empty molecule. */
	private Dimension natural = new Dimension();

	public MolPainter(MolPainterCommon common) {
		this.common = common;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Whether the drawing is centred in the screen (else it starts at the top left corner).
	 */
	public void setCentralized(boolean centralized) {
		this.centralized = centralized;
	}

	/**
	 * The area painted into, from (0,0) of the graphics.
	 */
	public void setScreen(Dimension screen) {
		this.screen = screen;
	}

	/**
	 * Measures the document's main molecule: its depiction at natural size, or its text.
	 */
	public void setBoundsFor(MDocument doc) {
		document = doc;
		Molecule m = doc.getMainMoleculeGraph();
		text = null;
		natural = new Dimension();
		if (m.isEmpty()) {
			return;
		}
		if (!m.isQuery()) {
			try {
				BufferedImage img = depict(m, 0, 0).toImg();
				natural = new Dimension(img.getWidth(), img.getHeight());
				return;
			} catch (CDKException e) {
				// not depictable: drawn as text
			}
		}
		text = MolExporter.toFormat(m, "cxsmarts");
		Rectangle2D r = TEXT_FONT.getStringBounds(text, new FontRenderContext(null, true, true));
		natural = new Dimension((int) Math.ceil(r.getWidth()) + 8, (int) Math.ceil(r.getHeight()) + 8);
	}

	/**
	 * The largest scale at which the measured drawing fits into d (1 when there is nothing to draw).
	 */
	public double maxScale(Dimension d) {
		if (natural.width == 0 || natural.height == 0) {
			return 1;
		}
		return Math.min(d.getWidth() / natural.width, d.getHeight() / natural.height);
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Draws the document's main molecule into the screen area at the set scale (or filling the
	 * screen when no scale is set), never larger than the screen.
	 */
	public void paintDocument(Graphics2D g, MDocument doc) {
		if (doc != document) {
			setBoundsFor(doc);
		}
		if (natural.width == 0 || natural.height == 0) {
			return;
		}
		Dimension area = screen != null ? screen : natural;
		double s = scale > 0 ? Math.min(scale, maxScale(area)) : maxScale(area);
		int w = (int) Math.round(natural.width * s);
		int h = (int) Math.round(natural.height * s);
		// CDK's depiction needs room for its margins (a smaller image has a negative width)
		if (w < 12 || h < 12) {
			return;
		}
		int x = centralized ? (area.width - w) / 2 : 0;
		int y = centralized ? (area.height - h) / 2 : 0;
		if (text == null) {
			try {
				g.drawImage(depict(doc.getMainMoleculeGraph(), w, h).toImg(), x, y, null);
				return;
			} catch (CDKException e) {
				// measured as depictable, so this does not happen
				throw new IllegalStateException(e);
			}
		}
		g.setColor(background);
		g.fillRect(x, y, w, h);
		g.setColor(Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(TEXT_FONT.deriveFont((float) (TEXT_FONT.getSize2D() * s)));
		g.drawString(text, x + (int) (4 * s), y + (int) (4 * s) + g.getFontMetrics().getAscent());
	}

	/**
	 * The CDK depiction of m, w x h pixels (natural size when w is 0), with checker-marked atoms
	 * highlighted.
	 */
	private Depiction depict(Molecule m, int w, int h) throws CDKException {
		DepictionGenerator gen = new DepictionGenerator().withAtomColors().withBackgroundColor(background);
		if (w > 0) {
			gen = gen.withSize(w, h).withFillToFit();
		}
		if (!m.isReaction()) {
			List<IAtom> marked = new ArrayList<>();
			for (MDocument.CheckerMark mark : document.getCheckerMarks()) {
				for (int i : mark.getAtoms()) {
					marked.add(m.getContainer().getAtom(i));
				}
			}
			return gen.withOuterGlowHighlight().withHighlight(marked, Color.RED).depict(m.getContainer());
		}
		RxnMolecule rxn = (RxnMolecule) m;
		IReaction reaction = SilentChemObjectBuilder.getInstance().newInstance(IReaction.class);
		for (Molecule c : rxn.getComponents(RxnMolecule.REACTANTS)) {
			reaction.addReactant(c.getContainer());
		}
		for (Molecule c : rxn.getComponents(RxnMolecule.PRODUCTS)) {
			reaction.addProduct(c.getContainer());
		}
		for (Molecule c : rxn.getComponents(RxnMolecule.AGENTS)) {
			reaction.addAgent(c.getContainer());
		}
		return gen.depict(reaction);
	}
}
