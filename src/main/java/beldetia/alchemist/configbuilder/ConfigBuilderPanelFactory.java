/*
 * Builds the default standardizer configuration and a panel preloaded with it.
 * defaultConfiguration pairs a properties resource path with a fixed list of Element descriptors,
 * each naming an action by id and optionally giving a tag string, a config element class and an
 * editor class. createStandardizerPanel wraps that configuration together with a new
 * AlchemistProfile and attaches a MarvinLicenseSupport before handing the panel back.
 * preconfTransform is shorthand for the one descriptor shape that every preset transform shares,
 * so only the id and tags differ between presets.
 */
package beldetia.alchemist.configbuilder;

import beldetia.alchemist.AlchemistProfile;
import beldetia.alchemist.configbuilder.configuration.Configuration;
import beldetia.alchemist.configbuilder.configuration.Element;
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
import beldetia.alchemist.configbuilder.standardizer.configelements.PreconfiguredTransformElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveAbsoluteStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveExplicitHElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveFragmentElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.RemoveRGroupsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.ReplaceAtomsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.SetAbsoluteStereoElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.StripSaltsElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.TransformElement;
import beldetia.alchemist.configbuilder.standardizer.configelements.UngroupElement;
import beldetia.alchemist.configbuilder.standardizer.editors.AromatizeElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.Clean2DElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.ClearStereoElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.ConvertDoubleBondsElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.ConvertToEnhancedStereoElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.CreateGroupElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.ExpandElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.RemoveExplicitHElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.RemoveFragmentElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.ReplaceAtomsElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.SgroupsElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.StripSaltsElementEditor;
import beldetia.alchemist.configbuilder.standardizer.editors.TransformElementEditor;

import java.util.List;

/**
 * Marking the class deprecated makes the compiler warn wherever non-deprecated code refers to it,
 * including calls to either factory method.
 */
@Deprecated
public class ConfigBuilderPanelFactory {

    /**
     * Each call returns a new panel. The license support is attached before the return, so a
     * caller never sees the panel without it.
     */
    public static ConfigBuilderPanel createStandardizerPanel() {
        // The panel receives a fresh Configuration from defaultConfiguration and a fresh
        // AlchemistProfile, so two panels made here share neither object and changes made through
        // one panel do not reach the other.
        ConfigBuilderPanel panel = new ConfigBuilderPanel(defaultConfiguration(), new AlchemistProfile());
        panel.setLicenseSupport(new MarvinLicenseSupport());
        return panel;
    }

