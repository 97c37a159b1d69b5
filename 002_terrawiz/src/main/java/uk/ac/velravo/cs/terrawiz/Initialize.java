package uk.ac.velravo.cs.terrawiz;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * First time window of TerraWiz: choose the language and the mode,
 * then open that mode, which writes the settings file
 */
@SuppressWarnings("serial")
public class Initialize extends JFrame implements ActionListener{
	
	// --- Fields ---
	private JRadioButton radioEN;
	private JRadioButton radioCN;
	private JRadioButton radioBeginner;
	private JRadioButton radioAdvanced;
	private JButton btnOk;
	
	// --- CONSTRUCTORS ---
	public Initialize(){
		setTitle(Common.initTitle);
		setSize(Common.initWidth, Common.initHeight);
		setLocation(
				(Toolkit.getDefaultToolkit().getScreenSize().width-Common.initWidth)/2
				,(Toolkit.getDefaultToolkit().getScreenSize().height-Common.initHeight)/2
				);
		createGUI();
		setVisible(true);
	}
	
	//Set up the language, mode and OK panels
	private void createGUI(){
		setIconImage(new ImageIcon(getClass().getClassLoader().
				getResource(Common.iconPath)).getImage());
		//Closing the window without OK ends the program
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container container = getContentPane();
		container.setLayout(new GridLayout(3, 1));
		
		//Language group
		JPanel panelLang = new JPanel();
		panelLang.setBorder(BorderFactory.createTitledBorder("Language / \u8bed\u8a00"));
		radioEN = new JRadioButton("English", true);
		radioCN = new JRadioButton("\u4e2d\u6587");
		ButtonGroup groupLang = new ButtonGroup();
		groupLang.add(radioEN);
		groupLang.add(radioCN);
		panelLang.add(radioEN);
		panelLang.add(radioCN);
		
		//Mode group
		JPanel panelMode = new JPanel();
		panelMode.setBorder(BorderFactory.createTitledBorder("Mode / \u6a21\u5f0f"));
		radioBeginner = new JRadioButton("Beginner", true);
		radioAdvanced = new JRadioButton("Advanced");
		ButtonGroup groupMode = new ButtonGroup();
		groupMode.add(radioBeginner);
		groupMode.add(radioAdvanced);
		panelMode.add(radioBeginner);
		panelMode.add(radioAdvanced);
		
		//Add OK button
		JPanel panelDown = new JPanel();
		panelDown.setLayout(new FlowLayout());
		btnOk = new JButton("OK");
		btnOk.addActionListener(this);
		panelDown.add(btnOk);
		
		container.add(panelLang);
		container.add(panelMode);
		container.add(panelDown);
	}
	
	// --- EVENT HANDLERS ---
	@Override
	public void actionPerformed(ActionEvent e) {
		//Click OK button: open the chosen mode in the chosen language
		if(e.getSource() == btnOk){
			String lang = radioCN.isSelected() ? "zh-CN" : "en-GB";
			if(radioAdvanced.isSelected()){
				new Advanced(lang);
			}else{
				new Beginner(lang);
			}
			dispose();
		}
	}
}
