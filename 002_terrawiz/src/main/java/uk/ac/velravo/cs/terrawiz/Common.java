package uk.ac.velravo.cs.terrawiz;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JCheckBox;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSParser;
import org.w3c.dom.ls.LSSerializer;

/**
 * A simple static class containing common constants and methods used in the task class
 * for the Terrawiz program.
 *
 * @version 1.0 (6th April 2009)
 */
public class Common {

	public static final String programVersion = "1.0 (6th April 2009)";
	/**
	 * The RGB components are in the range 0 to 255.
	 */
	public static final Color versionColour = new Color(0, 170, 204);
	public static final int bannerTime = 2000;
	public static final int startupWidth = 600;
	public static final int startupHeight = 300;
	public static final int initWidth = 400;
	public static final int initHeight = 350;
	public static final int beginnerWidth = 400;
	public static final int beginnerHeight = 350;
	public static final int frameWidth = 450;
	public static final int frameHeight = 500;
	public static final int tabWidth = 430;
	public static final int tabHeight = 430;
	public static final int helpWidth = 500;
	public static final int helpHeight = 500;
	public static final String initTitle = "First Time Language & Mode setting";
	public static final String iconPath = "res/icon.png";
	public static final String settingsFile = "/.terrawiz.xml";
	public static final String terragenTemplate = "res/terragen.xml";
	/* The web site which contains the XSD schema file for the TGW file */
	public static final String wizardURL = "http://schemas.example/terragen_wizard.xsd";
	/**
	 * Both state pairs use 0 and 1. A fileState value cannot be told apart from a fileCategory
	 * value, so each constant must be used only with its own field.
	 */
	public static final int createdFile = 0, openedFile = 1;
	public static final int tgwfile = 0, tgdfile = 1;
	/**
	 * These three fields are static and mutable, so every part of the program shares one
	 * current-file state.
	 */
	public static int fileState = createdFile;
	public static int fileCategory = tgwfile;
	public static boolean fileChanged = false;

	/* Some common Terragen values for lakes, fractals, clouds and so on */
	public static final int tgdLakeLevel1 = 10, tgdLakeLevel2 = 300, tgdLakeRadius1 = 50000,
			tgdLakeRadius2 = 100000, tgdLakeScale1 = 5, tgdLakeScale2 = 80;
	/**
	 * tgdLakeRoughness1 (0.02) equals the roughness written on a new water_shader, and
	 * tgdLakeRadius2 (100000) equals a new lake's max_radius.
	 */
	public static final double tgdLakeRoughness1 = 0.02, tgdLakeRoughness2 = 0.3;
	public static final double tgdLakeReflec1 = 0.05, tgdLakeReflec2 = 0.8; 
	public static final int tgdMountainRoughness1 = 20000, tgdMountainRoughness2 = 1000;
	public static final double tgdMountainFlat1 = 0.002, tgdMountainFlat2 = 0.2;
	/**
	 * Skin values use the same three space-separated numbers as the colour attributes written
	 * below, such as "1 1 1".
	 */
	public static final String tgdSurfaceSkin1 = "1 1 1", tgdSurfaceSkin2 = "0.0236995 0.18125 0.00057709";
	/**
	 * Each minimum altitude is below its matching maximum: 100 against 800, and 400 against 1000.
	 * tgdSurfaceMaxAlt2 (1000) equals a new surface layer's maximum_altitude.
	 */
	public static final int tgdSurfaceMaxAlt1 = 800, tgdSurfaceMaxAlt2 = 1000,
			tgdSurfaceMinAlt1 = 100, tgdSurfaceMinAlt2 = 400;
	public static final String tgdCloudCategory1 = "Altocumulus layer 01";
	public static final int tgdCloudCategory1_3 = 1;
	/**
	 * These category-1 values equal defaults that enableTGDCloudNodes writes: quality 0.289898,
	 * number_of_samples 6, lead-in_scale 20000, noise_octaves 13 and roughness 1.75. The name
	 * "Altocumulus layer 01" also matches.
	 */
	public static final double tgdCloudCategory1_4 = 0.289898;
	public static final int tgdCloudCategory1_5 = 6, tgdCloudCategory1_6 = 150,
			tgdCloudCategory1_7 = 20000, tgdCloudCategory1_8 = 13;
	public static final double tgdCloudCategory1_9 = 1.75;
	public static final int tgdCloudCategory1_10 = 2;
	public static final double tgdCloudCategory1_11 = 0.5;
	public static final int tgdCloudCategory1_12 = 1;
	public static final String tgdCloudCategory2 = "Cirrus layer 01";
	public static final int tgdCloudCategory2_3 = 0;
	public static final double tgdCloudCategory2_4 = 0.510478;
	public static final int tgdCloudCategory2_5 = 5, tgdCloudCategory2_6 = 20000,
			tgdCloudCategory2_7 = 50000, tgdCloudCategory2_8 = 14;
	public static final double tgdCloudCategory2_9 = 1.5;
	public static final int tgdCloudCategory2_10 = 1;
	public static final double tgdCloudCategory2_11 = 1.0;
	public static final int tgdCloudCategory2_12 = 0;
	public static final String tgdCloudColor1 = "1 1 1", tgdCloudColor2 = "0.2 0.2 0.2";
	public static final int tgdCloudAlt1 = 2000, tgdCloudAlt2 = 5000, tgdCloudDepth1 = 100,
			tgdCloudDepth2 = 200;
	/**
	 * tgdCloudDensity1 (0.01) equals the cloud_density written on a new cloud layer.
	 */
	public static final double tgdCloudDensity1 = 0.01, tgdCloudDensity2 = 0.07;
	public static final int tgdLightingHead1 = 90, tgdLightingHead2 = 180, tgdLightingHead3 = 270,
			tgdLightingHead4 = 360, tgdLightingElevation1 = 10, tgdLightingElevation2 = 50,
			tgdLightingElevation3 = 90;
	/**
	 * The two views differ only in the middle component, 1000 against 5000. The middle component
	 * of each heading (90, 180, 270, 360) equals tgdLightingHead1 to tgdLightingHead4.
	 */
	public static final String tgdCameraView1 = "0 1000 -1300", tgdCameraView2 = "0 5000 -1300",
			tgdCameraHeading1 = "-20 90 0", tgdCameraHeading2 = "-20 180 0",
			tgdCameraHeading3 = "-20 270 0", tgdCameraHeading4 = "-20 360 0";

