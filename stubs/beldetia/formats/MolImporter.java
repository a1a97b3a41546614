/*
 * Stand-in for the chemistry toolkit's structure reader (not available here), on CDK. Formats:
 * "smiles" (one structure or reaction per line, the text after the first whitespace is the NAME
 * property), "cxsmarts" (the same with SMARTS), "abbrevgroup" (a SMILES group with "*" at the
 * attachment point), "sdf" / "mol" (SD fields become properties) and "rdf" (data fields become
 * properties). Format "" detects rdf and sdf from the content and reads anything else as lines.
 * Such lines are read as SMARTS in query mode, when they use SMARTS-only syntax, or when they
 * do not parse as SMILES. Options after ':' in a format name are ignored. The whole input is
 * read when the importer is made; records are parsed one by one, and the molecule iterator gives
 * null for a record that does not parse and goes on with the next one.
 */
package beldetia.formats;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomContainerSet;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.io.RdfileReader;
import org.openscience.cdk.io.RdfileRecord;
import org.openscience.cdk.io.iterator.IteratingSDFReader;
import org.openscience.cdk.isomorphism.matchers.QueryAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smarts.Smarts;
import org.openscience.cdk.smiles.SmilesParser;

import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.util.iterator.MoleculeIterator;

public class MolImporter implements Closeable {

	static final IChemObjectBuilder BUILDER = SilentChemObjectBuilder.getInstance();
	private static final String[] RDF_RECORD_STARTS = { "$RFMT", "$MFMT", "$RIREG", "$REREG", "$MIREG", "$MEREG" };

	/** One record of the input and the input offset where it ends. */
	private record Record(String text, int end) {
	}

	private final String text;
	private final String kind;
	private final boolean sizeKnown;
	private final Closeable source;
	private boolean queryMode;
	private List<Record> records;
	private int next;
	private int consumed;

	public MolImporter(String path) throws IOException {
		this(new File(path), "");
	}

	/**
	 * Reads the stream (closed with the importer); the format is detected from the content.
	 */
	public MolImporter(InputStream in) throws IOException {
		this(new String(in.readAllBytes(), StandardCharsets.UTF_8), "", false, in);
	}

