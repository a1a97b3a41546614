/*
 * Reads an XML standardizer configuration from the stream held by the base class and turns each
 * element under the root's <Actions> child into a ConfigElement made by the injected factory.
 * readConfiguration parses the stream with DOCTYPEs and external entities switched off, then
 * passes the root to getConfigElements. getConfigElements walks the actions in document order,
 * applies the optional group filter through hasGroup, maps legacy action names, and picks a branch
 * by name to create and configure an element. Inline or file-based structures are loaded through
 * decodeMolecules or readMoleculeFile. Any exception that escapes the parse or the build becomes
 * an IllegalArgumentException, while an unrecognized action name is reported on standard error and
 * left out.
 */
package beldetia.alchemist.configbuilder.standardizer;

import beldetia.alchemist.configbuilder.AbstractConfigurationReader;
import beldetia.alchemist.configbuilder.ConfigElement;
import beldetia.alchemist.configbuilder.ConfigElementFactory;
import beldetia.alchemist.configbuilder.standardizer.configelements.AbstractSgroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.AromatizeElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.Clean2DElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.Clean3DElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ClearStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ContractGroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ConvertDoubleBondsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ConvertToEnhancedStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.CreateGroupElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ExpandElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ExpandGroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveAbsoluteStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveExplicitHElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveFragmentElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveRGroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ReplaceAtomsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.SetAbsoluteStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.StripSaltsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.TransformElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.UngroupElement;
import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.sss.search.MolSearchOptions;
import beldetia.standardizer.actions.ReplaceAtomsAction;
import beldetia.standardizer.advancedactions.StripSaltsAction;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * Only picks which element class or name to request from the factory and copies XML attributes
 * into it; the factory decides the concrete instances returned.
 */
@Deprecated
public class StandardizerConfigurationReader extends AbstractConfigurationReader {

  /**
   * Default for boolean attributes read through Boolean.parseBoolean, so a missing attribute reads
   * as false.
   */
  private final static String PROPERTY_VALUE_FALSE = "false";
  /**
   * Serves both as the Type default for 2D cleaning and as the value applied after setType rejects
   * the configured one.
   */
  private final static String PROPERTY_VALUE_PARTIAL = "Partial";
  /**
   * A non-empty value of this attribute is read as a file path and takes precedence over the
   * inline Templates attribute.
   */
  private final static String PROPERTY_KEY_TEMPLATE_FILE = "TemplateFile";
  private final static String PROPERTY_KEY_TYPE = "Type";
  
  /**
   * Every element is created through this factory, either by class or by the action name string.
   */
  private final ConfigElementFactory factory;

  /**
   * The stream goes to the base class and is only consumed later, when readConfiguration parses
   * it.
   */
  public StandardizerConfigurationReader(ConfigElementFactory factory, InputStream inputStream) {
    super(inputStream);
    this.factory = factory;
  }