	public static final String tgwLakeLevel1 = "shallow", tgwLakeLevel2 = "deep",
			tgwLakeRadius1 = "narrow", tgwLakeRadius2 = "broad",
			tgwLakeRoughness1 = "smooth", tgwLakeRoughness2 = "rough",
			tgwLakeScale1 = "small", tgwLakeScale2 = "big",
			tgwLakeReflect1 = "low", tgwLakeReflect2 = "high";
	public static final String tgwMountainFeature1 = "smooth", tgwMountainFeature2 = "rough",
			tgwMountainFlat1 = "flat", tgwMountainFlat2 = "bumpy";
	public static final String tgwSurfaceSkin1 = "snow", tgwSurfaceSkin2 = "grass",
			tgwSurfaceMaxAlt1 = "low", tgwSurfaceMaxAlt2 = "high", tgwSurfaceMaxAlt3 = "none",
			tgwSurfaceMinAlt1 = "low", tgwSurfaceMinAlt2 = "high", tgwSurfaceMinAlt3 = "none";
	public static final String tgwCloudCategory1 = "Altocumulus", tgwCloudCategory2 = "Cirrus",
			tgwCloudColour1 = "white", tgwCloudColour2 = "gray",
			tgwCloudAlt1 = "low", tgwCloudAlt2 = "high",
			tgwCloudDepth1 = "thin", tgwCloudDepth2 = "thick",
			tgwCloudDensity1 = "low", tgwCloudDensity2 = "high";
	/**
	 * The headings are listed in the order East, North, West, South, and the camera headings use
	 * the same order.
	 */
	public static final String tgwLightingHeading1 = "East", tgwLightingHeading2 = "North",
			tgwLightingHeading3 = "West", tgwLightingHeading4 = "South",
			tgwLightingElevation1 = "Low", tgwLightingElevation2 = "Medium", tgwLightingElevation3 = "High";
	public static final String tgwCameraView1 = "Low", tgwCameraView2 = "High",
			tgwCameraHeading1 = "East", tgwCameraHeading2 = "North",
			tgwCameraHeading3 = "West", tgwCameraHeading4 = "South";
	

	/**
	 * This field is replaced with a new parser on every writeXML call and shared by all users of
	 * the class.
	 */
	public static LSParser  builder;
	public static int indent = 0;
	public static int openedFileNum = 0;


    /**
     * Used to change the value of an element which only has one attribute. Uses the element name
     * to find the parent.
     * 
     * @param docRoot The root element of the specific XML document (Terragen file)
     * @param elementName The name of the element to access
     * @param elementValue The new value to use for the element
     */
    public static void changeElem(Element docRoot, String elementName, String elementValue) {
        // Matching elements are found at any depth under docRoot, not only among its direct
        // children.
        NodeList nl = docRoot.getElementsByTagName(elementName); // Get a list of items with this name
        for(int i = 0; i < nl.getLength(); i++) // For each node with this name in the list
            {
            nl.item(0).getFirstChild().setNodeValue(elementValue); // Set the new value for the first node
            }
    }

    /**
     * This method is used to get a file extension of a given file.
     * @param f The file to access
     * @return Returns the file extension
     */
    public static String getFileExtension(File f) {
        String ext = "";
        String s = f.getAbsolutePath(); // Get a string version of the absolute path of the file
        // lastIndexOf scans the whole absolute path, so the last '.' anywhere in it decides the
        // split.
        int i = s.lastIndexOf('.'); // Get the last '.' character in the path

        if (i == -1) { // If no extension
            ext = ""; // Return an empty string
        }
        else { // If there is an extension
            // The result omits the dot. For "scene.tgd", i is 5 and the result is "tgd". A name
            // ending in '.' gives an empty string.
            ext = s.substring(i+1); // Get the extension from the file
        }
        return ext;
    }

    /**
     * This method is used to get a file extension of a string
     * containing the name of the file.
     * @param s The string of the file name.
     * @return The file extension.
     */
    public static String getFileExtension(String s) {
        /* Gets the last three characters of the string */
        return s.substring(s.length()-3,s.length());
    }

    /**
     * This method was created to help reduce the amount of repeated code when
     * having to change the value of an attribute in an element with
     * multiple objects that have the same name. This method allows for the
     * changing of the attribute of the object with the specified index
     * and value.
     * @param node The root element to start the search from.
     * @param name The name of the element to find.
     * @param attribute The name of the attribute to find.
     * @param value The value to set the attribute to.
     * @param index The position of the object, for example, if the
     * object is the 3rd with that name, then the index would be valued 2
     * (using 0 to start).
     */
    public static void changeAttr(Element node, String name, String attribute, String value, int index) {
        NodeList nl = node.getElementsByTagName(name); // Searches for all elements with the given name
        // An index at or past the number of matches leaves the document unchanged without any
        // error. The index is expected to be zero or more.
        if(index < nl.getLength()) { // If the element with the index exists
            NamedNodeMap nnm = nl.item(index).getAttributes(); // Obtains all attributes from the element
            for(int j = 0; j < nnm.getLength(); j++) { // Iterates through all attributes in the element
                Node n = nnm.item(j); // Gets the node of the element based on the counter
                // Names are compared exactly, so case matters. If the element lacks the attribute,
                // nothing is changed and no attribute is added.
                if ((n.getNodeName()).equals(attribute)) { // If the attribute exists, set the value
                    n.setNodeValue(value); // Set the value of the attribute to the given value
                }
            }
        }
    }

    /**
     * This method was created to help reduce the amount of repeated code when
     * having to change the value of an attribute in an element with
     * multiple objects that have the same name. This method allows for the
     * changing of the attribute of the object with the specified index
     * and value. Accepts integer.
     * @param node The root element to start the search from.
     * @param name The name of the element to find.
     * @param attribute The name of the attribute to find.
     * @param value The value to set the attribute to.
     * @param index The position of the object, for example, if the
     * object is the 3rd with that name, then the index would be valued 2
     * (using 0 to start).
     */
    public static void changeAttr(Element node, String name, String attribute, int value, int index) {
        NodeList nl = node.getElementsByTagName(name); // Searches for all elements with the given name
        if(index < nl.getLength()) { // If the element with the index exists
            NamedNodeMap nnm = nl.item(index).getAttributes(); // Obtains all attributes from the element
            for(int j = 0; j < nnm.getLength(); j++) { // Iterates through all attributes in the element
                Node n = nnm.item(j); // Gets the node of the element based on the counter
                if ((n.getNodeName()).equals(attribute)) { // If the attribute exists, set the value
                    // Integer.toString gives plain digits with a leading '-' for negatives, for
                    // example 300 becomes "300".
                    n.setNodeValue(Integer.toString(value)); // Set the value of the attribute to the given value
                }
            }
        }
    }

