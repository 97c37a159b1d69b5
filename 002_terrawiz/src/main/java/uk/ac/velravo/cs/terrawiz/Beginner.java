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
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * GUI interface of TerraWiz beginner mode
 */
@SuppressWarnings("serial")
public class Beginner extends JFrame implements ActionListener{
	
	// --- Fields ---
	private JLabel labNote;
	private JLabel labLake;
	private JLabel labMountain;
	private JLabel labGrass;
	private JLabel labCloud;
	private JCheckBox cboxLake;
	private JCheckBox cboxMountain;
	private JCheckBox cboxGrass;
	private JCheckBox cboxCloud;
	private JButton btnSave;
	private JButton btnAdvanced;
	private JButton btnLang;
	private JFileChooser fileChooser;
	private JPanel panelUp;
	private JPanel panelDown;
	private String settingsFullPath ;
	private String strLang;
	/**
	 * Joined to Common.settingsFile with no separator, so settingsFile has to start with one.
	 */
	private String homeDirectory = System.getProperty("user.home");
	
	private File selectedFile;
	
	private Properties translation;
	private DOMParser parser;
	private Document domTGD;
	private Document domTGW;
	private Document domSetting;
	private Element rootSetting,recentFile,language,rootTGW,mode;
	
	//XML tag
	private Element lighting,camera,lakeTGD,waterShader,fractalShader,
	surfaceLayer,surfaceShader,cloudShader,cloudLayer,
	lakeTGW,mountain,surface,cloud,rootTGD;
	