    /**
     * Public so the default configuration can be obtained without building a panel. Every call
     * constructs a new Configuration and new Element objects. List.of gives an unmodifiable list
     * that rejects null entries, so a null placed among the entries below would throw
     * NullPointerException each time this method runs.
     */
    public static Configuration defaultConfiguration() {
        // Entries use five constructor shapes: id only ("AddExplicitH"), id and tags
        // ("AliasToGroup", "Data"), id with element and editor class ("Aromatize"), id, tags and
        // element class ("Clean3D", "Clean", no editor), and all four ("Clean2D", "Clean",
        // Clean2DElement, Clean2DElementEditor). ContractGroups, ExpandGroups and Ungroup each
        // have their own element class but share SgroupsElementEditor. Preset transforms use one
        // of two tag strings, "Transform, Solvent Removal Transform" or "Transform, Mesomer
        // Transform", whereas the plain "Transform" entry carries the tag "Transform" alone and
        // the element class TransformElement.
        return new Configuration(
            "/beldetia/alchemist/configbuilder/standardizer/StandardizerConfiguration.properties",
            List.of(
                new Element("AddExplicitH"),
                new Element("AliasToGroup", "Data"),
                new Element("AliasToAtom", "Data"),
                new Element("Aromatize", AromatizeElement.class, AromatizeElementEditor.class),
                new Element("Clean2D", "Clean", Clean2DElement.class, Clean2DElementEditor.class),
                new Element("Clean3D", "Clean", Clean3DElement.class),
                new Element("ContractGroups", "Group", ContractGroupsElement.class, SgroupsElementEditor.class),
                new Element("ClearIsotopes"),
                new Element("ClearStereo", "Stereo", ClearStereoElement.class, ClearStereoElementEditor.class),
                new Element("ConvertDoubleBonds", ConvertDoubleBondsElement.class, ConvertDoubleBondsElementEditor.class),
                new Element("ConvertPiMetalBonds"),
                new Element("ConvertToEnhancedStereo", "Stereo", ConvertToEnhancedStereoElement.class, ConvertToEnhancedStereoElementEditor.class),
                new Element("ConvertWedgeInterpretation", "Stereo"),
                new Element("CreateGroup", "Group", CreateGroupElement.class, CreateGroupElementEditor.class),
                new Element("Dearomatize"),
                new Element("DisconnectMetalAtoms"),
                new Element("Expand", "Data", ExpandElement.class, ExpandElementEditor.class),
                new Element("ExpandGroups", "Group", ExpandGroupsElement.class, SgroupsElementEditor.class),
                new Element("Map"),
                new Element("MapReaction", "Reaction"),
                new Element("Mesomerize"),
                new Element("Neutralize"),
                preconfTransform("RemoveHeptane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemovetButanol", "Transform, Solvent Removal Transform"),
                preconfTransform("Remove2Butanone", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveCyclohexane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveCycloheptane", "Transform, Solvent Removal Transform"),
                preconfTransform("Remove12Dichloroethane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveDiisopropylEther", "Transform, Solvent Removal Transform"),
                preconfTransform("Remove12Dimethoxyethane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveNNDimethylacetamide", "Transform, Solvent Removal Transform"),
                preconfTransform("Remove14Dioxane", "Transform, Solvent Removal Transform"),
                preconfTransform("Remove1Methyl2pyrrolidinone", "Transform, Solvent Removal Transform"),
                preconfTransform("RemovetButylMethylEther", "Transform, Solvent Removal Transform"),
                preconfTransform("RemovePyridine", "Transform, Solvent Removal Transform"),
                new Element("RemoveStereoCareBox", "Stereo"),
                preconfTransform("RemoveXylene", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveWater", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveMethanol", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveEthanol", "Transform, Solvent Removal Transform"),
                preconfTransform("RemovePropanol", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveIsopropanol", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveButanol", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveAceticAcid", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveFormicAcid", "Transform, Solvent Removal Transform"),
                preconfTransform("RemovePentane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveHexane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveBenzene", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveToluene", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveDiethylEther", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveChloroform", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveEthylAcetate", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveDicholormethane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveAcetone", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveAcetonitrile", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveDimethylFormamide", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveDimethylSulfoxide", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveTetrahydrofurane", "Transform, Solvent Removal Transform"),
                preconfTransform("RemoveDioxane", "Transform, Solvent Removal Transform"),
                new Element("RemoveAbsoluteStereo", "Stereo", RemoveAbsoluteStereoElement.class),
                new Element("RemoveAtomValues", "Data"),
                new Element("RemoveAttachedData", "Data"),
                new Element("RemoveFragment", RemoveFragmentElement.class, RemoveFragmentElementEditor.class),
                new Element("RemoveExplicitH", RemoveExplicitHElement.class, RemoveExplicitHElementEditor.class),
                new Element("RemoveRGroups", "Group", RemoveRGroupsElement.class),
                new Element("ReplaceAtoms", ReplaceAtomsElement.class, ReplaceAtomsElementEditor.class),
                new Element("SetAbsoluteStereo", "Stereo", SetAbsoluteStereoElement.class),
                new Element("StripSalts", StripSaltsElement.class, StripSaltsElementEditor.class),
                new Element("Tautomerize"),
                new Element("Transform", "Transform", TransformElement.class, TransformElementEditor.class),
                preconfTransform("TransformNitroso", "Transform, Mesomer Transform"),
                preconfTransform("TransformNitro", "Transform, Mesomer Transform"),
                preconfTransform("TransformTertiaryNOxide", "Transform, Mesomer Transform"),
                preconfTransform("TransformAromaticNOxide", "Transform, Mesomer Transform"),
                preconfTransform("TransformNitroneNitronate", "Transform, Mesomer Transform"),
                preconfTransform("TransformIminium", "Transform, Mesomer Transform"),
                preconfTransform("TransformNitrilium", "Transform, Mesomer Transform"),
                preconfTransform("TransformDiazonium", "Transform, Mesomer Transform"),
                preconfTransform("TransformDiazo", "Transform, Mesomer Transform"),
                preconfTransform("TransformAzide", "Transform, Mesomer Transform"),
                preconfTransform("TransformIsocyanate", "Transform, Mesomer Transform"),
                preconfTransform("TransformSulfon", "Transform, Mesomer Transform"),
                preconfTransform("TransformSulfine", "Transform, Mesomer Transform"),
                preconfTransform("TransformSulfoniumYlide", "Transform, Mesomer Transform"),
                preconfTransform("TransformSulfoxide", "Transform, Mesomer Transform"),
                preconfTransform("TransformSulfoxoniumYlide", "Transform, Mesomer Transform"),
                preconfTransform("TransformPhosphonic", "Transform, Mesomer Transform"),
                preconfTransform("TransformPhosphoniumYlide", "Transform, Mesomer Transform"),
                preconfTransform("TransformSelenite", "Transform, Mesomer Transform"),
                preconfTransform("TransformSilicate", "Transform, Mesomer Transform"),
                new Element("Ungroup", "Group", UngroupElement.class, SgroupsElementEditor.class),
                new Element("Unmap", "Reaction"),
                new Element("WedgeClean", "Clean")
            )
        );
    }

    /**
     * Every preset pairs PreconfiguredTransformElement with TransformElementEditor, the same
     * editor class the plain "Transform" entry uses. A preset therefore differs from that entry
     * only in its element class, its id and its tag string. Adding another preset takes one more
     * preconfTransform call in the list above with a new id and one of the two tag strings used
     * there.
     */
    private static Element preconfTransform(String id, String tags) {
        return new Element(id, tags, PreconfiguredTransformElement.class, TransformElementEditor.class);
    }
}