    /**
     * This method was created to help reduce the amount of repeated code when
     * having to change the value of an attribute in an element with
     * multiple objects that have the same name. This method allows for the
     * changing of the attribute of the object with the specified index
     * and value. Accepts double.
     * @param node The root element to start the search from.
     * @param name The name of the element to find.
     * @param attribute The name of the attribute to find.
     * @param value The value to set the attribute to.
     * @param index The position of the object, for example, if the
     * object is the 3rd with that name, then the index would be valued 2
     * (using 0 to start).
     */
    public static void changeAttr(Element node, String name, String attribute, Double value, int index) {
        NodeList nl = node.getElementsByTagName(name); // Searches for all elements with the given name
        if(index < nl.getLength()) { // If the element with the index exists
            NamedNodeMap nnm = nl.item(index).getAttributes(); // Obtains all attributes from the element
            for(int j = 0; j < nnm.getLength(); j++) { // Iterates through all attributes in the element
                Node n = nnm.item(j); // Gets the node of the element based on the counter
                if ((n.getNodeName()).equals(attribute)) { // If the attribute exists, set the value
                    // The Double is unboxed, so a null value throws a NullPointerException.
                    // Double.toString always writes a decimal point and uses exponent form from
                    // ten million up: 20000.0 becomes "20000.0" and 1.0E7 stays "1.0E7", never
                    // "20000" or "10000000".
                    n.setNodeValue(Double.toString(value)); // Set the value of the attribute to the given value
                }
            }
        }
    }

    /**
     * This method was created to help reduce the amount of repeated code when
     * having to find the number of occurrences of an element.
     * @param node The root element to start the search from.
     * @param name The name of the element to find.
     *
     * @return Returns the number of elements which were found.
     */
    public static int checkNodeExistNum(Element node, String name) {
        // getElementsByTagName counts matching descendants at any depth under node, not only
        // direct children. A result of 0 means none were found.
        NodeList nl = node.getElementsByTagName(name); // Searches for all elements with the given name
        return nl.getLength(); // Returns the number of elements which were found
    }

    /**
     * This method was created to help reduce the amount of repeated code when
     * having to find the value of an attribute in an element with
     * multiple objects that have the same name. This method allows for the
     * returning of the attribute of the object with the specified index.
     * @param node The root element to start the search from.
     * @param name The name of the element to find.
     * @param attribute The name of the attribute to find.
     * @param index The position of the object, for example, if the
     * object is the 3rd with that name, then the index would be valued 2
     * (using 0 to start).
     *
     * @return Returns the value of the attribute in the defined node.
     */
    public static String getValue(Element node, String name, String attribute, int index) {
        NodeList nl = node.getElementsByTagName(name); // Searches for all elements with the given name
        // The search starts at index but keeps going to later elements with the same name. The
        // value returned is therefore from the first element at or after index that has the
        // attribute. For example, with three elements where only the third has it, index 0 returns
        // the third element's value.
        for(int i = index; i < nl.getLength(); i++) { // Iterates through all elements starting with the index
            NamedNodeMap nnm = nl.item(i).getAttributes(); // Obtains all attributes from the element
            for(int j = 0; j < nnm.getLength(); j++) { // Iterates through all attributes in the element
                Node n = nnm.item(j); // Gets the node of the element based on the counter
                if ((n.getNodeName()).equals(attribute)) { // If the attribute exists, return the value
                    return n.getNodeValue(); // Return the value of the attribute
                }
            }
        }
        // Null comes back both when index is at or past the number of elements and when no element
        // from index onward has the attribute. Callers must handle null.
        return null; // Otherwise returns null
    }

    /**
     * This code is used to write the changes made to the XML document
     * back to the file.
     * @param doc The Document object to write back to file.
     * @param file The file destination to write the contents to.
     * @return Returns true if the writing was successful, returns false
     * if there was an Exception.
     */
    public static boolean writeXML(Document doc, String file) {
        // Any exception, from the registry lookup through to the write, is turned into a false
        // return value.
        try {
            // The "LS" feature asks the registry for an implementation that supports DOM Load and
            // Save, which is what the cast relies on.
            DOMImplementationLS impl = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
            LSSerializer writer = impl.createLSSerializer();
            builder = impl.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
            builder.getDomConfig();
            DOMConfiguration config = writer.getDomConfig();
            // With this set to false, the output starts directly at the root element and has no
            // <?xml ...?> header line.
            config.setParameter("xml-declaration", false);
            LSOutput lsOutput = impl.createLSOutput();
            // FileWriter creates the file or overwrites an existing one. Characters are encoded
            // with the platform default charset.
            lsOutput.setCharacterStream(new BufferedWriter(new FileWriter(file)));
            writer.write(doc, lsOutput);
        }
        catch (Exception ex) {
            // The exception detail goes only to standard error. The caller sees nothing but the
            // false return value.
            System.err.println("File writing exception - " + ex);
            return false;
        }
        return true;
    }