  /**
   * Returns an empty list, not null, when the root is not a StandardizerConfiguration or has no
   * Actions child; otherwise the list keeps the document order of the actions.
   */
  protected List<ConfigElement> getConfigElements(final Element rootElement, final String[] groupFilter) {
    final List<ConfigElement> elementList = new ArrayList<ConfigElement>();
    // The root name is compared ignoring case; any other root yields an empty list rather than an
    // error.
    if ("StandardizerConfiguration".equalsIgnoreCase(rootElement.getName())) {                                 // is action configuration
      // Only the first Actions child is used.
      final Element actionsNode = (Element) rootElement.selectSingleNode("Actions");                           // get the <Actions>...</Actions> node
      if (actionsNode != null) {
        // nodeCount also counts text, whitespace and comment nodes, which is why each child is
        // checked for being an Element before use.
        final int size = actionsNode.nodeCount();
        for (int i = 0; i < size; i++) {
          if (actionsNode.node(i) instanceof Element) {
            // Stays null for an unrecognized name, and a null element is never added to the
            // result.
            ConfigElement configElement = null;
            final Element actionNode = (Element) actionsNode.node(i);
            String actionName = actionNode.getName();
            // A null filter keeps every action; otherwise the action's Groups attribute must share
            // at least one entry with the filter.
            if (groupFilter == null || hasGroup(actionNode, groupFilter)) {                        // has at least one group filter in actionNode group attributes
              // map legacy action names to their current equivalents
              if ("Reaction".equalsIgnoreCase(actionName)) {
                // Renaming happens before the dispatch below, so a legacy name reaches the branch
                // of its current name, e.g. "Reaction" is handled by the Transformation branch.
                actionName = "Transformation";
              } else if ("ImplH".equalsIgnoreCase(actionName)) {
                // Both "ImplH" and "Dehydrogenize" end up in the RemoveExplicitH branch.
                actionName = "RemoveExplicitH";
              } else if ("Hydrogenize".equalsIgnoreCase(actionName)) {
                actionName = "AddExplicitH";
              }  else if ("Dehydrogenize".equalsIgnoreCase(actionName)) {
                actionName = "RemoveExplicitH";
              } else if ("UnmapReaction".equalsIgnoreCase(actionName)) {
                actionName = "Unmap";
              }
              
              //absolute stereo
              if ("AbsoluteStereo".equalsIgnoreCase(actionName)) {
                // Only an Act of "Clear", in any case, removes absolute stereo; any other value,
                // including a missing one, sets it.
                final String act = actionNode.attributeValue("Act", "");
                if ("Clear".equalsIgnoreCase(act)) {
                  configElement = factory.create(RemoveAbsoluteStereoElement.class);
                } else {
                  configElement = factory.create(SetAbsoluteStereoElement.class);
                }
              }else if ("SetAbsoluteStereo".equalsIgnoreCase(actionName)) {
                configElement = factory.create(SetAbsoluteStereoElement.class);
              } else if ("RemoveAbsoluteStereo".equalsIgnoreCase(actionName)) {
                configElement = factory.create(RemoveAbsoluteStereoElement.class);
              } else if ("AliasToAtom".equalsIgnoreCase(actionName)) {
                // Created by name and cast. If the factory returns something that is not a
                // ConfigElement, the cast fails and the whole read fails.
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("AliasToGroup".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("Aromatize".equalsIgnoreCase(actionName)) {
                configElement = factory.create(AromatizeElement.class);
                final String type = actionNode.attributeValue("Type", "");
                // "beldetia", "basic" and "1" all select basic and "loose" selects loose; any
                // other Type leaves whatever type the factory-created element already has.
                if ("beldetia".equalsIgnoreCase(type) || "basic".equalsIgnoreCase(type) || "1".equals(type)) {
                  ((AromatizeElement) configElement).setType("basic");
                } else if ("loose".equalsIgnoreCase(type)) {
                  ((AromatizeElement) configElement).setType("loose");
                }
              } else if ("ClearIsotopes".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("ClearStereo".equalsIgnoreCase(actionName)) {
                // All three flags are cleared first so that only the listed options turn them on;
                // e.g. Type="Chirality, DoubleBond" enables tetrahedral and double bond but leaves
                // single up-or-down bonds off.
                configElement = factory.create(ClearStereoElement.class);
                ((ClearStereoElement)configElement).setTetrahedral(false);
                ((ClearStereoElement)configElement).setDoubleBond(false);
                ((ClearStereoElement)configElement).setSingleUpOrDownBond(false);
                // A missing Type means "All", which enables all three flags.
                String type = actionNode.attributeValue("Type", "All");
                // Tokens are trimmed before comparison; a token matching none of the names enables
                // nothing.
                String[] options = type.split(",");
                for (int j = 0; j < options.length; j++) {
                  if (options[j].trim().equalsIgnoreCase("all")||options[j].trim().equalsIgnoreCase("Chirality")) {
                    ((ClearStereoElement)configElement).setTetrahedral(true);
                  }
                  if (options[j].trim().equalsIgnoreCase("all")||options[j].trim().equalsIgnoreCase("DoubleBond")) {
                    ((ClearStereoElement)configElement).setDoubleBond(true);
                  }
                  if (options[j].trim().equalsIgnoreCase("all")||options[j].trim().equalsIgnoreCase("SingleUpOrDownBond")) {
                    ((ClearStereoElement)configElement).setSingleUpOrDownBond(true);
                  }
                }
              } else if ("Clean".equalsIgnoreCase(actionName)) {
                // Dim="3" picks 3D cleaning and ignores the other attributes; any other value, or
                // none, gives 2D cleaning.
                if (actionNode.attributeValue("Dim", "").equalsIgnoreCase("3")) {
                  configElement = factory.create(Clean3DElement.class);
                } else {
                  configElement = factory.create(Clean2DElement.class);
                  try {
                    // setType may reject the value with an IllegalArgumentException, in which case
                    // the message is printed and Partial is used instead.
                    String type = actionNode.attributeValue(PROPERTY_KEY_TYPE, PROPERTY_VALUE_PARTIAL);
                    ((Clean2DElement)configElement).setType(type);
                  } catch (IllegalArgumentException e) {
                    System.err.println(e.getMessage());
                    ((Clean2DElement)configElement).setType(PROPERTY_VALUE_PARTIAL);
                  }

                  // Templates are loaded based on the raw attribute, compared ignoring case, not
                  // on the type finally stored in the element.
                  if (actionNode.attributeValue(PROPERTY_KEY_TYPE, PROPERTY_VALUE_PARTIAL).equalsIgnoreCase("TemplateBased")) {
                    List<Molecule> moleculeList = null;
                    // A non-empty TemplateFile is read as a path; otherwise the Templates
                    // attribute is decoded inline in query mode, and unreadable inline data aborts
                    // the whole read.
                    if (!"".equals(actionNode.attributeValue(PROPERTY_KEY_TEMPLATE_FILE, ""))) {
                      // readMoleculeFile returns an empty list when the file cannot be read, so
                      // the element is then kept without any templates.
                      moleculeList = readMoleculeFile(actionNode.attributeValue(PROPERTY_KEY_TEMPLATE_FILE, ""));
                    } else {
                      moleculeList = decodeMolecules(actionNode.attributeValue("Templates", ""), true);
                    }

                    // decodeMolecules never returns null: data it cannot read fails the whole read.
                    if (moleculeList != null) {
                      for (int j = 0; j < moleculeList.size(); j++) {
                        ((Clean2DElement)configElement).addTemplateMolecule(moleculeList.get(j));
                      }
                    }
                  }
                }
              } else if ("Clean2D".equalsIgnoreCase(actionName)) {
                // Same handling as the 2D case of Clean, without the Dim check.
                configElement = factory.create(Clean2DElement.class);
                try {
                  String type = actionNode.attributeValue(PROPERTY_KEY_TYPE, PROPERTY_VALUE_PARTIAL);
                  ((Clean2DElement)configElement).setType(type);
                } catch (IllegalArgumentException e) {
                  System.err.println(e.getMessage());
                  ((Clean2DElement)configElement).setType(PROPERTY_VALUE_PARTIAL);
                }

                if (actionNode.attributeValue(PROPERTY_KEY_TYPE, PROPERTY_VALUE_PARTIAL).equalsIgnoreCase("TemplateBased")) {
                  List<Molecule> moleculeList = null;
                  if (!"".equals(actionNode.attributeValue(PROPERTY_KEY_TEMPLATE_FILE, ""))) {
                    moleculeList = readMoleculeFile(actionNode.attributeValue(PROPERTY_KEY_TEMPLATE_FILE, ""));
                  } else {
                    moleculeList = decodeMolecules(actionNode.attributeValue("Templates", ""), true);
                  }

                  if (moleculeList != null) {
                    for (int j = 0; j < moleculeList.size(); j++) {
                      ((Clean2DElement)configElement).addTemplateMolecule(moleculeList.get(j));
                    }
                  }
                }
              } else if ("Clean3D".equalsIgnoreCase(actionName)) {
                configElement = factory.create(Clean3DElement.class);
              } else if ("ConvertDoubleBonds".equalsIgnoreCase(actionName)) {
                configElement = factory.create(ConvertDoubleBondsElement.class);
                // Type defaults to "Wiggly", and a value rejected by setType is printed and
                // replaced by "Wiggly".
                String type = actionNode.attributeValue(PROPERTY_KEY_TYPE, "Wiggly");
                try {
                  ((ConvertDoubleBondsElement)configElement).setType(type);
                } catch (IllegalArgumentException e) {
                  System.err.println(e.getMessage());
                  ((ConvertDoubleBondsElement)configElement).setType("Wiggly");
                }
              } else if ("ConvertPiMetalBonds".equalsIgnoreCase(actionName)) {
                  configElement = (ConfigElement) factory.create(actionName);
              } else if ("ConvertToEnhancedStereo".equalsIgnoreCase(actionName)) {
                configElement = factory.create(ConvertToEnhancedStereoElement.class);
                // Boolean.parseBoolean gives true only for "true" in any case; any other text
                // turns absolute stereo off.
                String absStereo = actionNode.attributeValue("AbsStereo", PROPERTY_VALUE_FALSE);
                if (Boolean.parseBoolean(absStereo)) {
                  ((ConvertToEnhancedStereoElement) configElement).setAbsoluteStereo(true);
                } else {
                  ((ConvertToEnhancedStereoElement) configElement).setAbsoluteStereo(false);
                }
                // Defaults to "and"; a value rejected by the setter is printed and replaced by
                // "and".
                String defaultNonAbsStereoGroup = actionNode.attributeValue("DefaultNonAbsStereoGroup", "and");
                try {
                  ((ConvertToEnhancedStereoElement) configElement).setDefaultNonAbsoluteStereoGroup(defaultNonAbsStereoGroup);
                } catch (IllegalArgumentException e) {
                  System.err.println(e.getMessage());
                  ((ConvertToEnhancedStereoElement) configElement).setDefaultNonAbsoluteStereoGroup("and");
                }

              } else if ("ConvertWedgeInterpretation".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("CreateGroup".equalsIgnoreCase(actionName)) {
                configElement = factory.create(CreateGroupElement.class);
                // Each GroupDefinition child supplies an abbreviation in its abbr attribute and a
                // structure as its text, imported in the "abbrevgroup" format.
                for (Node nodeDefinition : actionNode.selectNodes("GroupDefinition")) {
                  final Element definition = (Element) nodeDefinition;
                  final String abbr = definition.attributeValue("abbr", "");
                  // getText does not trim, so whitespace-only text passes the emptiness check
                  // below and goes to import.
                  final String struct = definition.getText();
                  // A definition with an empty abbr or empty text is skipped, and one whose
                  // structure fails to import is dropped without a message.
                  if (!"".equals(abbr) && !"".equals(struct)) {
                    try {
                      ((CreateGroupElement)configElement).addGroupData(abbr, MolImporter.importMol(struct, "abbrevgroup"));
                    } catch (MolFormatException e) {
                    }
                  }
                }
              } else if ("Dearomatize".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("DisconnectMetalAtoms".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("Tautomerize".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              // Reaction
              } else if ("Map".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("MapReaction".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("Unmap".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("Mesomerize".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("Neutralize".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("RemoveAtomValues".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("RemoveAttachedData".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("RemoveExplicitH".equalsIgnoreCase(actionName)) {
                // Each flag comes from its own attribute, matched with exact case; a missing
                // attribute or any value other than "true" leaves the flag false.
                configElement = factory.create(RemoveExplicitHElement.class);
                ((RemoveExplicitHElement) configElement).setCharged(Boolean.parseBoolean(actionNode.attributeValue("Charged", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setIsotopic(Boolean.parseBoolean(actionNode.attributeValue("Isotopic", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setLonely(Boolean.parseBoolean(actionNode.attributeValue("Lonely", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setMapped(Boolean.parseBoolean(actionNode.attributeValue("Mapped", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setRadical(Boolean.parseBoolean(actionNode.attributeValue("Radical", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setWedged(Boolean.parseBoolean(actionNode.attributeValue("Wedged", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setHconnected(Boolean.parseBoolean(actionNode.attributeValue("Hconnected", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setPolymerendgroup(Boolean.parseBoolean(actionNode.attributeValue("Polymerendgroup", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setSgroupend(Boolean.parseBoolean(actionNode.attributeValue("Sgroupend", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setSgroup(Boolean.parseBoolean(actionNode.attributeValue("Sgroup", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setBridgehead(Boolean.parseBoolean(actionNode.attributeValue("Bridgehead", PROPERTY_VALUE_FALSE)));
                ((RemoveExplicitHElement) configElement).setValenceerror(Boolean.parseBoolean(actionNode.attributeValue("Valenceerror", PROPERTY_VALUE_FALSE)));
              } else if ("RemoveStereoCareBox".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("ReplaceAtoms".equalsIgnoreCase(actionName)) {
                // The cast below requires the factory to return a ReplaceAtomsElement for this
                // name; otherwise a ClassCastException aborts the whole read.
                configElement = (ConfigElement) factory.create(actionName);
                // Every attribute of the action, including Groups, is passed on with its name
                // lowercased, e.g. Groups becomes the key "groups".
                final Map<String, String> map = new HashMap<String, String>();
                for(final Attribute attr : actionNode.attributes()) {
                  // Two attributes whose names differ only in case map to one key, and the later
                  // one in attribute order wins.
                  map.put(attr.getName().toLowerCase(), attr.getValue());
                }
                ((ReplaceAtomsElement)configElement).setAction(new ReplaceAtomsAction(map));
              } else if ("Expand".equalsIgnoreCase(actionName)) {
                configElement = factory.create(ExpandElement.class);
                // The default "Stoichiometry", in any case, means no custom data; any other value
                // is stored as custom data.
                final String data = actionNode.attributeValue("Data", "Stoichiometry");
                if (data.equalsIgnoreCase("Stoichiometry")) {
                  ((ExpandElement)configElement).setCustom(false);
                } else {
                  ((ExpandElement)configElement).setCustom(true);
                  ((ExpandElement)configElement).setCustomData(data);
                }
              } else if ("Sgroups".equalsIgnoreCase(actionName)) {
                // Act selects Expand or Ungroup, and any other value, including a missing one,
                // selects Contract; Exclude is applied to all three through their common
                // supertype.
                final String act = actionNode.attributeValue("Act", "Contract");
                final String exclude = actionNode.attributeValue("Exclude", "");
                if ("Expand".equalsIgnoreCase(act)) {
                  configElement = factory.create(ExpandGroupsElement.class);
                } else if ("Ungroup".equalsIgnoreCase(act)) {
                  configElement = factory.create(UngroupElement.class);
                } else {
                  configElement = factory.create(ContractGroupsElement.class);
                }
                ((AbstractSgroupsElement)configElement).setExclude(exclude);
              } else if ("ExpandSgroups".equalsIgnoreCase(actionName)) {
                // The fixed-name variants here and below create the same elements as the Sgroups
                // branch but never set Exclude.
                configElement = factory.create(ExpandGroupsElement.class);
              } else if ("UngroupSgroups".equalsIgnoreCase(actionName)) {
                configElement = factory.create(UngroupElement.class);
              } else if ("ContractSgroups".equalsIgnoreCase(actionName)) {
                configElement = factory.create(ContractGroupsElement.class);
              } else if ("AddExplicitH".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else if ("StripSalts".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
                // Attributes are copied with lowercased names, as for ReplaceAtoms, before the
                // salt definitions are added.
                final Map<String, String> map = new HashMap<String, String>();
                for(final Attribute attr : actionNode.attributes()) {
                  map.put(attr.getName().toLowerCase(), attr.getValue());
                }
                // The action is built from the attributes first; salts are then added to it and it
                // is attached to the element only after the loop.
                final StripSaltsAction action = new StripSaltsAction(map);
                for (Node nodeDefinition : actionNode.selectNodes("SaltDefinition")) {
                  final Element definition = (Element) nodeDefinition;
                  final String id = definition.attributeValue("ID", "");
                  // Each SaltDefinition is imported in its format attribute, which defaults to
                  // "cxsmarts".
                  final String format = definition.attributeValue("format", "cxsmarts");
                  final String struct = definition.getText();
                  // A definition with an empty ID or empty text is skipped, and one whose
                  // structure fails to import is dropped without a message.
                  if (!"".equals(id) && !"".equals(struct)) {
                    try {
                      action.addSalt(id, MolImporter.importMol(struct, format));
                    } catch (MolFormatException e) {
                    }
                  }
                  
                }
                ((StripSaltsElement)configElement).setAction(action);
              } else if ("Transformation".equalsIgnoreCase(actionName)) {
        		// Also reached by the legacy "Reaction" name.
        		MolSearchOptions searchOptions;	  
      	      	configElement = factory.create(TransformElement.class);
		            // A null default tells a missing attribute apart from an empty one; an empty
		            // string is still passed to setOptions.
		            String strOpts = actionNode.attributeValue("SearchOptions", null);
		     	    // Exact picks the constructor argument of the options; a SearchOptions string,
		     	    // when present, is applied on top of that base.
		     	    if (Boolean.parseBoolean(actionNode.attributeValue("Exact", PROPERTY_VALUE_FALSE))) {
		                searchOptions = new MolSearchOptions(7);
		     	    } else {
		          	    searchOptions = new MolSearchOptions(2);
		      	    }
		     	    if (strOpts != null) {
		          		searchOptions.setOptions(strOpts);
		     	    } 
		            ((TransformElement)configElement).setSearchOptions(searchOptions);
		            // The element name comes from ID, or "Transform" when ID is missing.
		            configElement.setName(actionNode.attributeValue("ID", "Transform"));
		            List<Molecule> moleculeList = null;
		            // Type="Path" reads Structure as a file path; otherwise Structure is decoded
		            // inline in query mode, and unreadable inline data aborts the whole read.
		            if (actionNode.attributeValue("Type", "").equalsIgnoreCase("Path")) {
		              moleculeList = readMoleculeFile(actionNode.attributeValue("Structure", ""));
		            } else {
		              moleculeList = decodeMolecules(actionNode.attributeValue("Structure", ""), true);
		            }
		            // Only the first molecule is used, exported as "cxsmarts:+c"; if export fails
		            // the message is printed, the structure stays unset and the element is still
		            // added.
		            if ((moleculeList != null) && !moleculeList.isEmpty()) {
		                try {
		              	    ((TransformElement)configElement).setStructure(MolExporter.exportToFormat(moleculeList.get(0), "cxsmarts:+c"));
		                } catch (IOException e) {
		              	    System.err.println("Molecule can not be exported for transform action: " + e.getMessage());
		                }
		            }
              } else if ("Removal".equalsIgnoreCase(actionName)) {
                // Method "rgroups", in any case, removes R-group definitions; any other method
                // removes fragments, and a missing Method defaults to keepLargest.
                if (actionNode.attributeValue("Method", "keepLargest").equalsIgnoreCase("rgroups")) {
                  configElement = factory.create(RemoveRGroupsElement.class);
                } else {
                  configElement = factory.create(RemoveFragmentElement.class);
                  // Method and measure values rejected by the setters are printed and replaced by
                  // keepLargest and atomCount.
                  final String method = actionNode.attributeValue("Method", "keepLargest");
                  try {
                    ((RemoveFragmentElement)configElement).setMethod(method);
                  } catch (IllegalArgumentException e) {
                    System.err.println(e.getMessage());
                    ((RemoveFragmentElement)configElement).setMethod("keepLargest");
                  }
                  final String measure = actionNode.attributeValue("Measure", "atomCount");
                  try {
                    ((RemoveFragmentElement)configElement).setMeasure(measure);
                  } catch (IllegalArgumentException e) {
                    System.err.println(e.getMessage());
                    ((RemoveFragmentElement)configElement).setMeasure("atomCount");
                  }
                }
              } else if ("RemoveRGroupDefinitions".equalsIgnoreCase(actionName)) {
                // Same as the rgroups case of Removal.
                configElement = factory.create(RemoveRGroupsElement.class);
              } else if ("RemoveFragment".equalsIgnoreCase(actionName)) {
                // Same configuration as the fragment case of Removal, with the same defaults and
                // fallbacks.
                configElement = factory.create(RemoveFragmentElement.class);
                final String method = actionNode.attributeValue("Method", "keepLargest");
                try {
                  ((RemoveFragmentElement) configElement).setMethod(method);
                } catch (IllegalArgumentException e) {
                  System.err.println(e.getMessage());
                  ((RemoveFragmentElement) configElement).setMethod("keepLargest");
                }
                final String measure = actionNode.attributeValue("Measure", "atomCount");
                try {
                  ((RemoveFragmentElement) configElement).setMeasure(measure);
                } catch (IllegalArgumentException e) {
                  System.err.println(e.getMessage());
                  ((RemoveFragmentElement) configElement).setMeasure("atomCount");
                }
              } else if ("WedgeClean".equalsIgnoreCase(actionName)) {
                configElement = (ConfigElement) factory.create(actionName);
              } else {
                // configElement stays null, so the action is left out of the result.
                System.err.println("Unknown element: " + actionName);
              }
              // group attributes of actionNode
              if (configElement != null) {
                // Not trimmed: Groups="a, b" adds "a" and " b". A missing attribute splits to a
                // single empty string, which the length check below turns into no groups.
                final String[] groups = actionNode.attributeValue("Groups", "").split(",");
                if (groups[0].length() > 0) {
                  for (int j = 0; j < groups.length; j++) {
                    configElement.addGroup(groups[j]);
                  }
                }
                // Adding after the groups keeps the list in document order with each element fully
                // configured.
                elementList.add(configElement);
              }
            }
          }
        }
      }
    }
    return elementList;
  }
  
  /**
   * returns true if "Groups" actionNode attribute contains at least one of the groupFilter array elements
   */
  private boolean hasGroup(final Element element, final String[] groupFilter) {
    // The Groups value is split on commas without trimming, and each part must match a filter
    // entry exactly, including case.
    final String[] groups = element.attributeValue("Groups", "").split(",");
    // Sorts the caller's array in place, as binarySearch needs; it is sorted again for every
    // action checked. A missing Groups attribute only matches a filter that contains an empty
    // string.
    Arrays.sort(groupFilter);
    for (int i = 0; i < groups.length; i++) {
      if (Arrays.binarySearch(groupFilter, groups[i]) >= 0) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Reads every molecule from the file at the path in order; on an IOException the partly read
   * molecules are dropped and an empty list is returned, never null.
   */
  private List<Molecule> readMoleculeFile(final String path) {
    final List<Molecule> list = new ArrayList<Molecule>();
    try (final MolImporter importer = new MolImporter(path)) {
      Molecule mol;
      // read returns null once the file is exhausted, which ends the loop; the importer is closed
      // by the try-with-resources.
      while ((mol = importer.read()) != null) {
        list.add(mol);
      }
    } catch (IOException e) {
      list.clear();
    }
    return list;
  }
  
  /**
   * Attributes hold multi-line formats on one line by writing a literal backslash followed by "n".
   * Each such pair becomes a real newline before import, e.g. "a\nb" becomes two lines.
   * @throws IllegalArgumentException if the data cannot be read
   */
  private List<Molecule> decodeMolecules(final String data, final boolean queryMode) {
    List<Molecule> list = null;
    // The regex "\\\\n" matches a backslash followed by n; the bytes use the platform default
    // charset.
    try (final MolImporter importer = new MolImporter(new ByteArrayInputStream(data.replaceAll("\\\\n", "\n").getBytes()));) {
      // Query mode is set before any document is read, so it applies to every structure in the
      // data.
      importer.setQueryMode(queryMode);
      list = new ArrayList<Molecule>();
      MDocument doc;
      // Each document contributes its primary molecule; any exception while reading or closing is
      // wrapped as an IllegalArgumentException.
      while ((doc = importer.nextDoc())!=null) {
        list.add(doc.getPrimaryMolecule());
      }
    } catch (Exception e) {
      throw new IllegalArgumentException("Structures cannot be read: " + e.getMessage(), e);
    }
    return list;
  }
  
  /**
   * @return ConfigElement[] of all config elements in the opened configuration. Cannot be null, only a zero length array.
   * @throws IllegalArgumentException if the XML cannot be read or an action cannot be built from it
   */
  @Override
  public ConfigElement[] readConfiguration(final String[] groupFilter) {
    // The result holds elements only when the whole parse and build succeed.
    List<ConfigElement> elementList = new ArrayList<ConfigElement>();
    try {
      final SAXReader reader = new SAXReader();
      // Rejecting DOCTYPE declarations and external entities makes a document that declares them
      // fail to parse, and that failure is wrapped below.
      reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Consumes the stream given to the constructor.
      Document document = reader.read(inputStream);                                        // read the configuration
      elementList = getConfigElements(document.getRootElement(), groupFilter); 
    } catch (Exception e) {
      // Wraps every failure, including IllegalArgumentException from decodeMolecules and
      // ClassCastException from a mismatched factory result, so callers see one exception type.
      throw new IllegalArgumentException("The configuration cannot be read: " + e.getMessage(), e);
    }
    // Turns an empty list into a zero-length array, never null.
    return elementList.toArray(new ConfigElement[elementList.size()]);
  }

  @Override
  public ConfigElement[] readConfiguration() {
    // A null filter keeps every action whatever its Groups attribute.
    return readConfiguration(null);
  }

}