	// --- CONSTRUCTORS ---
	public Beginner(){
		// No translation is loaded yet, so this title reads "title.beginnermode? " until resetLang
		// replaces it.
		setWindowTitle("");
		setSize(Common.beginnerWidth, Common.beginnerHeight);
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width-Common.beginnerWidth)/2
				,(Toolkit.getDefaultToolkit().getScreenSize().height-Common.beginnerHeight)/2
				);
		//Parameter initialize
		initParser();
		
		// Open settings file in $HOME.
		if(!loadSettingDOM(Common.settingsFile)){
			//Initialize settings file in $HOME
			initSettingFile();
		}
		createGUI();
		// resetLang re-reads the settings file from disk and sets texts on the labels and buttons.
		// It must follow createGUI and the settings write above.
		resetLang();
		pack();
		setVisible(true);
	}

	/**
	 * This constructor always overwrites the settings file with the given language and mode
	 * Beginner, and then reads it back.
	 */
	public Beginner(String lang) {
		setTitle(translate("title.beginnermodenew"));
		setSize(Common.beginnerWidth, Common.beginnerHeight);
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width-Common.beginnerWidth)/2
				,(Toolkit.getDefaultToolkit().getScreenSize().height-Common.beginnerHeight)/2
				);
		//Initialize settings file in $HOME
		initSettingFile(lang);
		//Parameter initialize
		initParser();

		// Open settings file in $HOME.
		if(!loadSettingDOM(Common.settingsFile)){
			//Initialize settings file in $HOME
			initSettingFile();
		}
		createGUI();
		resetLang();
		pack();
		setVisible(true);
	}
	
	// Get a resource stream from the class path
	private InputStream getResourceStream(String path){
		return getClass().getClassLoader().getResourceAsStream(path);
	}
	
	/**
	 * Builds Setting with an empty RecentFile, the given Language and Mode "Beginner", then writes
	 * it to the home directory.
	 */
	private void initSettingFile(String strLang){
		//Initialize lang variable
		this.strLang = strLang;
		
		//Parameter initialize
		domSetting = DOMImplementationImpl.getDOMImplementation().
				createDocument(null, null, null);
		rootSetting = domSetting.createElement("Setting");
		recentFile = domSetting.createElement("RecentFile");
		language = domSetting.createElement("Language");
		language.appendChild(domSetting.createTextNode(strLang));
		mode = domSetting.createElement("Mode");
		mode.appendChild(domSetting.createTextNode("Beginner"));

		rootSetting.appendChild(recentFile);
		rootSetting.appendChild(language);
		rootSetting.appendChild(mode);
		
		domSetting.appendChild(rootSetting);

		settingsFullPath = homeDirectory + Common.settingsFile;
		Common.writeXML(domSetting, settingsFullPath);
	}
	
	private void initParser(){
		loadTGDDOM(Common.terragenTemplate);
		createTGWDOM();
	}
	
	/**
	 * Method to load domTGD file
	 */
	private void loadTGDDOM(String file){
		parser = new DOMParser();
		try{
			parser.parse(new InputSource(getResourceStream(file)));
		}catch(SAXException e){
			e.printStackTrace();
		}catch(IOException e){
			JOptionPane.showMessageDialog(this, 
					translate("err.filenotexist") + " - " + file);
			setWindowTitle("");//Reset the title
			// fileState is set to 1 when a save target is chosen, and back to 0 here and when no
			// format matches.
			Common.fileState = 0;
			// On IOException, domTGD and rootTGD keep their previous values.
			return;
		}
		
		//Parser this xml file
		domTGD = parser.getDocument();
		// The template DOM is edited in place by changeTGDDOM, so each save writes the state built
		// up over all earlier saves.
		rootTGD = domTGD.getDocumentElement();
	}
	
	/**
	 * Create the TGW DOM with default lighting and camera, to be saved as xml file
	 */
	private void createTGWDOM(){
		//Create a new XML file of .tgw
		domTGW = DOMImplementationImpl.getDOMImplementation().
				createDocument(null, null, null);
		rootTGW = domTGW.createElement("terragen");
		rootTGW.setAttribute("xmlns:xsi", 
				"http://www.w3.org/2001/XMLSchema-instance");
		// These are written as plain attributes on a document with no namespace.
		rootTGW.setAttribute("xsi:noNamespaceSchemaLocation", 
				"http://www.schemas.example/schemas/terragen_wizard.xsd");
		
		lighting = domTGW.createElement("lighting");
		camera = domTGW.createElement("camera");
		
		// Fixed defaults: lighting heading East, elevation Low; camera height Low, heading East.
		// Nothing in this class changes them.
		lighting.setAttribute("heading", 
				"East");
		lighting.setAttribute("elevation",
				"Low");
		camera.setAttribute("height",
				"Low");
		camera.setAttribute("heading", 
				"East");
		
		rootTGW.appendChild(lighting);
		rootTGW.appendChild(camera);
		domTGW.appendChild(rootTGW);
	}
	
	//Create a new setting file in $HOME
	private void initSettingFile(){
		 								
		// Fallback settings: language en-GB and mode Advanced. The other overload writes mode
		// Beginner instead.
		domSetting = DOMImplementationImpl.getDOMImplementation().
				createDocument(null, null, null);
		 
		//Root node under settings 
		rootSetting = domSetting.createElement("Setting"); 
		
		recentFile = domSetting.createElement("RecentFile");
		
		language = domSetting.createElement("Language");
		language.appendChild(domSetting.createTextNode("en-GB"));
		
		mode = domSetting.createElement("Mode");
		mode.appendChild(domSetting.createTextNode("Advanced"));

		rootSetting.appendChild(recentFile);
		rootSetting.appendChild(language);
		rootSetting.appendChild(mode);
		
		domSetting.appendChild(rootSetting);

		settingsFullPath = homeDirectory + Common.settingsFile;
		Common.writeXML(domSetting, settingsFullPath);
	}
	
	//Loading setting file
	private boolean loadSettingDOM(String file){
		// Open settings file in $HOME.
		parser = new DOMParser();
		try{
			settingsFullPath = homeDirectory + file;
			parser.parse(settingsFullPath);
		}catch(SAXException e){
			// Any read or parse failure returns false, and the caller then rewrites the default
			// settings file.
			return false;
		}catch(IOException e){
			return false;
		}

		//Parser this xml file
		domSetting = parser.getDocument();
		rootSetting = domSetting.getDocumentElement();
		
		NodeList recentList = rootSetting.getElementsByTagName("RecentFile");
		// A file lacking RecentFile or Language also counts as unusable and is overwritten.
		if(recentList.getLength() == 0){
			return false;
		}else{
			recentFile = (Element) recentList.item(0);
		}
						
		NodeList langList = rootSetting.getElementsByTagName("Language");
		if(langList.getLength() == 0){
			return false;
		}else{
			// Language is expected to contain a text node.
			strLang = langList.item(0).getFirstChild().getNodeValue();
		}
		return true;
	}
	
	//Set up main GUI
	private void createGUI(){
		//Set GUI
		setIconImage(new ImageIcon(getClass().getClassLoader().getResource(Common.iconPath)).getImage());
		// Closing this window ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		
		//Set btn panel
		panelDown = new JPanel();
		panelDown.setPreferredSize(new Dimension(Common.beginnerWidth,50));
		panelDown.setLayout(new FlowLayout());
		
		//Set option panel
		panelUp = new JPanel();
		panelUp.setPreferredSize(new Dimension(Common.beginnerWidth,300));
		panelUp.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The note spans both columns. gridwidth is set back to 1 for the rows below.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		labNote = new JLabel(
				translate("beginner.label.labnote") + ":");
		panelUp.add(labNote,constraints);
		
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		// An empty label in row 1 acts as a spacer. Row 4 is skipped, but empty GridBag rows take
		// no height.
		panelUp.add(new JLabel(),constraints);//Add space
		
		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.CENTER;
		labLake = new JLabel(
				translate("beginner.label.lake"));
		panelUp.add(labLake,constraints);
		constraints.gridx = 1;
		constraints.gridy = 2;
		cboxLake = new JCheckBox();
		panelUp.add(cboxLake,constraints);
		
		//----Add label
		constraints.gridx = 0;
		constraints.gridy = 3;
		labMountain = new JLabel(
				translate("beginner.label.mountain"));
		panelUp.add(labMountain,constraints);
		constraints.gridx = 1;
		constraints.gridy = 3;
		cboxMountain = new JCheckBox();
		panelUp.add(cboxMountain,constraints);

		constraints.gridx = 0;
		constraints.gridy = 5;
		labGrass = new JLabel(
				translate("beginner.label.grass"));
		panelUp.add(labGrass,constraints);
		constraints.gridx = 1;
		constraints.gridy = 5;
		cboxGrass = new JCheckBox();
		panelUp.add(cboxGrass,constraints);

		constraints.gridx = 0;
		constraints.gridy = 6;
		labCloud = new JLabel(
				translate("beginner.label.cloud"));
		panelUp.add(labCloud,constraints);
		constraints.gridx = 1;
		constraints.gridy = 6;
		cboxCloud = new JCheckBox();
		panelUp.add(cboxCloud,constraints);

		//----Add button
		//Add save button
		btnSave = new JButton(
				translate("beginner.btn.save"));
		btnSave.addActionListener(this);
		panelDown.add(btnSave);
		
		//Add advanced mode button
		btnAdvanced = new JButton(
				translate("beginner.btn.advancedmode"));
		btnAdvanced.addActionListener(this);
		panelDown.add(btnAdvanced);

		//Add language button to display the alternate lang for change 
		btnLang = new JButton(
				translate("beginner.btn.lang"));	
		btnLang.addActionListener(this);
		panelDown.add(btnLang);
		container.add(BorderLayout.NORTH,panelUp);		
		container.add(BorderLayout.SOUTH,panelDown);
	}
	
	// --- EVENT HANDLERS ---
	@Override
	public void actionPerformed(ActionEvent e) {
		//Click save button
		if(e.getSource() == btnSave){
			addFileChooser();
			if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				Common.fileState = 1;
				//Get selected file's absolute path from selectedPath
				selectedFile = fileChooser.getSelectedFile();
				//Change title
				String theSufix = Common.getFileExtension(selectedFile);
				// An extension typed in the file name decides the format. Otherwise the selected
				// filter's description is used and appended to the name.
				if(theSufix.equalsIgnoreCase("tgd")
						|| theSufix.equalsIgnoreCase("tgw")){
					setWindowTitle(selectedFile.getAbsolutePath());
				}else{
					// For example, "/home/u/map" with the tgw filter gives the title
					// "/home/u/map.tgw", matching the file written.
					setWindowTitle(selectedFile.getAbsolutePath() + "." + fileChooser.getFileFilter().getDescription());
				}
				
				//Warn save completed or not
				//If the file extension of tgw or tgd, then automatically save it with that extension.
				if(theSufix.equalsIgnoreCase("tgd")){
					// fileCategory is 1 for tgd and 0 for tgw.
					Common.fileCategory = 1;
					changeTGDDOM();
					// "none" writes to the path exactly as chosen, because it already ends in the
					// extension.
					warnSaveCompleted(domTGD , selectedFile , "none");
				}else if(theSufix.equalsIgnoreCase("tgw")){
					Common.fileCategory = 0;
					changeTGWDOM();
					warnSaveCompleted(domTGW , selectedFile , "none");
				}else if(fileChooser.getFileFilter().getDescription().equalsIgnoreCase("tgd")){
					Common.fileCategory = 1;
					changeTGDDOM();
					warnSaveCompleted(domTGD , selectedFile , "tgd");
				}else if(fileChooser.getFileFilter().getDescription().equalsIgnoreCase("tgw")){
					Common.fileCategory = 0;
					changeTGWDOM();
					warnSaveCompleted(domTGW , selectedFile , "tgw");
				}else{
					//Neither extension nor filter names tgd or tgw: nothing is saved
					setTitle(translate("title.beginnermodenew"));//Reset the title
					Common.fileState = 0;
					JOptionPane.showMessageDialog(this,translate(
							"warn.savenotcomplete"));
					return;
				}
				// Reached after any write attempt, including one that showed the failure warning.
				Common.fileChanged = false;
			}	
		}
		
		//Click the advanced button
		if(e.getSource() == btnAdvanced){
			// Only Mode in the settings file changes. This window stays open in beginner mode.
			changeSetting("Advanced","Mode");
			JOptionPane.showMessageDialog(this, 
					translate("beginner.popup.mode"));
		}
		
		//Click the lang button
		if( e.getSource() == btnLang){
			// Read from the in-memory DOM. Only en-GB and zh-CN toggle; any other value leaves the
			// setting unchanged.
			strLang = rootSetting.getElementsByTagName("Language").
					item(0).getFirstChild().getNodeValue();
			if(strLang.equals("en-GB")){
				changeSetting("zh-CN","Language");
			}else if(strLang.equals("zh-CN")){
				changeSetting("en-GB","Language");
			}
			
			//Refresh the GUI,new language
			resetLang();
		}		
	}
	
	/**
	 * Method for changing system language
	 */
	public void resetLang(){
		initLang();
		
		labNote.setText(translate("beginner.label.labnote"));
		btnSave.setText(translate("beginner.btn.save"));
		btnAdvanced.setText(translate("beginner.btn.advancedmode"));
		btnLang.setText(translate("beginner.btn.lang"));
		labLake.setText(translate("beginner.label.lake"));
		labMountain.setText(translate("beginner.label.mountain"));
		labGrass.setText(translate("beginner.label.grass"));
		labCloud.setText(translate("beginner.label.cloud"));
	}
	
	//Reset the language
	private void initLang(){
		//Open settings file in $HOME.
		parser = new DOMParser();
		try{
			settingsFullPath = homeDirectory + Common.settingsFile;
			parser.parse(settingsFullPath);
		}catch(SAXException e){
			//TerraWiz settings file could not be parsed.
		}catch(IOException e){
			//TerraWiz settings file does not exist.
		}
		//Parser this xml file
		domSetting = parser.getDocument();
		rootSetting = domSetting.getDocumentElement();
		
		String strLang = rootSetting.getElementsByTagName("Language").
				item(0).getFirstChild().getNodeValue();
		//Load properties file
		translation = new Properties();
				
		// For example, zh-CN loads res/zh-CN.properties, which must be encoded in UTF-16.
		InputStream isTranslation = getResourceStream(
				"res/" + 
				strLang + "." + 
				"properties");
		try{	
			//Reader of properties file
			InputStreamReader isr = new InputStreamReader(isTranslation,"UTF-16");
			translation.load(isr);
			isr.close();
		}catch(IOException e){
			System.err.println("Wrong path or filename");
		}
		// Every language change replaces the title, dropping any file path shown there.
		setTitle(translate("title.beginnermodenew"));
	}
	
	/**
	 * Translation method, returns the key followed by "?" when no translation exists
	 */
	public String translate(String key){
		String result = null;
		if(translation != null){
			result = translation.getProperty(key);
		}
		if(result == null){
			// For example, a missing "beginner.btn.save" shows as "beginner.btn.save?". This also
			// applies before any translation is loaded.
			result = key + "?";
		}
		return result;
	}
	
	//Write the document and warn if saving fails
	private void warnSaveCompleted(Document document,File file,String extension){
		// Any extension other than tgd, tgw or none writes nothing and shows no warning.
		if(extension.equals("tgd") || extension.equals("tgw")){
			if(!Common.writeXML(document , file.getAbsolutePath() + 
					"." + extension)){
				JOptionPane.showMessageDialog(this,translate(
						"warn.savenotcomplete"));		
			}
		}else if(extension.equals("none")){
			if(!Common.writeXML(document , file.getAbsolutePath())){
				JOptionPane.showMessageDialog(this,translate(
						"warn.savenotcomplete"));
			}
		}
	}
	
	//Add filter and file chooser start directory
	private void addFileChooser(){
		fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(homeDirectory));
		fileChooser.setFileFilter(
				new FileNameExtensionFilter("tgd" , 
				"tgd"));
		// Both filters remain choosable. The second call makes tgw the initially selected one. The
		// description doubles as the extension checked in actionPerformed.
		fileChooser.setFileFilter(
				new FileNameExtensionFilter("tgw" , 
				"tgw"));
	}
	
	//Function: edit TGD DOM header according to check boxes.
	private void changeTGDDOM(){
		//Change lake part in TGD DOM
		if(cboxLake.isSelected()){
			// Nodes are only added when none exist, so repeated saves to the same DOM do not
			// duplicate them.
			if(Common.checkNodeExistNum(rootTGD,"lake") == 0){
				Common.enableTGDLakeNodes(rootTGD, domTGD , lakeTGD, waterShader);
			}
		}else{
			Common.disableTGDLakeNodes(rootTGD);
		}

		//Change mountain part in TGD DOM
		boolean terrainFound = false;
		if(cboxMountain.isSelected()){
			// Mountain counts as present only if some power_fractal_shader_v3 has gui_group
			// "Terrain".
			NodeList theList = rootTGD.getElementsByTagName("power_fractal_shader_v3");
			for(int i=0;i<theList.getLength();i++){
				Node theNode = theList.item(i);
				NamedNodeMap nnm = theNode.getAttributes();
				// for attributes
				for(int j=0;j<nnm.getLength();j++){
					Node n = nnm.item(j);
					if(n.getNodeName().equals("gui_group") 
							&& n.getNodeValue().equals("Terrain")){
						terrainFound = true;
					}	
				}
			}
			
			//No power_fractal_shader_v3 in the Terrain group yet
			if(terrainFound == false){
				Common.enableTGDMountNodes(rootTGD, domTGD , fractalShader);
				// Points compute_terrain at the fractal shader just added.
				Common.changeAttr(rootTGD, "compute_terrain", 
						"input_node", "Fractal terrain 01", 
						0);
			}
		}else{
			Common.disableTGDMountNodes(rootTGD);
		}

		//Change surface part in TGD DOM
		if(cboxGrass.isSelected()){
			if(Common.checkNodeExistNum(rootTGD, "surface_layer") == 0){
				Common.enableTGDSurfaceNodes(rootTGD, domTGD, 
						surfaceLayer, surfaceShader, cboxMountain);
			}
			// Set on every save with grass selected, even when the surface layer already existed.
			Common.changeAttr(rootTGD, "planet", 
					"surface_shader", "Surface layer 01", 
					0);
			Common.changeAttr(rootTGD, "surface_layer", 
					"diffuse_colour", "0.0236995 0.18125 0.00057709" , 
					0);
		}else{
			Common.disableTGDSurfaceNodes(rootTGD);
		}

		//Change cloud part in TGD DOM
		if(cboxCloud.isSelected()){
			if(Common.checkNodeExistNum(rootTGD, "cloud_layer_v2") == 0){
				Common.enableTGDCloudNodes(rootTGD, domTGD, cloudLayer, cloudShader);
			}
		}else{
			Common.disableTGDCloudNodes(rootTGD);
		}
	}
	
	//Function: edit TGW DOM header according to check boxes.
	private void changeTGWDOM(){
		//Change lake part in TGW DOM
		if(cboxLake.isSelected()){
			// Same add-once rule for the TGW DOM.
			if(Common.checkNodeExistNum(rootTGW, "lake") == 0){
				Common.enableTGWLakeNodes(rootTGW, domTGW, lakeTGW);
			}
		}else{
			Common.disableTGWLakeNodes(rootTGW);
		}

		//Change mountain part in TGW DOM
		if(cboxMountain.isSelected()){
			if(Common.checkNodeExistNum(rootTGW, "mountain") ==0){
				Common.enableTGWMountNodes(rootTGW, domTGW, mountain);
			}
		}else{
			Common.disableTGWMountNodes(rootTGW);
		}

		//Change grass part in TGW DOM
		if(cboxGrass.isSelected()){
			if(Common.checkNodeExistNum(rootTGW, "surface") == 0){
				Common.enableTGWSurfaceNodes(rootTGW, domTGW, surface);
			}
		}else{
			Common.disableTGWSurfaceNodes(rootTGW);
		}

		//Change cloud part in TGW DOM
		if(cboxCloud.isSelected()){
			if(Common.checkNodeExistNum(rootTGW, "cloud") == 0){
				Common.enableTGWCloudNodes(rootTGW, domTGW, cloud);
			}
		}else{
			Common.disableTGWCloudNodes(rootTGW);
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
	
	/**
	 * Method to change title
	 */
	private void setWindowTitle(String sufix){
		// An empty suffix leaves a trailing space in the title.
		setTitle(translate("title.beginnermode") + " " + sufix);
	}
}