    /**
     * This method enables the lake nodes in the specific XML document
     * (Terragen file).
     * @param root The root element of the specific XML document (Terragen file) to access.
     * @param doc The specific XML document (Terragen file) to access.
     * @param planet The 'planet' element to use as a reference
     * when adding the other elements.
     */
    public static void enableTGDLakeNodes(Element root, Document doc, Element planet, Element lightingModel) {
        Element lake = doc.createElement("lake");
        Element water_shader = doc.createElement("water_shader");
        /* Sets the attributes and values for the 'lake' element */
        lake.setAttribute("name","Lake 01"); // Default name
        lake.setAttribute("gui_use_node_pos","1");
        lake.setAttribute("gui_node_pos","0 600 0");
        lake.setAttribute("gui_group","Water");
        lake.setAttribute("enable","1");
        lake.setAttribute("handle_in_preview","1");
        lake.setAttribute("visible_to_camera","1");
        lake.setAttribute("visible_to_other_rays","1");
        lake.setAttribute("cast_shadows","0"); // Off by default
        lake.setAttribute("water_level","100"); // Default of 100m
        lake.setAttribute("centre","0 100 0"); // Default
        lake.setAttribute("max_radius","100000"); // Default
        lake.setAttribute("rotate","0 0 0"); // Default
        lake.setAttribute("import_motion_filename","");
        lake.setAttribute("planet","Planet 01"); // Default name
        // This must equal the name given to water_shader below ("Water shader 01"). Renaming one
        // without the other leaves the lake pointing at no shader.
        lake.setAttribute("surface_shader","Water shader 01"); // Default name
        /* Sets the attributes and values for the 'water_shader' element */
        water_shader.setAttribute("name","Water shader 01"); // Default name
        water_shader.setAttribute("gui_use_node_pos","1");
        water_shader.setAttribute("gui_node_pos","0 660 0");
        water_shader.setAttribute("gui_group","Water");
        water_shader.setAttribute("enable","1");
        water_shader.setAttribute("input_node","");
        water_shader.setAttribute("gui_use_preview_patch_size","0");
        water_shader.setAttribute("gui_preview_patch_size","1000 1000");
        water_shader.setAttribute("roughness","0.02");
        water_shader.setAttribute("wave_scale","10");
        water_shader.setAttribute("smallest_scale","0.1");
        water_shader.setAttribute("wind_patch_effect","1");
        water_shader.setAttribute("wind_patch_size","100");
        water_shader.setAttribute("wind_patch_sharpness","5");
        water_shader.setAttribute("master_reflectivity","1");
        water_shader.setAttribute("index_of_refraction","1.33");
        water_shader.setAttribute("horizon_shift","0.5");
        water_shader.setAttribute("highlight_intensity","0.5");
        water_shader.setAttribute("min_highlight_spread","0.01");
        water_shader.setAttribute("transparency","0.75");
        water_shader.setAttribute("decay_distance","10");
        water_shader.setAttribute("decay_tint","0.75 1 0.5");
        water_shader.setAttribute("volume_1_density","0");
        water_shader.setAttribute("volume_1_colour","0.5 0.5 0.5");
        water_shader.setAttribute("volume_1_density_function","");
        water_shader.setAttribute("volume_1_colour_function","");
        water_shader.setAttribute("seed","48532"); // Random seed
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        root.appendChild(lake);
        // Both elements go to the end of root's child list, lake first and then water_shader,
        // after whatever is already there. Nothing checks for existing ones, so a second call adds
        // a second pair with the same names.
        root.appendChild(water_shader);
    }

    /**
     * This method enables the mountain nodes in the specific XML document
     * (Terragen file).
     * @param root The root element of the specific XML document (Terragen file) to access.
     * @param doc The specific XML document (Terragen file) to access.
     */
    public static void enableTGDMountNodes(Element root, Document doc, Element planet) {
        Element fractal_terrain = doc.createElement("power_fractal_shader_v3");
        /* Sets the attributes and values for the 'power_fractal_shader_v3' element */
        fractal_terrain.setAttribute("name","Fractal terrain 01"); // Default name
        fractal_terrain.setAttribute("gui_use_node_pos","1");
        fractal_terrain.setAttribute("gui_node_pos","-920 600 0");
        // This gui_group value must stay "Terrain": disableTGDMountNodes removes exactly the
        // power_fractal_shader_v3 elements in that group and leaves the "Shaders" breakup fractal
        // alone.
        fractal_terrain.setAttribute("gui_group","Terrain");
        fractal_terrain.setAttribute("enable","1");
        // Node references in input_node carry a leading '/' before the node name, as "/Base
        // colours" and "/Atmosphere 01" do in the other layers.
        fractal_terrain.setAttribute("input_node","/Heightfield shader 01"); // Default heightfield shader name
        fractal_terrain.setAttribute("gui_use_preview_patch_size","0");
        fractal_terrain.setAttribute("gui_preview_patch_size","1000 1000");
        fractal_terrain.setAttribute("seed","27349"); // Random seed
        fractal_terrain.setAttribute("feature_scale","5000");
        fractal_terrain.setAttribute("lead-in_scale","25000");
        fractal_terrain.setAttribute("smallest_scale","0.1");
        fractal_terrain.setAttribute("noise_octaves","20");
        fractal_terrain.setAttribute("apply_high_colour","0");
        fractal_terrain.setAttribute("high_colour","1 1 1");
        fractal_terrain.setAttribute("apply_low_colour","0");
        fractal_terrain.setAttribute("low_colour","0 0 0");
        fractal_terrain.setAttribute("colour_contrast","0.5");
        fractal_terrain.setAttribute("colour_offset","0");
        fractal_terrain.setAttribute("colour_roughness","5");
        fractal_terrain.setAttribute("clamp_high_colour","1");
        fractal_terrain.setAttribute("clamp_low_colour","1");
        fractal_terrain.setAttribute("apply_displacement","1");
        fractal_terrain.setAttribute("displacement_direction","1");
        fractal_terrain.setAttribute("displacement_amplitude","2000");
        fractal_terrain.setAttribute("displacement_offset","0");
        fractal_terrain.setAttribute("displacement_roughness","0.875");
        fractal_terrain.setAttribute("displacement_spike_limit","0.25");
        fractal_terrain.setAttribute("continue_spike_limit","1");
        fractal_terrain.setAttribute("adjust_coastline","0");
        fractal_terrain.setAttribute("coastline_altitude","0");
        fractal_terrain.setAttribute("coastline_smoothing","30");
        fractal_terrain.setAttribute("noise_flavour","3");
        fractal_terrain.setAttribute("noise_variation","2");
        fractal_terrain.setAttribute("variation_method","2");
        fractal_terrain.setAttribute("buoyancy_from_variation","0.5");
        fractal_terrain.setAttribute("clumping_of_variation","0.25");
        fractal_terrain.setAttribute("noise_stretch_XYZ","1 1 1");
        fractal_terrain.setAttribute("distort_by_normal","0");
        fractal_terrain.setAttribute("distortion_by_normal","5");
        fractal_terrain.setAttribute("lead-in_warp_effect","1");
        fractal_terrain.setAttribute("lead-in_warp_amount","0.75");
        fractal_terrain.setAttribute("less_warp_at_feature_scale","1");
        fractal_terrain.setAttribute("allow_vertical_warp","0");
        fractal_terrain.setAttribute("blend_by_shader","0");
        fractal_terrain.setAttribute("blending_shader","");
        fractal_terrain.setAttribute("fit_blendshader_to_this","0");
        fractal_terrain.setAttribute("invert_blendshader","0");
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        root.appendChild(fractal_terrain);
    }

