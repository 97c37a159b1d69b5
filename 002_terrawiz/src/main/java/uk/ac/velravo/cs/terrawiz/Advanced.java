/*
 * Builds TerraWiz's tabbed Swing window for advanced mode, where each feature tab has an include
 * check box and rows of labelled word choices. On opening, it reads or creates the settings XML in
 * the home folder and loads the language's texts. It also parses the Terragen template into one
 * DOM and builds a bare TGW DOM. On save, the chosen extension picks a DOM, changeTGDDOM or
 * changeTGWDOM edits it in place from the check boxes and the chosen indexes, and Common.writeXML
 * writes it. Both DOMs live as long as the window, so each save starts from the edits of the
 * previous one.
 */
package uk.ac.velravo.cs.terrawiz;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * GUI interface of TerraWiz advanced mode
 */
@SuppressWarnings("serial")
public class Advanced extends JFrame implements ActionListener{
	
	// --- Fields ---
	String lang;
	/**
	 * Its tabs are made in the order of the addTab calls in createGUI, which tabKeys follows.
	 */
	private JTabbedPane tabbedPane;
	/**
	 * Four check boxes decide whether a feature's nodes exist; lighting and camera have none and
	 * are always written.
	 */
	private JCheckBox cboxLake;
	private JCheckBox cboxMountain;
	private JCheckBox cboxSurface;
	private JCheckBox cboxCloud;
	private JButton btnSave;
	private JButton btnSetting;
	private JButton btnAbout;
	private JFileChooser fileChooser;
	/**
	 * The base of the settings file path and the folder the save dialog opens in.
	 */
	private String homeDirectory = System.getProperty("user.home");
	
	//Labels and buttons named by their translation key
	private ArrayList<JLabel> labels = new ArrayList<JLabel>();
	private ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
	//Choices named "TGW element.attribute", holding Common's TGW words
	private Hashtable<String, JComboBox<String>> choices = new Hashtable<String, JComboBox<String>>();
	/**
	 * resetLang reads a key by tab position, so this array needs one key per tab, in the order the
	 * tabs are added.
	 */
	private final String[] tabKeys = {"beginner.label.lake", "beginner.label.mountain",
			"advanced.tab.surface", "beginner.label.cloud", 
			"advanced.tab.lighting", "advanced.tab.camera"};
	
	//Terragen values standing for the TGW words of the same number
	private final int[] lakeLevels = {Common.tgdLakeLevel1, Common.tgdLakeLevel2};
	/**
	 * Each array is indexed by the chosen combo index; for example, choosing the second radius
	 * word writes lakeRadii[1].
	 */
	private final int[] lakeRadii = {Common.tgdLakeRadius1, Common.tgdLakeRadius2};
	private final double[] lakeRoughness = {Common.tgdLakeRoughness1, Common.tgdLakeRoughness2};
	private final int[] lakeScales = {Common.tgdLakeScale1, Common.tgdLakeScale2};
	private final double[] lakeReflectivity = {Common.tgdLakeReflec1, Common.tgdLakeReflec2};
	private final int[] mountainRoughness = {Common.tgdMountainRoughness1, Common.tgdMountainRoughness2};
	private final double[] mountainFlatness = {Common.tgdMountainFlat1, Common.tgdMountainFlat2};
	private final String[] surfaceSkins = {Common.tgdSurfaceSkin1, Common.tgdSurfaceSkin2};
	/**
	 * Two values for three altitude words; the third word means no limit, as handled in
	 * changeTGDDOM.
	 */
	private final int[] surfaceMaxAlts = {Common.tgdSurfaceMaxAlt1, Common.tgdSurfaceMaxAlt2};
	private final int[] surfaceMinAlts = {Common.tgdSurfaceMinAlt1, Common.tgdSurfaceMinAlt2};
	private final String[] cloudColours = {Common.tgdCloudColor1, Common.tgdCloudColor2};
	private final int[] cloudAlts = {Common.tgdCloudAlt1, Common.tgdCloudAlt2};
	private final int[] cloudDepths = {Common.tgdCloudDepth1, Common.tgdCloudDepth2};
	private final double[] cloudDensities = {Common.tgdCloudDensity1, Common.tgdCloudDensity2};
	/**
	 * Four heading values for four words and three elevation values for three words, so every
	 * index has a value.
	 */
	private final int[] lightingHeadings = {Common.tgdLightingHead1, Common.tgdLightingHead2,
			Common.tgdLightingHead3, Common.tgdLightingHead4};
	private final int[] lightingElevations = {Common.tgdLightingElevation1, 
			Common.tgdLightingElevation2, Common.tgdLightingElevation3};
	private final String[] cameraViews = {Common.tgdCameraView1, Common.tgdCameraView2};
	private final String[] cameraHeadings = {Common.tgdCameraHeading1, Common.tgdCameraHeading2,
			Common.tgdCameraHeading3, Common.tgdCameraHeading4};
	
