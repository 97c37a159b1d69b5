package uk.ac.velravo.cs.terrawiz;

import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Load settings file
 * @see SettingWindow
 * @see Advanced
 * 
 */
public class LoadSetting
{
	private DOMParser parser;
	private String homeDirectory;
	private String settingsFullPath;
	private Document domSetting;
	private Element rootSetting;

	/**
	 * Using DOM to analyze setting.xml
	 * @param settingsPath Setting file path relative to the user's home directory, e.g. '/.terrawiz.xml'
	 * @return int, 0 = Beginner mode, 1 = Advanced mode, -1 = settings file missing, unreadable or with an unknown mode
	 */	
	public int loadSettingDOM(String settingsPath)
	{
		parser = new DOMParser();
		try {
			// Do not resolve external entities or DTDs from the settings file
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			homeDirectory = System.getProperty("user.home");
			settingsFullPath = homeDirectory + settingsPath;
			parser.parse(settingsFullPath);
		}catch (SAXException se) {
			return -1;
		}catch (IOException ie) {
			return -1;
		}
		domSetting = parser.getDocument();
		rootSetting = domSetting.getDocumentElement();
		
		NodeList nodeSetting = rootSetting.getElementsByTagName("Mode");
		if (nodeSetting.item(0).getFirstChild().getNodeValue().equals("Beginner"))
		{
			return 0;
		}
		else if (nodeSetting.item(0).getFirstChild().getNodeValue().equals("Advanced"))
		{
			return 1;
		}
		else
			return -1;
	}
}