    /**
     * This method enables the surface nodes in the specific XML document
     * (Terragen file).
     * @param root The root element of the specific XML document (Terragen file) to access.
     * @param doc The specific XML document (Terragen file) to access.
     * @param planet The 'planet' element to use as a reference
     * when adding the other elements.
     * @param checkBoxBreakup The checkbox which signifies the state of the
     * fractal breakup / fractal terrain toggle button.
     */
    public static void enableTGDSurfaceNodes(Element root, Document doc, Element planet, Element lightingModel,
                                             JCheckBox checkBoxBreakup) {
        Element surface_layer = doc.createElement("surface_layer");
        // Both fractal elements in these methods share the tag power_fractal_shader_v3. The
        // disable methods tell them apart only by gui_group: "Terrain" for the terrain fractal and
        // "Shaders" for the breakup fractal. Changing either gui_group value changes which
        // elements the disable methods remove.
        Element fractal_breakup = doc.createElement("power_fractal_shader_v3");
        /* Sets the attributes and values for the 'surface_layer' element */
        surface_layer.setAttribute("name","Surface layer 01"); // Default name
        surface_layer.setAttribute("gui_use_node_pos","1");
        surface_layer.setAttribute("gui_node_pos","-920 600 0");
        surface_layer.setAttribute("gui_group","Shaders");
        surface_layer.setAttribute("enable","1");
        surface_layer.setAttribute("input_node","/Base colours");
        surface_layer.setAttribute("gui_use_preview_patch_size","0");
        surface_layer.setAttribute("gui_preview_patch_size","1000 1000");
        surface_layer.setAttribute("apply_colour","1");
        surface_layer.setAttribute("diffuse_colour","0.5 0.5 0.5"); // Default colour
        surface_layer.setAttribute("colour_function","");
        surface_layer.setAttribute("luminous","0");
        surface_layer.setAttribute("luminosity_multiplier","1");
        surface_layer.setAttribute("luminosity_tint","1 1 1");
        surface_layer.setAttribute("luminosity_function","");
        surface_layer.setAttribute("displacement_direction","1");
        surface_layer.setAttribute("displacement_multiplier","1");
        surface_layer.setAttribute("displacement_function","");
        surface_layer.setAttribute("displacement_offset","0");
        surface_layer.setAttribute("smoothing_effect","0");
        surface_layer.setAttribute("smoothing_amount","1");
        surface_layer.setAttribute("child_layers","");
        surface_layer.setAttribute("coverage","1");
        surface_layer.setAttribute("fractal_breakup","1");
        // The breakup_shader must name an existing shader node. When the box is clear, it names
        // the "Fractal breakup 01" element built below. When the box is selected, it names
        // "Fractal terrain 01", which is the name enableTGDMountNodes gives its fractal. The
        // breakup fractal is appended in both cases.
        if (!checkBoxBreakup.isSelected())
            surface_layer.setAttribute("breakup_shader","Fractal breakup 01"); // Breakup shader
        else
            surface_layer.setAttribute("breakup_shader","Fractal terrain 01"); // Terrain shader
        surface_layer.setAttribute("fractal_contrast","0.5");
        surface_layer.setAttribute("invert_breakup","0");
        surface_layer.setAttribute("only_breakup_colour","1");
        surface_layer.setAttribute("blend_by_shader","0");
        surface_layer.setAttribute("blending_shader","");
        surface_layer.setAttribute("invert_blendshader","0");
        surface_layer.setAttribute("blend_as_coverage","1");
        surface_layer.setAttribute("limit_maximum_altitude","0");
        surface_layer.setAttribute("maximum_altitude","1000");
        surface_layer.setAttribute("max_alt_fuzzy_zone","200");
        surface_layer.setAttribute("limit_minimum_altitude","0");
        surface_layer.setAttribute("minimum_altitude","200");
        surface_layer.setAttribute("min_alt_fuzzy_zone","200");
        surface_layer.setAttribute("use_Y_for_altitude","0");
        surface_layer.setAttribute("limit_maximum_slope","0");
        surface_layer.setAttribute("maximum_slope_angle","60");
        surface_layer.setAttribute("max_slope_fuzzy_zone","20");
        surface_layer.setAttribute("limit_minimum_slope","0");
        surface_layer.setAttribute("minimum_slope_angle","30");
        surface_layer.setAttribute("min_slope_fuzzy_zone","10");
        surface_layer.setAttribute("use_Y_for_slope","0");
        surface_layer.setAttribute("slope_key","0");
        surface_layer.setAttribute("intersect_underlying","0");
        surface_layer.setAttribute("intersection_mode","0");
        surface_layer.setAttribute("intersection_zone","2");
        surface_layer.setAttribute("smoothing_scale","0");
        surface_layer.setAttribute("intersection_shift","2");
        surface_layer.setAttribute("min_intersection_shift","-2");
        surface_layer.setAttribute("fuzzy_zone_softness","1");
        /* Sets the attributes and values for the 'power_fractal_shader_v3' element */
        fractal_breakup.setAttribute("name","Fractal breakup 01"); // Default name
        fractal_breakup.setAttribute("gui_use_node_pos","1");
        fractal_breakup.setAttribute("gui_node_pos","-720 280 0");
        // This gui_group value must stay "Shaders": disableTGDSurfaceNodes removes
        // power_fractal_shader_v3 elements in that group, while disableTGDMountNodes skips them.
        fractal_breakup.setAttribute("gui_group","Shaders");
        fractal_breakup.setAttribute("enable","1");
        fractal_breakup.setAttribute("input_node","");
        fractal_breakup.setAttribute("gui_use_preview_patch_size","0");
        fractal_breakup.setAttribute("gui_preview_patch_size","1000 1000");
        fractal_breakup.setAttribute("seed","14437"); // Random seed
        fractal_breakup.setAttribute("feature_scale","1");
        fractal_breakup.setAttribute("lead-in_scale","1000");
        fractal_breakup.setAttribute("smallest_scale","0.1");
        fractal_breakup.setAttribute("noise_octaves","15");
        fractal_breakup.setAttribute("apply_high_colour","1");
        fractal_breakup.setAttribute("high_colour","1 1 1");
        fractal_breakup.setAttribute("apply_low_colour","0");
        fractal_breakup.setAttribute("low_colour","0 0 0");
        fractal_breakup.setAttribute("colour_contrast","0.5");
        fractal_breakup.setAttribute("colour_offset","0");
        fractal_breakup.setAttribute("colour_roughness","5");
        fractal_breakup.setAttribute("clamp_high_colour","0");
        fractal_breakup.setAttribute("clamp_low_colour","0");
        fractal_breakup.setAttribute("apply_displacement","0");
        fractal_breakup.setAttribute("displacement_direction","1");
        fractal_breakup.setAttribute("displacement_amplitude","1");
        fractal_breakup.setAttribute("displacement_offset","0");
        fractal_breakup.setAttribute("displacement_roughness","1");
        fractal_breakup.setAttribute("displacement_spike_limit","1");
        fractal_breakup.setAttribute("continue_spike_limit","0");
        fractal_breakup.setAttribute("adjust_coastline","0");
        fractal_breakup.setAttribute("coastline_altitude","0");
        fractal_breakup.setAttribute("coastline_smoothing","30");
        fractal_breakup.setAttribute("noise_flavour","0");
        fractal_breakup.setAttribute("noise_variation","1");
        fractal_breakup.setAttribute("variation_method","2");
        fractal_breakup.setAttribute("buoyancy_from_variation","0");
        fractal_breakup.setAttribute("clumping_of_variation","0.25");
        fractal_breakup.setAttribute("noise_stretch_XYZ","1 1 1");
        fractal_breakup.setAttribute("distort_by_normal","1");
        fractal_breakup.setAttribute("distortion_by_normal","5");
        fractal_breakup.setAttribute("lead-in_warp_effect","1");
        fractal_breakup.setAttribute("lead-in_warp_amount","1");
        fractal_breakup.setAttribute("less_warp_at_feature_scale","0");
        fractal_breakup.setAttribute("allow_vertical_warp","0");
        fractal_breakup.setAttribute("blend_by_shader","0");
        fractal_breakup.setAttribute("blending_shader","");
        fractal_breakup.setAttribute("fit_blendshader_to_this","0");
        fractal_breakup.setAttribute("invert_blendshader","0");
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        root.appendChild(surface_layer);
        // surface_layer is appended before fractal_breakup, both at the end of root. Repeated
        // calls add more pairs with the same names.
        root.appendChild(fractal_breakup);
    }

