/*
 * Tests reading standardizer XML into an array of `ConfigElement`s and writing it back, all
 * through elements that `FACTORY` builds from the default catalogue. `read`, `write` and
 * `describe` sit under every test: a configuration is read, written to text, read again and
 * compared by kind, id and name. One test checks that the second written text equals the first.
 * The other tests cover legacy tag names and fallbacks, reading only chosen groups, clones with
 * groups and tags of their own, and that every catalogue entry gets its bundle texts and tags.
 */
package beldetia.alchemist.configbuilder.standardizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.alchemist.configbuilder.ConfigBuilderPanelFactory;
import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.alchemist.configbuilder.ConfigElementFactory;
import beldetia.alchemist.configbuilder.configuration.Element;
import beldetia.alchemist.configbuilder.standardizer.configelements.ContractGroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ConvertDoubleBondsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ConvertToEnhancedStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.CreateGroupElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ExpandElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ExpandGroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.PreconfiguredTransformElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveExplicitHElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ReplaceAtomsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.StripSaltsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.TransformElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.UngroupElement;
import beldetia.formats.MolImporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Reading and writing standardizer configurations with the catalogue of the default configuration.
 */
@Deprecated
class StandardizerConfigurationTest {

	/**
	 * Built once and shared by every reader in this class, so each test maps tags to the same
	 * catalogue of element classes.
	 */
	private static final ConfigElementFactory FACTORY = new ConfigElementFactory(ConfigBuilderPanelFactory.defaultConfiguration());

	/** Every action kind the reader knows, in its current form. */
	private static final String ALL_ACTIONS = """
			<StandardizerConfiguration><Actions>
			  <AddExplicitH/><AliasToGroup/><AliasToAtom/><Aromatize Type="loose"/><ClearIsotopes/>
			  <ClearStereo Type="Chirality"/><Clean Dim="2" Type="Full"/><Clean3D/>
			  <ConvertDoubleBonds Type="Crossed"/><ConvertPiMetalBonds/>
			  <ConvertToEnhancedStereo AbsStereo="true" DefaultNonAbsStereoGroup="or"/>
			  <ConvertWedgeInterpretation/>
			  <CreateGroup><GroupDefinition abbr="COOH">*C(=O)O</GroupDefinition></CreateGroup>
			  <Dearomatize/><DisconnectMetalAtoms/><Tautomerize/><Map/><MapReaction/><Unmap/>
			  <Mesomerize/><Neutralize/><RemoveAtomValues/><RemoveAttachedData/>
			  <RemoveExplicitH Charged="true" Valenceerror="true"/><RemoveStereoCareBox/>
			  <ReplaceAtoms From="Na" To="K"/><Expand Data="Salts"/>
			  <Sgroups Act="Expand" Exclude="Ph"/><Sgroups Act="Ungroup"/><Sgroups Act="Contract"/>
			  <StripSalts Keep="largest"><SaltDefinition ID="sodium" format="cxsmarts">[Na+]</SaltDefinition></StripSalts>
			  <Transformation ID="Nitro" Structure="[N:1](=[O:2])=[O:3]>>[N+:1](=[O:2])-[O-:3]" Exact="true"/>
			  <Removal Method="keepSmallest" Measure="molMass"/><RemoveRGroupDefinitions/>
			  <SetAbsoluteStereo/><RemoveAbsoluteStereo/><WedgeClean Groups="a,b"/>
			</Actions></StandardizerConfiguration>""";

	/**
	 * A new reader is made for every call over the UTF-8 bytes of the text. The call without a
	 * group argument reads every action.
	 */
	private static ConfigElement[] read(String xml) {
		return new StandardizerConfigurationReader(FACTORY, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).readConfiguration();
	}

	/**
	 * Writes into memory and decodes as UTF-8, so two writes can be compared as plain strings.
	 */
	private static String write(ConfigElement... elements) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new StandardizerConfigurationWriter(out).writeConfiguration(elements);
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Reduces each element to "SimpleName id name", so two arrays compare by kind, id and name in
	 * order without relying on any equals method of the elements.
	 */
	private static List<String> describe(ConfigElement[] elements) {
		return Arrays.stream(elements).map(e -> e.getClass().getSimpleName() + " " + e.getId() + " " + e.getName()).toList();
	}

