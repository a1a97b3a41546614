/*
 * Static helpers that render a molecule or a molecule document into a Graphics area. The
 * drawMolecule overloads fill in defaults: origin 0,0, a 200x200 area, DEFAULT_DISPLAY_OPTIONS and
 * unset extended options. They funnel into one method that computes 2D coordinates when missing,
 * configures a MolPrinter and paints through a translated Graphics copy. drawDocument instead uses
 * a MolPainter and keeps the document's checker marks across the coordinate cleanup. The default
 * option values are computed once in the static initializer from fresh MolPrinter instances.
 */
package beldetia.alchemist.utils;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.MolPrinter;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

@Deprecated
public class AlchemistMoleculePainter {

    public static final int DEFAULT_DISPLAY_OPTIONS;
    public static final int DEFAULT_DISPLAY_OPTIONS_EXT;
    public static final int HIDE_IMPLICIT_HYDROGENS;

    /**
     * Sentinel meaning keep the printer's own extended options instead of overriding them.
     */
    public final static int EXTRA_DISPLAY_OPTIONS_NOT_SET = -1;
    
    /**
     * Sentinel meaning fall back to DEFAULT_DISPLAY_OPTIONS.
     */
    public final static int DISPLAY_OPTIONS_NOT_SET = -2;

    static {
        // 0x1000 is an extra display option flag added on top of the printer defaults
        MolPrinter mprinter = new MolPrinter();
        // Options are read back only after setImplicitH, so whatever that call changes in the
        // option bits is part of the stored default.
        mprinter.setImplicitH("hetero");
        mprinter.setDispopts(mprinter.getDispopts() | 0x1000);
        DEFAULT_DISPLAY_OPTIONS = mprinter.getDispopts();
        DEFAULT_DISPLAY_OPTIONS_EXT = mprinter.getDispoptsExt();
        
        // A fresh printer is used so the "off" setting starts from the same defaults rather than
        // from the "hetero" printer.
        mprinter = new MolPrinter();
        mprinter.setImplicitH("off");
        mprinter.setDispopts(mprinter.getDispopts() | 0x1000);
        HIDE_IMPLICIT_HYDROGENS = mprinter.getDispopts();
    }

    public static void drawMolecule(Molecule mol, Graphics g) {
        drawMolecule(0, 0, mol, g);
    }

    public static void drawMolecule(int xOffset, int yOffset, Molecule mol, Graphics g) {
        // With no size given, the drawing area is 200 by 200.
        drawMolecule(xOffset, yOffset, mol, g, 200, 200);
    }
    
    public static void drawMolecule(Molecule mol, Graphics g, int width, int height) {
        drawMolecule(0, 0, mol, g, width, height);
    }

    public static void drawMolecule(Molecule mol, Graphics g, int width, int height, int dispOpts, int dispoptsExt) {
        drawMolecule(0, 0, mol, g, width, height, dispOpts, dispoptsExt);
    }

    public static void drawMolecule(int xOffset, int yOffset, Molecule mol, Graphics g, int width, int height) {
        drawMolecule(xOffset, yOffset, mol, g, new Dimension(width, height));
    }
    
    public static void drawMolecule(int xOffset, int yOffset, Molecule mol, Graphics g, int width, int height, int dispOpts, int dispoptsExt) {
        drawMolecule(xOffset, yOffset, mol, g, new Dimension(width, height), dispOpts, dispoptsExt);
    }

    public static void drawMolecule(Molecule mol, Graphics g, Dimension d) {
        drawMolecule(0, 0, mol, g, d);
    }

    public static void drawMolecule(Molecule mol, Graphics g, Dimension d, int dispOpts) {
        drawMolecule(0, 0, mol, g, d, dispOpts);
    }

    public static void drawMolecule(Molecule mol, Graphics g, Dimension d, int dispOpts, int dispoptsExt) {
        drawMolecule(0, 0, mol, g, d, dispOpts, dispoptsExt);
    }

    public static void drawMolecule(int xOffset, int yOffset, Molecule mol, Graphics g, Dimension d) {
        drawMolecule(xOffset, yOffset, mol, g, d, DEFAULT_DISPLAY_OPTIONS);
    }