    /**
     * This method enables the cloud nodes in the specific XML document
     * (Terragen file).
     * @param root The root element of the specific XML document (Terragen file) to access.
     * @param doc The specific XML document (Terragen file) to access.
     * @param planet The 'planet' element to use as a reference
     * when adding the other elements.
     */
    public static void enableTGDCloudNodes(Element root, Document doc, Element planet, Element lightingModel) {
        Element cloud_layer = doc.createElement("cloud_layer_v2");
        Element cloud_fractal = doc.createElement("cloud_fractal_shader_v3");
        /* Sets the attributes and values for the 'cloud_layer_v2' element */
        cloud_layer.setAttribute("name","Altocumulus layer 01"); // Default name
        cloud_layer.setAttribute("gui_use_node_pos","1");
        cloud_layer.setAttribute("gui_node_pos","-920 600 0");
        cloud_layer.setAttribute("gui_group","Atmosphere");
        cloud_layer.setAttribute("enable","1");
        cloud_layer.setAttribute("input_node","/Atmosphere 01"); // Default name
        cloud_layer.setAttribute("gui_use_preview_patch_size","0");
        cloud_layer.setAttribute("gui_preview_patch_size","1000 1000");
        cloud_layer.setAttribute("enable_primary","1");
        cloud_layer.setAttribute("enable_secondary","1");
        // The centre sits one radius below the origin (y = -6.378e+006 = -6,378,000). This puts
        // the top of the sphere at y = 0. If centre and radius are changed, they must keep this
        // relation.
        cloud_layer.setAttribute("centre","0 -6.378e+006 0");
        cloud_layer.setAttribute("radius","6.378e+006");
        cloud_layer.setAttribute("seed","0");
        cloud_layer.setAttribute("cloud_altitude","4237");
        cloud_layer.setAttribute("cloud_depth","150");
        // This must equal the name given to cloud_fractal below ("Density fractal 01"), since that
        // is the element this layer reads its density from.
        cloud_layer.setAttribute("density_shader","Density fractal 01"); // Default name
        cloud_layer.setAttribute("edge_sharpness","1");
        cloud_layer.setAttribute("cloud_density","0.01");
        cloud_layer.setAttribute("coverage_adjust","0");
        cloud_layer.setAttribute("cloud_colour","0.35 0.35 0.35");
        cloud_layer.setAttribute("scattering_colour","0.5 0.5 0.5");
        cloud_layer.setAttribute("sun_glow_amount","1.5");
        cloud_layer.setAttribute("sun_glow_power","0.75");
        cloud_layer.setAttribute("light_propagation","2");
        cloud_layer.setAttribute("light_propagation_mix","0.125");
        cloud_layer.setAttribute("fake_internal_scattering","0.25");
        cloud_layer.setAttribute("enviro_light","1");
        cloud_layer.setAttribute("enviro_light_tint","1 1 1");
        cloud_layer.setAttribute("ambient","0 0 0");
        cloud_layer.setAttribute("fake_dark_power","0");
        cloud_layer.setAttribute("fake_dark_sharpness","10");
        cloud_layer.setAttribute("improved_lighting_model","1");
        cloud_layer.setAttribute("flatter_base","0");
        cloud_layer.setAttribute("invert_profile","0");
        cloud_layer.setAttribute("base_wispiness","0");
        cloud_layer.setAttribute("base_softness","0");
        cloud_layer.setAttribute("coverage_gamma","1");
        cloud_layer.setAttribute("rendering_method","1");
        cloud_layer.setAttribute("quality","0.289898");
        cloud_layer.setAttribute("number_of_samples","6");
        cloud_layer.setAttribute("sample_jitter","1");
        cloud_layer.setAttribute("acceleration_cache","2");
        cloud_layer.setAttribute("enable_ray_traced_shadows","0");
        /* Sets the attributes and values for the 'cloud_fractal_shader_v3' element */
        cloud_fractal.setAttribute("name","Density fractal 01"); // Default name
        cloud_fractal.setAttribute("gui_use_node_pos","1");
        cloud_fractal.setAttribute("gui_node_pos","200 280 0");
        cloud_fractal.setAttribute("gui_group","Atmosphere");
        cloud_fractal.setAttribute("enable","1");
        cloud_fractal.setAttribute("input_node","");
        cloud_fractal.setAttribute("gui_use_preview_patch_size","0");
        cloud_fractal.setAttribute("gui_preview_patch_size","1000 1000");
        cloud_fractal.setAttribute("seed","45822"); // Random seed
        cloud_fractal.setAttribute("feature_scale","150"); // Default scale
        cloud_fractal.setAttribute("lead-in_scale","20000");
        cloud_fractal.setAttribute("smallest_scale","10");
        cloud_fractal.setAttribute("noise_octaves","13"); // Default octaves
        cloud_fractal.setAttribute("apply_high_colour","1");
        cloud_fractal.setAttribute("high_colour","1 1 1");
        cloud_fractal.setAttribute("apply_low_colour","0");
        cloud_fractal.setAttribute("low_color","0 0 0");
        cloud_fractal.setAttribute("contrast","1");
        cloud_fractal.setAttribute("coverage_adjust","0");
        cloud_fractal.setAttribute("roughness","1.75");
        cloud_fractal.setAttribute("clamp_high","0");
        cloud_fractal.setAttribute("clamp_low","0");
        cloud_fractal.setAttribute("apply_displacement","0");
        cloud_fractal.setAttribute("displacement_direction","1");
        cloud_fractal.setAttribute("displacement_amplitude","1");
        cloud_fractal.setAttribute("displacement_offset","0");
        cloud_fractal.setAttribute("displacement_roughness","1");
        cloud_fractal.setAttribute("displacement_spike_limit","1");
        cloud_fractal.setAttribute("continue_spike_limit","0");
        cloud_fractal.setAttribute("adjust_coastline","0");
        cloud_fractal.setAttribute("coastline_altitude","0");
        cloud_fractal.setAttribute("coastline_smoothing","30");
        cloud_fractal.setAttribute("noise_flavour","0");
        cloud_fractal.setAttribute("noise_variation","1");
        cloud_fractal.setAttribute("variation_method","2");
        cloud_fractal.setAttribute("buoyancy_from_variation","0.5");
        cloud_fractal.setAttribute("clumping_of_variation","0.25");
        cloud_fractal.setAttribute("noise_stretch_XYZ","1 1 1");
        cloud_fractal.setAttribute("distort_by_normal","0");
        cloud_fractal.setAttribute("distortion_by_normal","5");
        cloud_fractal.setAttribute("lead-in_warp_effect","1");
        cloud_fractal.setAttribute("lead-in_warp_amount","0.5");
        cloud_fractal.setAttribute("less_warp_at_feature_scale","1");
        cloud_fractal.setAttribute("allow_vertical_warp","1");
        cloud_fractal.setAttribute("blend_by_shader","0");
        cloud_fractal.setAttribute("blending_shader","");
        cloud_fractal.setAttribute("fit_blendshader_to_this","0");
        cloud_fractal.setAttribute("invert_blendshader","0");
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        root.appendChild(cloud_layer);
        // cloud_layer is appended before cloud_fractal, both at the end of root. Repeated calls
        // add more pairs with the same names.
        root.appendChild(cloud_fractal);
    }