	@Test
	void everyActionKindSurvivesWriteAndRead() throws IOException {
		ConfigElement[] first = read(ALL_ACTIONS);
		assertEquals(37, first.length);
		String written = write(first);
		ConfigElement[] second = read(written);

		assertEquals(describe(first), describe(second));
		// A second write must reproduce the first text exactly, so the written form is stable
		// after one round trip.
		assertEquals(written, write(second));
		assertTrue(second[12] instanceof CreateGroupElement group && group.getGroupData().containsKey("COOH"));
		assertTrue(second[23] instanceof RemoveExplicitHElement h && h.isCharged() && h.isValenceerror() && !h.isMapped());
		// The attribute is looked up under the lower-case key "to", although the XML wrote To.
		assertEquals("K", ((ReplaceAtomsElement) second[25]).getAction().getAttributes().get("to"));
		assertEquals("Salts", ((ExpandElement) second[26]).getCustomData());
		assertEquals(List.of(ExpandGroupsElement.class, UngroupElement.class, ContractGroupsElement.class),
				List.of(second[27].getClass(), second[28].getClass(), second[29].getClass()));
		assertEquals("Ph", ((ExpandGroupsElement) second[27]).getExclude());
		// The salt map holds just the one definition given in the XML.
		assertEquals(List.of("sodium"), List.copyOf(((StripSaltsElement) second[30]).getAction().getSalts().keySet()));
		TransformElement transform = (TransformElement) second[31];
		assertEquals("Nitro", transform.getName());
		// With Exact="true" the search type is expected to be 7; the legacy Reaction tag without
		// Exact gives 2.
		assertEquals(7, transform.getSearchOptions().getSearchType());
		// Compared with the first read rather than the literal, so only stability across write and
		// read is required.
		assertEquals(((TransformElement) first[31]).getStructure(), transform.getStructure());
		assertTrue(((ConvertToEnhancedStereoElement) second[10]).isAbsoluteStereo());
		// The comma-separated Groups attribute becomes the group array a, b.
		assertEquals(List.of("a", "b"), List.of(second[36].getGroups()));
	}

	@Test
	void legacyNamesAndFallbacksAreRead() {
		// The root tag here is lower case. Of the 17 action tags only 16 elements come back,
		// because Bogus is dropped.
		ConfigElement[] elements = read("""
				<standardizerconfiguration><Actions>
				  <Reaction ID="Dry" Structure="[OH2]>>"/><ImplH/><Hydrogenize/><Dehydrogenize/><UnmapReaction/>
				  <AbsoluteStereo Act="Clear"/><AbsoluteStereo Act="Set"/><Clean Dim="3"/>
				  <Removal Method="rgroups"/><Sgroups Act="Expand"/><Sgroups Act="Unknown"/>
				  <ExpandSgroups/><UngroupSgroups/><ContractSgroups/>
				  <ConvertDoubleBonds Type="Bent"/><Removal Method="keepMiddle" Measure="color"/><Bogus/>
				</Actions></standardizerconfiguration>""");

		// Mappings shown by this list: Reaction becomes a transform named after its ID, ImplH and
		// Dehydrogenize become RemoveExplicitH, Hydrogenize becomes AddExplicitH, UnmapReaction
		// becomes Unmap, the AbsoluteStereo actions become Remove or Set, Clean with Dim 3 becomes
		// Clean3D, and Sgroups with an unknown Act becomes Contract.
		assertEquals(List.of("TransformElement Transform Dry", "RemoveExplicitHElement RemoveExplicitH Remove Explicit Hydrogens",
				"BasicConfigElement AddExplicitH Add Explicit Hydrogens", "RemoveExplicitHElement RemoveExplicitH Remove Explicit Hydrogens",
				"BasicConfigElement Unmap Unmap", "RemoveAbsoluteStereoElement RemoveAbsoluteStereo Remove Absolute Stereo",
				"SetAbsoluteStereoElement SetAbsoluteStereo Set Absolute Stereo", "Clean3DElement Clean3D Clean 3D",
				"RemoveRGroupsElement RemoveRGroups Remove R-groups", "ExpandGroupsElement ExpandGroups Expand Groups",
				"ContractGroupsElement ContractGroups Contract Groups", "ExpandGroupsElement ExpandGroups Expand Groups",
				"UngroupElement Ungroup Ungroup", "ContractGroupsElement ContractGroups Contract Groups",
				"ConvertDoubleBondsElement ConvertDoubleBonds Convert Double Bonds", "RemoveFragmentElement RemoveFragment Remove Fragment"),
				describe(elements));
		assertEquals("[OH2]>>", ((TransformElement) elements[0]).getStructure());
		assertEquals(2, ((TransformElement) elements[0]).getSearchOptions().getSearchType());
		// The Bent type is read as Wiggly.
		assertEquals("Wiggly", ((ConvertDoubleBondsElement) elements[14]).getType());
		// A Removal with an unknown method and measure still yields a fragment-removal element,
		// left in its default state.
		assertTrue(elements[15].isDefault());
		// a file that is not well-formed is reported, not read as an empty configuration
		assertThrows(IllegalArgumentException.class, () -> read("<StandardizerConfiguration><Actions><Neutralize/></Actions>"));
	}