	public MolImporter(File file, String format) throws IOException {
		this(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), format, true, null);
	}

	private MolImporter(String text, String format, boolean sizeKnown, Closeable source) throws MolFormatException {
		this.text = text;
		this.kind = formatKind(format);
		this.sizeKnown = sizeKnown;
		this.source = source;
	}

	/**
	 * The format family of a format name: "smiles", "smarts", "sdf", "rdf", or "" (detect).
	 */
	static String formatKind(String format) throws MolFormatException {
		String name = format == null ? "" : format.toLowerCase(Locale.ROOT);
		name = name.indexOf(':') < 0 ? name : name.substring(0, name.indexOf(':'));
		switch (name) {
			case "":
				return "";
			case "smiles", "cxsmiles", "abbrevgroup":
				return "smiles";
			case "smarts", "cxsmarts":
				return "smarts";
			case "sdf", "sd", "mol", "molfile":
				return "sdf";
			case "rdf":
				return "rdf";
			default:
				throw new MolFormatException("Unsupported format: " + format);
		}
	}

	public static Molecule importMol(String data) throws MolFormatException {
		return importMol(data, "");
	}

	/**
	 * The first structure of the data in the given format.
	 */
	public static Molecule importMol(String data, String format) throws MolFormatException {
		try {
			Molecule molecule = new MolImporter(data, format, false, null).read();
			if (molecule == null) {
				throw new MolFormatException("No structure in \"" + data + "\"");
			}
			return molecule;
		} catch (MolFormatException e) {
			throw e;
		} catch (IOException e) {
			throw new MolFormatException(e.getMessage(), e);
		}
	}

	/**
	 * In query mode, lines are read as SMARTS.
	 */
	public void setQueryMode(boolean queryMode) {
		this.queryMode = queryMode;
	}

	/**
	 * The next structure, or null at the end of the input. A record that does not parse throws
	 * MolFormatException; the next call goes on with the record after it.
	 */
	public Molecule read() throws IOException {
		if (records == null) {
			records = split();
		}
		if (next >= records.size()) {
			consumed = text.length();
			return null;
		}
		Record record = records.get(next++);
		consumed = record.end();
		return parse(record.text());
	}

	public MDocument nextDoc() throws IOException {
		Molecule molecule = read();
		return molecule == null ? null : new MDocument(molecule);
	}

	/**
	 * The remaining structures. A record that does not parse comes out as null (an unreadable
	 * structure) and the iteration goes on with the next record. The iteration ends at the end of
	 * the input or at the first I/O error, which getThrowable() then returns.
	 */
	public MoleculeIterator getMoleculeIterator() {
		return new MoleculeIterator() {
			private Molecule ahead;
			private boolean pending;
			private Throwable error;

			@Override
			public boolean hasNext() {
				if (!pending && error == null) {
					try {
						ahead = read();
						pending = ahead != null;
					} catch (MolFormatException e) {
						ahead = null;
						pending = true;
					} catch (IOException e) {
						error = e;
					}
				}
				return pending;
			}

			@Override
			public Molecule next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				pending = false;
				return ahead;
			}

			@Override
			public Throwable getThrowable() {
				return error;
			}

			@Override
			public double estimateProgress() {
				return sizeKnown && !text.isEmpty() ? (double) consumed / text.length() : -1;
			}
		};
	}

	@Override
	public void close() throws IOException {
		if (source != null) {
			source.close();
		}
	}

	private String detectedKind() {
		if (!kind.isEmpty()) {
			return kind;
		}
		return text.stripLeading().startsWith("$RDFILE") ? "rdf" : text.contains("M  END") ? "sdf" : "";
	}

	/**
	 * Splits the input into records: lines, SD records (up to "$$$$") or RDfile records.
	 */
	private List<Record> split() {
		String recordKind = detectedKind();
		List<Record> list = new ArrayList<>();
		StringBuilder chunk = new StringBuilder();
		boolean inRecord = false;
		int start = 0;
		while (start < text.length()) {
			int newline = text.indexOf('\n', start);
			int end = newline < 0 ? text.length() : newline + 1;
			String line = text.substring(start, newline < 0 ? end : newline).replace("\r", "");
			if (recordKind.equals("rdf")) {
				for (String recordStart : RDF_RECORD_STARTS) {
					if (line.startsWith(recordStart)) {
						addRecord(list, chunk, start);
						inRecord = true;
						break;
					}
				}
				if (inRecord) {
					chunk.append(line).append('\n');
				}
			} else if (recordKind.equals("sdf")) {
				chunk.append(line).append('\n');
				if (line.strip().equals("$$$$")) {
					addRecord(list, chunk, end);
				}
			} else {
				chunk.append(line);
				addRecord(list, chunk, end);
			}
			start = end;
		}
		addRecord(list, chunk, text.length());
		return list;
	}

	private static void addRecord(List<Record> list, StringBuilder chunk, int end) {
		if (!chunk.toString().isBlank()) {
			list.add(new Record(chunk.toString(), end));
		}
		chunk.setLength(0);
	}

	private Molecule parse(String record) throws IOException {
		switch (detectedKind()) {
			case "sdf":
				return readMolfile(record);
			case "rdf":
				return readRdfRecord(record);
			case "smiles":
				return parseLine(record, queryMode);
			case "smarts":
				return parseLine(record, true);
			default:
				// SMARTS-only syntax, which the SMILES parser may misread, or query mode
				if (queryMode || record.strip().split("\\s+", 2)[0].matches(".*([;,&!~]|\\[#|\\$\\().*")) {
					return parseLine(record, true);
				}
				try {
					return parseLine(record, false);
				} catch (MolFormatException e) {
					try {
						return parseLine(record, true);
					} catch (MolFormatException notSmarts) {
						throw e;
					}
				}
		}
	}

	/**
	 * A structure or reaction (with "&gt;") in SMILES or SMARTS, then optionally a CX layer
	 * ("|...|", skipped) and the NAME.
	 */
	private static Molecule parseLine(String line, boolean smarts) throws MolFormatException {
		String[] words = line.strip().split("\\s+", 2);
		String structure = words[0];
		Molecule molecule;
		if (structure.indexOf('>') >= 0) {
			String[] sides = structure.split(">", -1);
			if (sides.length > 3) {
				throw new MolFormatException("Not a reaction: " + structure);
			}
			RxnMolecule reaction = new RxnMolecule();
			addComponents(reaction, sides[0], RxnMolecule.REACTANTS, smarts);
			addComponents(reaction, sides[sides.length - 1], RxnMolecule.PRODUCTS, smarts);
			if (sides.length == 3) {
				addComponents(reaction, sides[1], RxnMolecule.AGENTS, smarts);
			}
			reaction.setReactionText(structure);
			molecule = reaction;
		} else {
			molecule = parseStructure(structure, smarts);
		}
		String name = words.length > 1 ? words[1] : "";
		if (name.startsWith("|")) {
			name = name.indexOf('|', 1) < 0 ? "" : name.substring(name.indexOf('|', 1) + 1).strip();
		}
		if (!name.isEmpty()) {
			molecule.setProperty("NAME", name);
		}
		return molecule;
	}

	/**
	 * Adds each dot-separated part of one side of a reaction (dots inside brackets or
	 * parentheses do not split) as a component.
	 */
	private static void addComponents(RxnMolecule reaction, String side, int role, boolean smarts) throws MolFormatException {
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= side.length(); i++) {
			char c = i < side.length() ? side.charAt(i) : '.';
			if (c == '(' || c == '[') {
				depth++;
			} else if (c == ')' || c == ']') {
				depth--;
			} else if (c == '.' && depth == 0) {
				if (i > start) {
					reaction.addComponent(parseStructure(side.substring(start, i), smarts), role);
				}
				start = i + 1;
			}
		}
	}

	private static Molecule parseStructure(String structure, boolean smarts) throws MolFormatException {
		if (smarts) {
			QueryAtomContainer query = new QueryAtomContainer(BUILDER);
			if (!Smarts.parse(query, structure)) {
				throw new MolFormatException("Invalid SMARTS \"" + structure + "\": " + Smarts.getLastErrorMesg());
			}
			return new Molecule(query);
		}
		try {
			return new Molecule(new SmilesParser(BUILDER).parseSmiles(structure));
		} catch (InvalidSmilesException e) {
			throw new MolFormatException(e.getMessage(), e);
		}
	}

	private static Molecule readMolfile(String record) throws IOException {
		try (IteratingSDFReader reader = new IteratingSDFReader(new StringReader(record), BUILDER)) {
			if (!reader.hasNext()) {
				throw new MolFormatException("Not a molfile record");
			}
			IAtomContainer container = reader.next();
			Molecule molecule = new Molecule(container);
			copyProperties(container.getProperties(), molecule);
			return molecule;
		}
	}

	private static Molecule readRdfRecord(String record) throws IOException {
		try (RdfileReader reader = new RdfileReader(new StringReader("$RDFILE 1\n$DATM\n" + record), BUILDER, false)) {
			if (!reader.hasNext()) {
				throw new MolFormatException("Not an RDfile record");
			}
			RdfileRecord rdRecord = reader.next();
			if (rdRecord.isMolfile()) {
				IAtomContainer container = rdRecord.getAtomContainer();
				Molecule molecule = new Molecule(container);
				copyProperties(container.getProperties(), molecule);
				return molecule;
			}
			IReaction reaction = rdRecord.getReaction();
			RxnMolecule molecule = new RxnMolecule();
			addComponents(molecule, reaction.getReactants(), RxnMolecule.REACTANTS);
			addComponents(molecule, reaction.getProducts(), RxnMolecule.PRODUCTS);
			addComponents(molecule, reaction.getAgents(), RxnMolecule.AGENTS);
			copyProperties(reaction.getProperties(), molecule);
			return molecule;
		}
	}

	private static void addComponents(RxnMolecule reaction, IAtomContainerSet containers, int role) {
		for (IAtomContainer container : containers.atomContainers()) {
			reaction.addComponent(new Molecule(container), role);
		}
	}

	/**
	 * Copies the data fields, leaving out CDK's own keys ("cdk:Title", ...).
	 */
	private static void copyProperties(Map<Object, Object> properties, Molecule molecule) {
		for (Map.Entry<Object, Object> e : properties.entrySet()) {
			if (e.getKey() instanceof String && !((String) e.getKey()).startsWith("cdk:")) {
				molecule.setProperty((String) e.getKey(), e.getValue());
			}
		}
	}
}