	/**
	 * Null until initLang loads it; translate copes with that.
	 */
	private Properties translation;
	private DOMParser parser;
	/**
	 * The template parsed once in initParser and edited on every tgd save.
	 */
	private Document domTGD;
	/**
	 * Built in initParser with only lighting and camera; the feature elements are added and
	 * removed by Common's TGW calls.
	 */
	private Document domTGW;
	private Document domSetting;
	private Element rootSetting,rootTGD,rootTGW;
	
	// --- CONSTRUCTORS ---
	public Advanced(){
		// Uses the settings file that is already in the home folder, or creates one if there is
		// none.
		openWindow();
	}

	public Advanced(String lang){
		//Initialize settings file in $HOME
		initSettingFile(lang);
		// The settings file has just been rewritten with this language and Advanced mode, and
		// openWindow reads it back.
		openWindow();
	}
	
	//Load the settings and the template, then show the window
	private void openWindow(){
		setSize(Common.frameWidth, Common.frameHeight);
		// Centres the frame; for example, a 1920-pixel-wide screen and an 800-pixel frame put the
		// left edge at 560.
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width-Common.frameWidth)/2
				,(Toolkit.getDefaultToolkit().getScreenSize().height-Common.frameHeight)/2
				);
		// Open settings file in $HOME and load its language.
		loadSettingDOM();
		// Must come before initParser, whose missing-template message goes through translate; it
		// also writes the language back to the settings file.
		initLang(lang);
		//Parameter initialize
		initParser();
		createGUI();
		// createGUI leaves every text empty and this fills them in; pack comes afterwards so that
		// sizes fit the translated texts.
		resetLang();
		pack();
		setVisible(true);
	}
	
	// Get a resource stream from the class path
	private InputStream getResourceStream(String path){
		// ClassLoader.getResourceAsStream returns null when there is no such resource.
		return getClass().getClassLoader().getResourceAsStream(path);
	}
	
	//Create a new settings file in $HOME with the language and Mode Advanced
	private void initSettingFile(String strLang){
		// A new document whose root holds an empty RecentFile, the language and the mode, in that
		// order; it overwrites any settings file already there.
		domSetting = DOMImplementationImpl.getDOMImplementation().
				createDocument(null, null, null);
		rootSetting = domSetting.createElement("Setting");
		Element language = domSetting.createElement("Language");
		language.appendChild(domSetting.createTextNode(strLang));
		Element mode = domSetting.createElement("Mode");
		mode.appendChild(domSetting.createTextNode("Advanced"));
		
		rootSetting.appendChild(domSetting.createElement("RecentFile"));
		rootSetting.appendChild(language);
		rootSetting.appendChild(mode);
		domSetting.appendChild(rootSetting);
		Common.writeXML(domSetting, homeDirectory + Common.settingsFile);
	}
	
	//Loading setting file and its language
	private void loadSettingDOM(){
		parser = new DOMParser();
		try{
			// Parse failures are caught and leave domSetting as it was.
			parser.parse(homeDirectory + Common.settingsFile);
			domSetting = parser.getDocument();
		}catch(SAXException e){
			//TerraWiz settings file could not be parsed.
		}catch(IOException e){
			//TerraWiz settings file does not exist.
		}
		// domSetting is still null only when parsing failed and no constructor has written a
		// settings file yet.
		if(domSetting == null){
			//No settings yet: a new settings file in English, as Beginner writes
			initSettingFile("en-GB");
		}
		rootSetting = domSetting.getDocumentElement();
		// Takes the text of the first Language element, so the file needs a non-empty Language.
		lang = rootSetting.getElementsByTagName("Language").
				item(0).getFirstChild().getNodeValue();
	}
	
	private void initParser(){
		//Load the Terragen project template, checked by ErrorChecker
		parser = new DOMParser();
		// ErrorChecker receives the template's parse errors.
		parser.setErrorHandler(new ErrorChecker());
		try{
			// The template is read from the class path, not from the home folder.
			parser.parse(new InputSource(getResourceStream(Common.terragenTemplate)));
		}catch(SAXException e){
			e.printStackTrace();
		}catch(IOException e){
			JOptionPane.showMessageDialog(this, 
					translate("err.filenotexist") + " - " + Common.terragenTemplate);
		}
		domTGD = parser.getDocument();
		rootTGD = domTGD.getDocumentElement();
		
		//Create the TGW DOM with lighting and camera, to be saved as xml file
		domTGW = DOMImplementationImpl.getDOMImplementation().
				createDocument(null, null, null);
		// Lighting and camera are always present here, so their choices are always written by
		// changeTGWDOM.
		rootTGW = domTGW.createElement("terragen");
		rootTGW.setAttribute("xmlns:xsi", 
				"http://www.w3.org/2001/XMLSchema-instance");
		rootTGW.setAttribute("xsi:noNamespaceSchemaLocation", 
				"http://www.schemas.example/schemas/terragen_wizard.xsd");
		rootTGW.appendChild(domTGW.createElement("lighting"));
		rootTGW.appendChild(domTGW.createElement("camera"));
		domTGW.appendChild(rootTGW);
	}
	
	//Set up main GUI
	private void createGUI(){
		setIconImage(new ImageIcon(getClass().getClassLoader().
				getResource(Common.iconPath)).getImage());
		// Closing this window ends the whole program.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		
		//Set tabs of options
		tabbedPane = new JTabbedPane();
		tabbedPane.setPreferredSize(new Dimension(Common.tabWidth, Common.tabHeight));
		
		// The four feature tabs each start with an include check box. Each choice name is
		// "element.attribute" for the TGW file, and its words are listed in the same order as the
		// matching Terragen array.
		JPanel tabLake = addTab();
		cboxLake = addCheckBox(tabLake);
		// For example, "lake.water_level" gets the label key "advanced.label.lake.water_level" and
		// sets water_level on the TGW lake element.
		addChoice(tabLake, "lake.water_level", Common.tgwLakeLevel1, Common.tgwLakeLevel2);
		addChoice(tabLake, "lake.max_radius", Common.tgwLakeRadius1, Common.tgwLakeRadius2);
		addChoice(tabLake, "lake.roughness", Common.tgwLakeRoughness1, Common.tgwLakeRoughness2);
		addChoice(tabLake, "lake.wave_scale", Common.tgwLakeScale1, Common.tgwLakeScale2);
		addChoice(tabLake, "lake.reflectivity", Common.tgwLakeReflect1, Common.tgwLakeReflect2);
		
		JPanel tabMountain = addTab();
		cboxMountain = addCheckBox(tabMountain);
		addChoice(tabMountain, "mountain.feature_scale", 
				Common.tgwMountainFeature1, Common.tgwMountainFeature2);
		addChoice(tabMountain, "mountain.flat", Common.tgwMountainFlat1, Common.tgwMountainFlat2);
		
		JPanel tabSurface = addTab();
		cboxSurface = addCheckBox(tabSurface);
		addChoice(tabSurface, "surface.skin", Common.tgwSurfaceSkin1, Common.tgwSurfaceSkin2);
		addChoice(tabSurface, "surface.maxAlt", Common.tgwSurfaceMaxAlt1, 
				Common.tgwSurfaceMaxAlt2, Common.tgwSurfaceMaxAlt3);
		addChoice(tabSurface, "surface.minAlt", Common.tgwSurfaceMinAlt1, 
				Common.tgwSurfaceMinAlt2, Common.tgwSurfaceMinAlt3);
		
		JPanel tabCloud = addTab();
		cboxCloud = addCheckBox(tabCloud);
		// Category has no value array; changeTGDDOM branches on its index instead.
		addChoice(tabCloud, "cloud.category", Common.tgwCloudCategory1, Common.tgwCloudCategory2);
		addChoice(tabCloud, "cloud.colour", Common.tgwCloudColour1, Common.tgwCloudColour2);
		addChoice(tabCloud, "cloud.altitude", Common.tgwCloudAlt1, Common.tgwCloudAlt2);
		addChoice(tabCloud, "cloud.depth", Common.tgwCloudDepth1, Common.tgwCloudDepth2);
		addChoice(tabCloud, "cloud.density", Common.tgwCloudDensity1, Common.tgwCloudDensity2);
		
		// Lighting and camera have no check box, so their rows start at the top of the tab.
		JPanel tabLighting = addTab();
		addChoice(tabLighting, "lighting.heading", Common.tgwLightingHeading1, 
				Common.tgwLightingHeading2, Common.tgwLightingHeading3, Common.tgwLightingHeading4);
		addChoice(tabLighting, "lighting.elevation", Common.tgwLightingElevation1, 
				Common.tgwLightingElevation2, Common.tgwLightingElevation3);
		
		JPanel tabCamera = addTab();
		addChoice(tabCamera, "camera.height", Common.tgwCameraView1, Common.tgwCameraView2);
		addChoice(tabCamera, "camera.heading", Common.tgwCameraHeading1, 
				Common.tgwCameraHeading2, Common.tgwCameraHeading3, Common.tgwCameraHeading4);
		
		//Set btn panel
		JPanel panelDown = new JPanel();
		panelDown.setLayout(new FlowLayout());
		// actionPerformed tells these apart by comparing the event source with the fields.
		btnSave = addButton(panelDown, "beginner.btn.save");
		btnSetting = addButton(panelDown, "advanced.btn.setting");
		btnAbout = addButton(panelDown, "advanced.btn.about");
		
		container.add(BorderLayout.NORTH,tabbedPane);
		container.add(BorderLayout.SOUTH,panelDown);
	}
	
	//Add a tab for the options of one feature
	private JPanel addTab(){
		JPanel tab = new JPanel();
		tab.setLayout(new GridBagLayout());
		// The title stays empty until resetLang sets it from tabKeys.
		tabbedPane.addTab("", tab);
		return tab;
	}
	
	//Add the check box that includes the feature
	private JCheckBox addCheckBox(JPanel tab){
		JCheckBox cbox = new JCheckBox();
		// All four check boxes share this key, so they show the same text.
		cbox.setName("advanced.cbox.include");
		buttons.add(cbox);
		GridBagConstraints constraints = new GridBagConstraints();
		// Spanning both columns puts the check box above the label and choice columns.
		constraints.gridwidth = 2;
		tab.add(cbox, constraints);
		return cbox;
	}
	
	//Add a labelled choice of the TGW words as a new row of the tab
	private void addChoice(JPanel tab, String name, String... words){
		GridBagConstraints constraints = new GridBagConstraints();
		// Each row adds a label and a choice, so rows go 1, 3, 5 after a check box and 0, 2, 4
		// without one. GridBagLayout gives the unused rows no height, so rows stay in the order
		// they were added.
		constraints.gridy = tab.getComponentCount();
		constraints.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel();
		label.setName("advanced.label." + name);
		labels.add(label);
		tab.add(label, constraints);
		// The label goes in column 0 by relative placement and the choice in column 1. The same
		// constraints object can be reused because GridBagLayout keeps its own copy on each add.
		constraints.gridx = 1;
		// The selected index is a position in 'words', the index that the value arrays use.
		JComboBox<String> choice = new JComboBox<String>(words);
		choices.put(name, choice);
		tab.add(choice, constraints);
	}
	
	//Add a button to the btn panel
	private JButton addButton(JPanel panel, String key){
		JButton button = new JButton();
		button.setName(key);
		// This frame handles every button's clicks.
		button.addActionListener(this);
		buttons.add(button);
		panel.add(button);
		return button;
	}
	
	// --- EVENT HANDLERS ---
	@Override
	public void actionPerformed(ActionEvent e) {
		//Click save button
		if(e.getSource() == btnSave){
			// A new chooser on each save, opening in the home folder.
			addFileChooser();
			if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				// Set before saving and set back to 0 when nothing is saved.
				Common.fileState = 1;
				File selectedFile = fileChooser.getSelectedFile();
				String path = selectedFile.getAbsolutePath();
				//The extension of the name, or else the chosen filter's
				String theSufix = Common.getFileExtension(selectedFile);
				// Case does not matter, so "Scene.TGD" keeps its name; "scene.txt" saved with the
				// tgw filter becomes "scene.txt.tgw".
				if(!theSufix.equalsIgnoreCase("tgd") && !theSufix.equalsIgnoreCase("tgw")){
					// Each filter's description equals its extension because addFileChooser builds
					// it with the same string.
					theSufix = fileChooser.getFileFilter().getDescription();
					path = path + "." + theSufix;
				}
				setTitle(translate("title.advancedmode") + " " + path);
				
				Document theDom;
				if(theSufix.equalsIgnoreCase("tgd")){
					// fileCategory is 1 for tgd and 0 for tgw.
					Common.fileCategory = 1;
					changeTGDDOM();
					theDom = domTGD;
				}else if(theSufix.equalsIgnoreCase("tgw")){
					Common.fileCategory = 0;
					changeTGWDOM();
					theDom = domTGW;
				}else{
					//Neither extension nor filter names tgd or tgw: nothing is saved
					setTitle(translate("title.advancedmode"));//Reset the title
					Common.fileState = 0;
					JOptionPane.showMessageDialog(this,translate(
							"warn.savenotcomplete"));
					return;
				}
				//Warn if saving fails
				if(!Common.writeXML(theDom, path)){
					JOptionPane.showMessageDialog(this,translate(
							"warn.savenotcomplete"));
				}
				Common.fileChanged = false;
			}
		}
		
		//Click the settings button
		if(e.getSource() == btnSetting){
			// The settings window gets this frame and the settings root to work on.
			new SettingWindow(this, rootSetting);
		}
		
		//Click the about button
		if(e.getSource() == btnAbout){
			new AboutTerraWiz(this);
		}
	}
	
	/**
	 * Method for changing the texts to the current language
	 */
	public void resetLang(){
		setTitle(translate("title.advancedmode"));
		// Tab i takes the text of tabKeys[i].
		for(int i=0;i<tabbedPane.getTabCount();i++){
			tabbedPane.setTitleAt(i, translate(tabKeys[i]));
		}
		for(JLabel label : labels){
			// The component name is the translation key, so translated text never replaces the
			// key.
			label.setText(translate(label.getName()));
		}
		for(AbstractButton button : buttons){
			button.setText(translate(button.getName()));
		}
	}
	
	/**
	 * Load the texts of a language and record it in the settings file
	 */
	public void initLang(String lang){
		this.lang = lang;
		//Load properties file
		translation = new Properties();
		// For example, "en-GB" loads "res/en-GB.properties".
		InputStream isTranslation = getResourceStream(
				"res/" + 
				lang + "." + 
				"properties");
		try{	
			//Reader of properties file
			InputStreamReader isr = new InputStreamReader(isTranslation,"UTF-16");
			translation.load(isr);
			isr.close();
		}catch(IOException e){
			System.err.println("Wrong path or filename");
		}
		// Every call rewrites the settings file, including the one made while the window opens.
		changeSetting(lang, "Language");
	}
	
	/**
	 * Translation method, returns the key followed by "?" when no translation exists
	 */
	public String translate(String key){
		// For example, a missing "advanced.btn.about" shows as "advanced.btn.about?", as does
		// every key before a translation is loaded.
		String result = null;
		if(translation != null){
			result = translation.getProperty(key);
		}
		if(result == null){
			result = key + "?";
		}
		return result;
	}
	
	//Add filter and file chooser start directory
	private void addFileChooser(){
		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(homeDirectory));
		fileChooser.setFileFilter(
				new FileNameExtensionFilter("tgd" , 
				"tgd"));
		// JFileChooser adds each filter set this way to its list of choices, and the last one set,
		// tgw, is selected when the dialog opens.
		fileChooser.setFileFilter(
				new FileNameExtensionFilter("tgw" , 
				"tgw"));
	}
	
	//Index of the chosen TGW word
	private int choice(String name){
		// The name must be one that addChoice registered.
		return choices.get(name).getSelectedIndex();
	}
	
	//The Terrain group power_fractal_shader_v3, or null
	private Element getTerrainFractal(){
		// Other power_fractal_shader_v3 elements are passed over; only the one in the Terrain
		// group is returned.
		NodeList theList = rootTGD.getElementsByTagName("power_fractal_shader_v3");
		for(int i=0;i<theList.getLength();i++){
			Element theElement = (Element) theList.item(i);
			if(theElement.getAttribute("gui_group").equals("Terrain")){
				return theElement;
			}
		}
		return null;
	}
	
	//Function: edit TGD DOM according to check boxes and choices.
	private void changeTGDDOM(){
		//Change lake part in TGD DOM
		if(cboxLake.isSelected()){
			// Nodes are enabled only when none exist, so saving again with the box still ticked
			// does not add them a second time.
			if(Common.checkNodeExistNum(rootTGD,"lake") == 0){
				Common.enableTGDLakeNodes(rootTGD, domTGD, null, null);
			}
			// For example, choosing the first water-level word writes lakeLevels[0].
			Common.changeAttr(rootTGD, "lake", "water_level", lakeLevels[choice("lake.water_level")], 0);
			Common.changeAttr(rootTGD, "lake", "max_radius", lakeRadii[choice("lake.max_radius")], 0);
			Common.changeAttr(rootTGD, "water_shader", "roughness", 
					lakeRoughness[choice("lake.roughness")], 0);
			Common.changeAttr(rootTGD, "water_shader", "wave_scale", 
					lakeScales[choice("lake.wave_scale")], 0);
			Common.changeAttr(rootTGD, "water_shader", "master_reflectivity", 
					lakeReflectivity[choice("lake.reflectivity")], 0);
		}else{
			// The unticked case is left to Common's disable call, including after an earlier save
			// enabled the nodes.
			Common.disableTGDLakeNodes(rootTGD);
		}

		//Change mountain part in TGD DOM
		if(cboxMountain.isSelected()){
			//No power_fractal_shader_v3 in the Terrain group yet
			if(getTerrainFractal() == null){
				Common.enableTGDMountNodes(rootTGD, domTGD, null);
				// After the nodes are enabled, compute_terrain's input is pointed at "Fractal
				// terrain 01".
				Common.changeAttr(rootTGD, "compute_terrain", 
						"input_node", "Fractal terrain 01", 
						0);
			}
			// The fractal is searched for again after enabling, and its attributes are set as
			// strings directly rather than through Common.changeAttr.
			getTerrainFractal().setAttribute("feature_scale", 
					Integer.toString(mountainRoughness[choice("mountain.feature_scale")]));
			getTerrainFractal().setAttribute("displacement_roughness", 
					Double.toString(mountainFlatness[choice("mountain.flat")]));
		}else{
			Common.disableTGDMountNodes(rootTGD);
		}

		//Change surface part in TGD DOM
		if(cboxSurface.isSelected()){
			if(Common.checkNodeExistNum(rootTGD, "surface_layer") == 0){
				// The mountain check box is passed on to Common along with the surface nodes.
				Common.enableTGDSurfaceNodes(rootTGD, domTGD, 
						null, null, cboxMountain);
			}
			// The planet's surface shader is set to "Surface layer 01" on every save with surface
			// ticked.
			Common.changeAttr(rootTGD, "planet", 
					"surface_shader", "Surface layer 01", 
					0);
			Common.changeAttr(rootTGD, "surface_layer", "diffuse_colour", 
					surfaceSkins[choice("surface.skin")], 0);
			//The last choice of an altitude is none: no limit
			if(choice("surface.maxAlt") < surfaceMaxAlts.length){
				Common.changeAttr(rootTGD, "surface_layer", "limit_maximum_altitude", 1, 0);
				Common.changeAttr(rootTGD, "surface_layer", "maximum_altitude", 
						surfaceMaxAlts[choice("surface.maxAlt")], 0);
			}else{
				Common.changeAttr(rootTGD, "surface_layer", "limit_maximum_altitude", 0, 0);
			}
			if(choice("surface.minAlt") < surfaceMinAlts.length){
				Common.changeAttr(rootTGD, "surface_layer", "limit_minimum_altitude", 1, 0);
				Common.changeAttr(rootTGD, "surface_layer", "minimum_altitude", 
						surfaceMinAlts[choice("surface.minAlt")], 0);
			}else{
				Common.changeAttr(rootTGD, "surface_layer", "limit_minimum_altitude", 0, 0);
			}
		}else{
			Common.disableTGDSurfaceNodes(rootTGD);
		}

		//Change cloud part in TGD DOM
		if(cboxCloud.isSelected()){
			if(Common.checkNodeExistNum(rootTGD, "cloud_layer_v2") == 0){
				Common.enableTGDCloudNodes(rootTGD, domTGD, null, null);
			}
			// Index 0 selects the first set of category constants; any other index selects the
			// second.
			if(choice("cloud.category") == 0){
				changeTGDCloudCategory(Common.tgdCloudCategory1, Common.tgdCloudCategory1_3, 
						Common.tgdCloudCategory1_4, Common.tgdCloudCategory1_5, 
						Common.tgdCloudCategory1_6, Common.tgdCloudCategory1_7, 
						Common.tgdCloudCategory1_8, Common.tgdCloudCategory1_9, 
						Common.tgdCloudCategory1_10, Common.tgdCloudCategory1_11, 
						Common.tgdCloudCategory1_12);
			}else{
				changeTGDCloudCategory(Common.tgdCloudCategory2, Common.tgdCloudCategory2_3, 
						Common.tgdCloudCategory2_4, Common.tgdCloudCategory2_5, 
						Common.tgdCloudCategory2_6, Common.tgdCloudCategory2_7, 
						Common.tgdCloudCategory2_8, Common.tgdCloudCategory2_9, 
						Common.tgdCloudCategory2_10, Common.tgdCloudCategory2_11, 
						Common.tgdCloudCategory2_12);
			}
			Common.changeAttr(rootTGD, "cloud_layer_v2", "cloud_colour", 
					cloudColours[choice("cloud.colour")], 0);
			Common.changeAttr(rootTGD, "cloud_layer_v2", "cloud_altitude", 
					cloudAlts[choice("cloud.altitude")], 0);
			Common.changeAttr(rootTGD, "cloud_layer_v2", "cloud_depth", 
					cloudDepths[choice("cloud.depth")], 0);
			Common.changeAttr(rootTGD, "cloud_layer_v2", "cloud_density", 
					cloudDensities[choice("cloud.density")], 0);
		}else{
			Common.disableTGDCloudNodes(rootTGD);
		}
		
		//Change lighting and camera in TGD DOM
		Common.changeAttr(rootTGD, "sunlight", "heading", 
				lightingHeadings[choice("lighting.heading")], 0);
		Common.changeAttr(rootTGD, "sunlight", "elevation", 
				lightingElevations[choice("lighting.elevation")], 0);
		Common.changeAttr(rootTGD, "camera", "position", 
				cameraViews[choice("camera.height")], 0);
		Common.changeAttr(rootTGD, "camera", "rotation", 
				cameraHeadings[choice("camera.heading")], 0);
	}
	
	//Set the cloud layer and its density fractal to one category of cloud
	private void changeTGDCloudCategory(String name, int method, double quality, int samples,
			int scale, int leadInScale, int octaves, double roughness, int variation, 
			double buoyancy, int verticalWarp){
		// The name and the three settings after it go on cloud_layer_v2, and the rest on
		// cloud_fractal_shader_v3. Callers must pass the Common constants in this parameter order.
		Common.changeAttr(rootTGD, "cloud_layer_v2", "name", name, 0);
		Common.changeAttr(rootTGD, "cloud_layer_v2", "rendering_method", method, 0);
		Common.changeAttr(rootTGD, "cloud_layer_v2", "quality", quality, 0);
		Common.changeAttr(rootTGD, "cloud_layer_v2", "number_of_samples", samples, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "feature_scale", scale, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "lead-in_scale", leadInScale, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "noise_octaves", octaves, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "roughness", roughness, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "variation_method", variation, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "buoyancy_from_variation", 
				buoyancy, 0);
		Common.changeAttr(rootTGD, "cloud_fractal_shader_v3", "allow_vertical_warp", 
				verticalWarp, 0);
	}
	
	//Function: edit TGW DOM according to check boxes and choices.
	private void changeTGWDOM(){
		//Change lake part in TGW DOM
		if(cboxLake.isSelected()){
			// The same count check as in the TGD path keeps repeated saves from adding duplicate
			// elements.
			if(Common.checkNodeExistNum(rootTGW, "lake") == 0){
				Common.enableTGWLakeNodes(rootTGW, domTGW, null);
			}
		}else{
			Common.disableTGWLakeNodes(rootTGW);
		}

		//Change mountain part in TGW DOM
		if(cboxMountain.isSelected()){
			if(Common.checkNodeExistNum(rootTGW, "mountain") ==0){
				Common.enableTGWMountNodes(rootTGW, domTGW, null);
			}
		}else{
			Common.disableTGWMountNodes(rootTGW);
		}

		//Change surface part in TGW DOM
		if(cboxSurface.isSelected()){
			if(Common.checkNodeExistNum(rootTGW, "surface") == 0){
				Common.enableTGWSurfaceNodes(rootTGW, domTGW, null);
			}
		}else{
			Common.disableTGWSurfaceNodes(rootTGW);
		}

		//Change cloud part in TGW DOM
		if(cboxCloud.isSelected()){
			if(Common.checkNodeExistNum(rootTGW, "cloud") == 0){
				Common.enableTGWCloudNodes(rootTGW, domTGW, null);
			}
		}else{
			Common.disableTGWCloudNodes(rootTGW);
		}
		
		//Set the chosen words on the elements that are there
		for(String name : choices.keySet()){
			String[] theNames = name.split("\\.");
			NodeList theList = rootTGW.getElementsByTagName(theNames[0]);
			if(theList.getLength() > 0){
				((Element) theList.item(0)).setAttribute(theNames[1], 
						(String) choices.get(name).getSelectedItem());
			}
		}
	}
	
	/**
	 * Method to change mode and language in settings file
	 */
	public void changeSetting(String changeTo,String tagName){
		// Set the value of the given setting element.
		Common.changeElem(rootSetting,tagName, changeTo);

		// Save new settings file to $HOME.
		Common.writeXML(domSetting,homeDirectory +
				Common.settingsFile);
	}
}