	@Test
	void groupFilterReadsOnlyTheGivenGroups() throws Exception {
		String xml = """
				<StandardizerConfiguration><Actions>
				  <Neutralize Groups="a"/><Tautomerize Groups="b,c"/><Mesomerize/><Aromatize Groups="c"/>
				</Actions></StandardizerConfiguration>""";
		// Only elements sharing a group with the filter are kept: Neutralize (a) and Mesomerize
		// (no groups) drop out, Tautomerize (b,c) and Aromatize (c) stay, and x matches nothing.
		ConfigElement[] elements = new StandardizerConfigurationReader(FACTORY, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				.readConfiguration(new String[] {"c", "x"});

		assertEquals(List.of("Tautomerize", "Aromatize"), Arrays.stream(elements).map(ConfigElement::getId).toList());
		// The writer puts out the ID and all of the element's groups, not only the one that
		// matched the filter.
		assertTrue(write(elements).contains("<Tautomerize ID=\"Tautomerize\" Groups=\"b,c\"/>"));

		// a clone has groups and tags of its own
		ConfigElement clone = elements[0].clone();
		// Changes are made to the clone only; the original's groups and tags must stay as read.
		clone.addGroup("d");
		clone.addTag("e");
		assertEquals(List.of("b", "c"), List.of(elements[0].getGroups()));
		assertFalse(elements[0].hasTag("e"));
	}

	@Test
	void catalogueEntriesGetBundleTextsAndPreconfiguredTransformsTheirStructure() throws Exception {
		Properties bundle = new Properties();
		// The properties file is the one the default configuration names as its bundle.
		try (InputStream in = getClass().getResourceAsStream(ConfigBuilderPanelFactory.defaultConfiguration().bundle())) {
			bundle.load(in);
		}
		int preconfigured = 0;
		for (Element entry : ConfigBuilderPanelFactory.defaultConfiguration().elementList()) {
			ConfigElement element = FACTORY.create(entry);
			assertEquals(entry.elementClass(), element.getClass());
			assertNotNull(bundle.getProperty(entry.id() + ".name"), entry.id());
			assertEquals(bundle.getProperty(entry.id() + ".name"), element.getName());
			assertNotNull(bundle.getProperty(entry.id() + ".tooltip"), entry.id());
			assertEquals(bundle.getProperty(entry.id() + ".tooltip"), element.getTooltip());
			// The entry's tag string is split on commas, trimmed and stripped of empty parts, so "
			// a, ,b" would have to give the tags a, b.
			assertEquals(Arrays.stream(entry.tags().split(",")).map(String::trim).filter(t -> !t.isEmpty()).toList(), List.of(element.getTags()));
			if (element instanceof PreconfiguredTransformElement transform) {
				preconfigured++;
				assertTrue(transform.isLocked() && transform.isValid(), entry.id());
				// Throws, and so fails the test, if a preconfigured structure does not parse as
				// cxsmarts.
				MolImporter.importMol(transform.getStructure(), "cxsmarts");
			}
		}
		// The number of preconfigured transforms the default catalogue is expected to hold.
		assertEquals(56, preconfigured);

		// written under its name, read back as a plain transform with the same structure
		PreconfiguredTransformElement water = (PreconfiguredTransformElement) FACTORY.create("removewater");
		TransformElement read = (TransformElement) read(write(water))[0];
		assertEquals("Remove Water", read.getName());
		assertEquals(water.getStructure(), read.getStructure());
		// After the round trip the transform is an ordinary editable one: it keeps the name and
		// structure but not the lock.
		assertFalse(read.isLocked());
	}
}