    /**
     * Disable the lake nodes in the specific XML document (Terragen file).
     *
     * @param node The root element of the specific XML document (Terragen file) to access.
     */
    public static void disableTGDLakeNodes(Element node) {
        NodeList nl = node.getElementsByTagName("lake");
        // getElementsByTagName returns a live list, so every removeChild shrinks it and shifts the
        // indices of later items. Walking from the last index down to 0 keeps each remaining index
        // valid. A forward loop would skip every second element. Each found element must be a
        // direct child of node, because removeChild throws a DOMException for any other node.
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
        // The list is fetched again because it is live, and it is again emptied from the end.
        nl = node.getElementsByTagName("water_shader");
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
    }

    /**
     * Disable the mountain nodes in the specific XML document (Terragen file).
     *
     * @param node The root element of the specific XML document (Terragen file) to access.
     */
    public static void disableTGDMountNodes(Element node) {
        NodeList nl = node.getElementsByTagName("power_fractal_shader_v3");
        // The list is live, so it is walked last-first. Only elements whose gui_group is "Terrain"
        // are removed. After a removal the inner loop still reads the detached element's
        // attributes, but this does not change the list.
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each power_fractal_shader_v3 node found, the last first
            NamedNodeMap nnm = nl.item(i).getAttributes(); // Obtains all attributes from the element
            for(int j = 0; j < nnm.getLength(); j++) { // Iterates through all attributes in the element
                Node n = nnm.item(j); // Gets the node of the element based on the counter
                if ((n.getNodeName()).equals("gui_group")) { // If the gui_group attribute exists
                    if ((n.getNodeValue()).equals("Terrain")) { // If the group is 'Terrain'
                        /* If the power_fractal_shader_v3 is made by the Terrain group,
                         * then remove the element */
                        node.removeChild(nl.item(i));
                    }
                }
            }
        }
        /* change the value of input node of the compute_terrain element to Heightfield shader 01 */
        changeAttr(node, "compute_terrain", "input_node", "Heightfield shader 01",0);
    }

    /**
     * Disable the surface nodes in the specific XML document (Terragen file).
     *
     * @param node The root element of the specific XML document (Terragen file) to access.
     */
    public static void disableTGDSurfaceNodes(Element node) {
        // All surface_layer elements are removed, walking last-first because the list is live.
        // Afterwards the planet's surface_shader goes back to "Base colours", which is the
        // input_node the surface layer was built on.
        NodeList nl = node.getElementsByTagName("surface_layer");
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
        /* Checks down to the index of 1, so the first
         * power_fractal_shader_v3 item is always kept */
        nl = node.getElementsByTagName("power_fractal_shader_v3");
        // The list is live here as well, so it is walked from the end. Stopping at index 1 also
        // means a "Shaders" fractal sitting first in document order is never removed.
        for(int i = nl.getLength() - 1; i >= 1; i--) { // For each power_fractal_shader_v3 node found, the last first
            NamedNodeMap nnm = nl.item(i).getAttributes(); // Obtains all attributes from the element
            for(int j = 0; j < nnm.getLength(); j++) { // Iterates through all attributes in the element
                Node n = nnm.item(j); // Gets the node of the element based on the counter
                if ((n.getNodeName()).equals("gui_group")) { // If gui_group attribute exists
                    // Only the "Shaders" group is removed here, which matches the breakup fractal
                    // appended by enableTGDSurfaceNodes. The "Terrain" fractal is left for
                    // disableTGDMountNodes.
                    if ((n.getNodeValue()).equals("Shaders")) { // If the group is 'Shaders'
                        /* If the power_fractal_shader_v3 is made by the Shaders group,
                         * then remove the element */
                        node.removeChild(nl.item(i));
                    }
                }
            }
        }
        /* change the value of 'surface_shader' of the planet element to Base colours */
        changeAttr(node, "planet", "surface_shader", "Base colours",0);
    }

    /**
     * Disable the cloud nodes in the specific XML document (Terragen file).
     *
     * @param node The root element of the specific XML document (Terragen file) to access.
     */
    public static void disableTGDCloudNodes(Element node) {
        // Every cloud_layer_v2 and cloud_fractal_shader_v3 element is removed. Afterwards the
        // planet's atmosphere_shader is pointed at "Atmosphere 01", the same node the cloud layer
        // takes as its input.
        NodeList nl = node.getElementsByTagName("cloud_layer_v2");
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
        // This list is fetched fresh and emptied last-first for the same reason as above.
        nl = node.getElementsByTagName("cloud_fractal_shader_v3");
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
        /* change the value of 'atmosphere_shader' in the planet element to Atmosphere 01 */
        changeAttr(node, "planet", "atmosphere_shader", "Atmosphere 01",0);
    }


    /**
     * This method enables the lake nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     * @param doc The specific XML document (TGW file) to access.
     * @param root The root element of the specific XML document (TGW file) to access.
     */
    public static void enableTGWLakeNodes(Element node, Document doc, Element root) {
        /* Adds a lake element to the XML file */
        Element lake = doc.createElement("lake");
        /* Sets the attributes to values */
        lake.setAttribute("water_level", tgwLakeLevel1); // Default
        // A new TGW lake takes the first word of every lake pair ("narrow", "smooth", "small",
        // "low"). Calling this again appends another lake.
        lake.setAttribute("max_radius", tgwLakeRadius1); // Default
        lake.setAttribute("roughness", tgwLakeRoughness1); // Default
        lake.setAttribute("wave_scale", tgwLakeScale1); // Default
        lake.setAttribute("reflectivity", tgwLakeReflect1); // Default
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        node.appendChild(lake);
    }

    /**
     * This method enables the mountain nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     * @param doc The specific XML document (TGW file) to access.
     * @param root The root element of the specific XML document (TGW file) to access.
     */
    public static void enableTGWMountNodes(Element node, Document doc, Element root) {
        /* Adds a mountain element to the XML file */
        Element mountain = doc.createElement("mountain");
        /* Sets the attributes to values */
        mountain.setAttribute("feature_scale", tgwMountainFeature1); // Default
        // A new TGW mountain takes the first word of each pair ("smooth" and "flat").
        mountain.setAttribute("flat", tgwMountainFlat1); // Default
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        node.appendChild(mountain);
    }

    /**
     * This method enables the surface nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     * @param doc The specific XML document (TGW file) to access.
     * @param root The root element of the specific XML document (TGW file) to access.
     */
    public static void enableTGWSurfaceNodes(Element node, Document doc, Element root) {
        /* Adds a surface element to the XML file */
        Element surface = doc.createElement("surface");
        /* Sets the attributes to values */
        surface.setAttribute("skin", tgwSurfaceSkin2); // Default
        // Surface altitudes are the only TGW settings with a third choice, "none", and a new
        // surface starts with it for both limits.
        surface.setAttribute("maxAlt", tgwSurfaceMaxAlt3); // Default
        surface.setAttribute("minAlt", tgwSurfaceMinAlt3); // Default
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        node.appendChild(surface);
    }

    /**
     * This method enables the cloud nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     * @param doc The specific XML document (TGW file) to access.
     * @param root The root element of the specific XML document (TGW file) to access.
     */
    public static void enableTGWCloudNodes(Element node, Document doc, Element root) {
        /* Adds a cloud element to the XML file */
        Element cloud = doc.createElement("cloud");
        /* Sets the attributes to values */
        cloud.setAttribute("category", tgwCloudCategory1); // Default
        // A new TGW cloud takes the first word of every cloud pair. Its category "Altocumulus"
        // matches the name of the TGD cloud layer built above.
        cloud.setAttribute("colour", tgwCloudColour1); // Default
        cloud.setAttribute("altitude", tgwCloudAlt1); // Default
        cloud.setAttribute("depth", tgwCloudDepth1); // Default
        cloud.setAttribute("density", tgwCloudDensity1); // Default
        /* Adds the elements to the XML document in the correct places */
        // appendChild adds child to the end of the parent node's list of child nodes
        node.appendChild(cloud);
    }


    /**
     * Disable the lake nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     */
    public static void disableTGWLakeNodes(Element node) {
        NodeList nl = node.getElementsByTagName("lake");
        // Every TGW lake under node is removed, last first, because the list is live. Each one
        // must be a direct child of node.
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
    }

    /**
     * Disable the mountain nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     */
    public static void disableTGWMountNodes(Element node) {
        NodeList nl = node.getElementsByTagName("mountain");
        // Every TGW mountain is removed, last first, because the list is live. Each one must be a
        // direct child of node.
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
    }

    /**
     * Disable the surface nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     */
    public static void disableTGWSurfaceNodes(Element node) {
        NodeList nl = node.getElementsByTagName("surface");
        // Every TGW surface is removed, last first, because the list is live. Each one must be a
        // direct child of node.
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
    }

    /**
     * Disable the cloud nodes in the specific XML document (TGW file).
     *
     * @param node The root element of the specific XML document (TGW file) to access.
     */
    public static void disableTGWCloudNodes(Element node) {
        NodeList nl = node.getElementsByTagName("cloud");
        // Every TGW cloud is removed, last first, because the list is live. Each one must be a
        // direct child of node.
        for(int i = nl.getLength() - 1; i >= 0; i--) { // For each node found, the last first
            node.removeChild(nl.item(i)); // Remove this child
        }
    }

}
