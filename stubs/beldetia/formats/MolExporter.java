/*
 * Stand-in for the chemistry toolkit's structure writer (not available here), on CDK. Formats:
 * "smiles" (one SMILES or reaction SMILES per line, then the NAME property), "cxsmarts" (the
 * same without the name; query structures as SMARTS, others as SMILES), "sdf" / "mol" (properties
 * as SD fields) and "rdf" (reactions as $RFMT records, molecules as $MFMT records, properties as
 * $DTYPE/$DATUM pairs). Options after ':' in a format name are ignored.
 */
package beldetia.formats;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.io.MDLRXNWriter;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.smarts.Smarts;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

import beldetia.calculations.clean.Cleaner;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

public class MolExporter implements Closeable {

	/** Clean only structures without coordinates (dimension 0). */
	public static final int FILTER_DIM0 = 1;

	private final Writer out;
	private final String kind;
	private int cleanDim;
	private int cleanFilter;

	public MolExporter(OutputStream out, String format) throws IOException {
		this.kind = MolImporter.formatKind(format);
		if (kind.isEmpty()) {
			throw new MolFormatException("No output format given");
		}
		this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		if (kind.equals("rdf")) {
			this.out.write("$RDFILE 1\n$DATM    " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yy HH:mm")) + "\n");
		}
	}

	/**
	 * Structures are laid out in dim dimensions before a format that stores coordinates (sdf,
	 * rdf) is written; with FILTER_DIM0 only those that have no coordinates.
	 */
	public void setClean(int dim, String opts, int filter) {
		this.cleanDim = dim;
		this.cleanFilter = filter;
	}

	public void write(Molecule molecule) throws IOException {
		if (kind.equals("sdf") || kind.equals("rdf")) {
			if (cleanDim > 0 && (cleanFilter != FILTER_DIM0 || molecule.getDim() == 0)) {
				molecule = molecule.clone();
				Cleaner.clean(molecule, cleanDim);
			}
			if (kind.equals("sdf")) {
				out.write(molfile(molecule.getContainer()));
				for (Map.Entry<String, Object> e : molecule.getProperties().entrySet()) {
					out.write("> <" + e.getKey() + ">\n" + e.getValue() + "\n\n");
				}
				out.write("$$$$\n");
			} else {
				out.write(rdfRecord(molecule));
				for (Map.Entry<String, Object> e : molecule.getProperties().entrySet()) {
					out.write("$DTYPE " + e.getKey() + "\n$DATUM " + e.getValue() + "\n");
				}
			}
		} else {
			out.write(line(molecule, kind) + "\n");
		}
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	/**
	 * The structure as text in the format; an unsupported format or a structure that cannot be
	 * written throws IllegalArgumentException.
	 */
	public static String toFormat(Molecule molecule, String format) {
		try {
			return exportToFormat(molecule, format);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The structure as text in the format (a line format without its line end).
	 */
	public static String exportToFormat(Molecule molecule, String format) throws IOException {
		String kind = MolImporter.formatKind(format);
		if (kind.equals("smiles") || kind.equals("smarts")) {
			return line(molecule, kind);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (MolExporter exporter = new MolExporter(bytes, format)) {
			exporter.write(molecule);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static String line(Molecule molecule, String kind) throws IOException {
		Object name = molecule.getProperty("NAME");
		return kind.equals("smiles") && name != null ? text(molecule) + " " + name : text(molecule);
	}

	/**
	 * SMARTS for a structure holding query atoms, SMILES otherwise (also valid SMARTS); for a
	 * reaction "reactants&gt;agents&gt;products".
	 */
	private static String text(Molecule molecule) throws IOException {
		if (molecule instanceof RxnMolecule) {
			RxnMolecule reaction = (RxnMolecule) molecule;
			return join(reaction, RxnMolecule.REACTANTS) + ">" + join(reaction, RxnMolecule.AGENTS) + ">"
					+ join(reaction, RxnMolecule.PRODUCTS);
		}
		IAtomContainer container = molecule.getContainer();
		try {
			if (molecule.isQuery()) {
				return Smarts.generate(container);
			}
			return new SmilesGenerator(SmiFlavor.Stereo | SmiFlavor.AtomAtomMap | SmiFlavor.UseAromaticSymbols).create(container);
		} catch (CDKException e) {
			throw new IOException("Cannot write the structure: " + e.getMessage(), e);
		}
	}

	private static String join(RxnMolecule reaction, int role) throws IOException {
		List<String> parts = new ArrayList<>();
		for (Molecule component : reaction.getComponents(role)) {
			parts.add(text(component));
		}
		return String.join(".", parts);
	}

	private static String molfile(IAtomContainer container) throws IOException {
		StringWriter text = new StringWriter();
		try (MDLV2000Writer writer = new MDLV2000Writer(text)) {
			writer.write(container);
		} catch (CDKException e) {
			throw new IOException("Cannot write the molfile: " + e.getMessage(), e);
		}
		return text.toString();
	}

	/**
	 * "$RFMT" and the rxnfile of a reaction, or "$MFMT", "$MOL" and the molfile of a molecule
	 * (CDK's RDfile reader wants the "$MOL" line).
	 */
	private static String rdfRecord(Molecule molecule) throws IOException {
		if (!(molecule instanceof RxnMolecule)) {
			return "$MFMT\n$MOL\n" + molfile(molecule.getContainer());
		}
		RxnMolecule rxn = (RxnMolecule) molecule;
		IReaction reaction = MolImporter.BUILDER.newReaction();
		for (Molecule component : rxn.getComponents(RxnMolecule.REACTANTS)) {
			reaction.addReactant(component.getContainer());
		}
		for (Molecule component : rxn.getComponents(RxnMolecule.PRODUCTS)) {
			reaction.addProduct(component.getContainer());
		}
		for (Molecule component : rxn.getComponents(RxnMolecule.AGENTS)) {
			reaction.addAgent(component.getContainer());
		}
		StringWriter text = new StringWriter();
		try (MDLRXNWriter writer = new MDLRXNWriter(text)) {
			writer.write(reaction);
		} catch (CDKException e) {
			throw new IOException("Cannot write the reaction: " + e.getMessage(), e);
		}
		String rxnfile = text.toString();
		return "$RFMT\n" + (rxnfile.endsWith("$$$$\n") ? rxnfile.substring(0, rxnfile.length() - 5) : rxnfile);
	}
}