    public static void drawMolecule(int xOffset, int yOffset, Molecule mol, Graphics g, Dimension d, int dispOpts) {
        // Passes the unset sentinel, so the printer keeps its own extended options, unlike
        // drawDocument's default, which passes DEFAULT_DISPLAY_OPTIONS_EXT.
        drawMolecule(xOffset, yOffset, mol, g, d, dispOpts, EXTRA_DISPLAY_OPTIONS_NOT_SET);
    }

    public static void drawMolecule(int xOffset, int yOffset, Molecule mol, Graphics g, Dimension d, int dispOpts, int dispoptsExt) {
        Molecule paintedMolecule = mol;
        // A dimension of 0 means no coordinates, so a clone is cleaned to 2D rather than mol
        // itself, and only the clone is painted.
        if (paintedMolecule.getDim() == 0) {
            paintedMolecule = mol.clone();
            Cleaner.clean(paintedMolecule, 2);
        }
        MolPrinter mprinter = new MolPrinter(paintedMolecule);

        // The scale is taken from maxScale for the target dimension d.
        mprinter.setScale(mprinter.maxScale(d));
        // For example, passing -2 selects DEFAULT_DISPLAY_OPTIONS, while any other value,
        // including -1, is used as given.
        if (dispOpts != DISPLAY_OPTIONS_NOT_SET) {
            mprinter.setDispopts(dispOpts);
        } else {
            mprinter.setDispopts(DEFAULT_DISPLAY_OPTIONS);
        }
        if (dispoptsExt != EXTRA_DISPLAY_OPTIONS_NOT_SET) {
            mprinter.setDispoptsExt(dispoptsExt);
        }

        drawMolecule(xOffset, yOffset, mprinter, g, d);
    }

    public static void drawMolecule(int xOffset, int yOffset, MolPrinter mprinter, Graphics g, Dimension d) {
        // Works on a copy so the translation does not leak into the caller's Graphics. For
        // example, offset (10,20) with d of 200x200 paints into x 10 to 210 and y 20 to 220 of the
        // caller's coordinates, since Rectangle(d) starts at 0,0.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(xOffset, yOffset);
        // g2 gc: image bounds
        mprinter.paint(g2, new Rectangle(d));
        g2.dispose();
    }

    public static void drawDocument(MDocument mdoc, Graphics g, Dimension d) {
        drawDocument(mdoc, g, d, DEFAULT_DISPLAY_OPTIONS, DEFAULT_DISPLAY_OPTIONS_EXT);
    }

    /**
     * This drawing function also displays the checker marks if any found in the document.
     *
     * @param mdoc The drawn document
     * @param g The graphics object the molecule is drawn on
     * @param d The bounds for the molecule
     * @param dispOpts Display options for the painter
     * @param dispoptsExt Extra display options for the painter
     */
    public static void drawDocument(MDocument mdoc, Graphics g, Dimension d, int dispOpts, int dispoptsExt) {
        // Unlike drawMolecule, this cleans the document's main molecule graph directly, without
        // cloning. Marks are fetched before the clean and added back afterwards, so the marks
        // present beforehand are in the document when it is painted.
        if (mdoc.getMainMoleculeGraph().getDim() == 0) {
            MDocument.CheckerMark[] marks = mdoc.getCheckerMarks();
            Cleaner.clean(mdoc.getMainMoleculeGraph(), 2);
            if (marks != null) {
                for (int i=0; i < marks.length; i++) {
                    mdoc.addCheckerMark(marks[i]);
                }
            }
        }
        Graphics2D g2 = (Graphics2D) g.create();
        MolPainterCommon mpc = new MolPainterCommon();
        mpc.setDispopts(dispOpts);
        mpc.setDispoptsExt(dispoptsExt);
        MolPainter mPainter = new MolPainter(mpc);

        // Screen size and document bounds are set before maxScale(d) is called, and paintDocument
        // draws onto a Graphics copy that is disposed afterwards.
        mPainter.setBackground(Color.WHITE);
        mPainter.setCentralized(true);
        mPainter.setScreen(d);
        mPainter.setBoundsFor(mdoc);
        mPainter.setScale(mPainter.maxScale(d));
        mPainter.paintDocument(g2, mdoc);
        g2.dispose();
    }
}
