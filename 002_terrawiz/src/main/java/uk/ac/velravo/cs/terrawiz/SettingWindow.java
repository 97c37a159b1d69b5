/*
 * Shows a small undecorated frame where the user picks the interface language and the Beginner or
 * Advanced mode. Construction builds the radio buttons with labels translated through the given
 * Advanced object. It then preselects them from the Language and Mode elements of the settings
 * root, which has already been parsed. Pressing OK pushes the chosen language into the Advanced
 * object, stores the chosen mode through changeSetting, shows a confirmation and hides the frame.
 * Any other button just hides it.
 */
package uk.ac.velravo.cs.terrawiz;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Element;

/**
 * Setup window frame
 * 
 */
public class SettingWindow extends JFrame implements ActionListener {
	private final int frameWidth = 300;
	private final int frameHeight = 350;
	private JPanel panelSetting;
	private JPanel panelLang;
	private JPanel panelMode;
	private JPanel panelDown;
	private JButton btnOk;
	private JButton btnCancel;
	private JRadioButton radioEN;
	private JRadioButton radioCN;
	private JRadioButton radioBeginner;
	private JRadioButton radioAdvanced;
	private ButtonGroup buttonGroup;
	private Advanced advanced;
	/**
	 * These two codes are compared with the Language element's text and are also assigned to
	 * advanced.lang.
	 */
	private final String langEN = "en-GB";
	private final String langCN = "zh-CN";
	private Element rootSetting;

	/**
	 * Constructor, create the default GUI, get setting.xml
	 * @param adv Advanced object
	 * @param rootSetting DOM Element
	 */
	public SettingWindow(Advanced adv, Element rootSetting) {
		advanced = adv;
		this.rootSetting = rootSetting;
		setTitle(advanced.translate("title.setting"));
		setSize(frameWidth, frameHeight);
		// Centres the frame, e.g. on a 1280-wide screen x = (1280 - 300) / 2 = 490.
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width - frameWidth) / 2,
				(Toolkit.getDefaultToolkit().getScreenSize().height - frameHeight) / 2);
		createGUI();
		// Must come after createGUI, because the radio buttons it selects are created there.
		checkCurrentSetting(rootSetting);
		pack();
		setVisible(true);
	}

	private void checkCurrentSetting(Element rootSetting) {
		String currLang = getNodeValue(rootSetting, "Language");
		// A Language value other than the two codes leaves both language buttons unselected, so OK
		// then leaves the language unchanged.
		if (currLang.equals(langEN))
			radioEN.setSelected(true);
		else if (currLang.equals(langCN))
			radioCN.setSelected(true);
		String currMode = getNodeValue(rootSetting, "Mode");
		if (currMode.equals("Beginner"))
			radioBeginner.setSelected(true);
		else if (currMode.equals("Advanced"))
			radioAdvanced.setSelected(true);
	}

	/**
	 * Expects at least one element with this tag whose first child holds the text; otherwise
	 * item(0) or getFirstChild yields null and the call throws NullPointerException.
	 */
	private String getNodeValue(Element rootSetting, String node) {
		return rootSetting.getElementsByTagName(node).item(0).getFirstChild().getNodeValue();
	}

	private void createGUI() {
		setDefaultLookAndFeelDecorated(true);
		setUndecorated(true);
		// The window controls do nothing, so OK and Cancel are the only ways to close the frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setIconImage(new ImageIcon(getResource(Common.iconPath)).getImage());

		Container cont = getContentPane();
		cont.setPreferredSize(new Dimension(frameWidth, frameHeight));

		panelSetting = new JPanel();
		panelSetting.setPreferredSize(new Dimension(
				frameWidth, 250));

		panelLang = new JPanel();
		panelLang.setPreferredSize(new Dimension(200, 150));
		panelLang.setLayout(new BoxLayout(panelLang, BoxLayout.Y_AXIS));
		panelLang.setBorder(BorderFactory.createTitledBorder(advanced.translate("title.setting.lang")));
		radioEN = new JRadioButton(advanced.translate("title.setting.lang.eng"));
		radioEN.setAlignmentX(Component.CENTER_ALIGNMENT);
		panelLang.add(radioEN);
		radioCN = new JRadioButton(advanced.translate("title.setting.lang.chn"));
		radioCN.setAlignmentX(Component.CENTER_ALIGNMENT);
		panelLang.add(radioCN);
		buttonGroup = new ButtonGroup();
		buttonGroup.add(radioEN);
		buttonGroup.add(radioCN);

		panelMode = new JPanel();
		panelMode.setPreferredSize(new Dimension(200, 100));
		panelMode.setLayout(new BoxLayout(panelMode, BoxLayout.Y_AXIS));
		panelMode.setBorder(BorderFactory.createTitledBorder(advanced.translate("title.setting.mode")));
		radioBeginner = new JRadioButton(advanced.translate("title.setting.mode.beginner"));
		radioBeginner.setAlignmentX(Component.CENTER_ALIGNMENT);
		panelMode.add(radioBeginner);
		radioAdvanced = new JRadioButton(advanced.translate("title.setting.mode.advanced"));
		radioAdvanced.setAlignmentX(Component.CENTER_ALIGNMENT);
		panelMode.add(radioAdvanced);
		// A separate group makes each pair exclusive only within itself; the field now refers to
		// the mode group, and the language group stays attached to its own buttons.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(radioBeginner);
		buttonGroup.add(radioAdvanced);

		panelDown = new JPanel();
		panelDown.setPreferredSize(new Dimension(200, 100));
		panelDown.setLayout(new GridBagLayout());
		// One constraints object is reused, placing OK at column 0 and Cancel at column 1 of the
		// same row.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		btnOk = new JButton(advanced.translate("btn.setting.ok"));
		btnOk.addActionListener(this);
		panelDown.add(btnOk, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		btnCancel = new JButton(advanced.translate("btn.setting.cancel"));
		btnCancel.addActionListener(this);
		panelDown.add(btnCancel, gbc);

		panelSetting.add(panelLang);
		panelSetting.add(panelMode);
		panelSetting.add(panelDown);
		cont.add(panelSetting);
	}

	/**
	 * Listen to buttons
	 * @param event Button event
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == btnOk) {
			if (radioEN.isSelected()) {
				advanced.lang = langEN;
				advanced.initLang(langEN);
				advanced.resetLang();
			}
			else if (radioCN.isSelected()) {
				advanced.lang = langCN;
				advanced.initLang(langCN);
				advanced.resetLang();
			}
			if (radioBeginner.isSelected()) {
				advanced.changeSetting("Beginner", "Mode");
			}
			else if (radioAdvanced.isSelected()) {
				advanced.changeSetting("Advanced", "Mode");
			}
			// The message is translated after initLang has run with the new choice.
			JOptionPane.showMessageDialog(this, advanced.translate("setting.popup"));
			setVisible(false);
		}
		else {
			// Reached for Cancel; the frame is hidden, not disposed.
			setVisible(false);
		}
	}

	private URL getResource(String resource) {
		return getClass().getClassLoader().getResource(resource);
	}
}
