/*
 * Each test starts Beginner mode in English from a fresh temporary home folder and keeps its four
 * feature checkboxes in the order they were added. Saves go through the real file chooser and are
 * checked by parsing the written TGD or TGW. The language and mode buttons are checked through
 * their labels, their messages and the settings file.
 */
package uk.ac.velravo.cs.terrawiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Beginner mode
 */
public class BeginnerTest {
	private File home;
	private Beginner beginner;
	private List<JCheckBox> boxes;

	@Before
	public void setUp() throws Exception {
		home = Gui.newHome();
		Gui.writeSettings(home, "en-GB", "Beginner");
		SwingUtilities.invokeAndWait(Beginner::new);
		beginner = Gui.window(Beginner.class);
		// lake, mountain, grass, cloud
		boxes = Gui.find(beginner, JCheckBox.class);
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
	}

	@Test
	public void savesTGDWithTheTickedNodes() throws Exception {
		boxes.get(0).setSelected(true);
		boxes.get(3).setSelected(true);
		// a .tgd name wins over the tgw filter
		Gui.save(Gui.button(beginner, "Save"), "tgw", new File(home, "scene.tgd"));
		Element tgd = Gui.saved(new File(home, "scene.tgd"));
		assertEquals(1, Common.checkNodeExistNum(tgd, "lake"));
		assertEquals(1, Common.checkNodeExistNum(tgd, "water_shader"));
		assertEquals(1, Common.checkNodeExistNum(tgd, "cloud_layer_v2"));
		assertEquals(0, Common.checkNodeExistNum(tgd, "surface_layer"));
		// With only lake and cloud ticked, the single power_fractal_shader_v3 left is the
		// template's base colours node.
		assertEquals(1, Common.checkNodeExistNum(tgd, "power_fractal_shader_v3"));

		// untick the lake, tick mountain and grass, save with the tgd filter and no extension
		boxes.get(0).setSelected(false);
		boxes.get(1).setSelected(true);
		boxes.get(2).setSelected(true);
		// The tgd filter adds .tgd to a name that has no extension.
		Gui.save(Gui.button(beginner, "Save"), "tgd", new File(home, "scene2"));
		tgd = Gui.saved(new File(home, "scene2.tgd"));
		assertEquals(0, Common.checkNodeExistNum(tgd, "lake"));
		assertEquals(0, Common.checkNodeExistNum(tgd, "water_shader"));
		// The three fractals are base colours, the terrain fractal and the surface's breakup
		// fractal.
		assertEquals(3, Common.checkNodeExistNum(tgd, "power_fractal_shader_v3"));
		assertEquals("Fractal terrain 01", Common.getValue(tgd, "compute_terrain", "input_node", 0));
		assertEquals("Surface layer 01", Common.getValue(tgd, "planet", "surface_shader", 0));
		assertEquals("Fractal terrain 01", Common.getValue(tgd, "surface_layer", "breakup_shader", 0));
		// The cloud box is still ticked from the first save.
		assertEquals(1, Common.checkNodeExistNum(tgd, "cloud_layer_v2"));
	}

	@Test
	public void savesTGWUnderTheFilterExtension() throws Exception {
		boxes.get(1).setSelected(true);
		boxes.get(2).setSelected(true);
		Gui.save(Gui.button(beginner, "Save"), "tgw", new File(home, "wizard"));
		Element tgw = Gui.saved(new File(home, "wizard.tgw"));
		assertEquals("terragen", tgw.getTagName());
		assertEquals(0, Common.checkNodeExistNum(tgw, "lake"));
		assertEquals("smooth", Common.getValue(tgw, "mountain", "feature_scale", 0));
		assertEquals("grass", Common.getValue(tgw, "surface", "skin", 0));
		assertEquals(0, Common.checkNodeExistNum(tgw, "cloud"));
		// Lighting and camera are never touched, so these are the words Beginner starts with.
		assertEquals("East", Common.getValue(tgw, "lighting", "heading", 0));
		assertEquals("Low", Common.getValue(tgw, "camera", "height", 0));
		// A successful save puts the file name at the end of the title.
		assertTrue(beginner.getTitle(), beginner.getTitle().endsWith("wizard.tgw"));
	}

	@Test
	public void savesNothingWithoutATypeAndWarns() throws Exception {
		// no extension under the chooser's all-files filter
		Gui.save(Gui.button(beginner, "Save"), "All Files", new File(home, "scene"));
		assertEquals("The file could not be saved", Gui.closeMessage());
		// The title still ends with New because nothing was saved.
		assertEquals("TerraWiz Beginner Mode - New", beginner.getTitle());
	}

	@Test
	public void languageButtonSwitchesLabelsAndSettings() throws Exception {
		Gui.click(Gui.button(beginner, "\u4e2d\u6587"));
		// Labels change on the event thread after the click, so the first button's text is polled.
		// The supplier returns empty text on a match and null otherwise.
		Gui.waitFor(() -> Gui.find(beginner, javax.swing.JButton.class).get(0).getText().equals("\u4fdd\u5b58") ? "" : null);
		assertTrue(settings().contains("<Language>zh-CN</Language>"));
		Gui.click(Gui.button(beginner, "English"));
		Gui.waitFor(() -> Gui.find(beginner, javax.swing.JButton.class).get(0).getText().equals("Save") ? "" : null);
		assertTrue(settings().contains("<Language>en-GB</Language>"));
	}

	@Test
	public void advancedButtonMakesTheNextStartAdvanced() throws Exception {
		Gui.click(Gui.button(beginner, "Advanced Mode"));
		assertEquals("Advanced Mode will be used from the next start of TerraWiz", Gui.closeMessage());
		// loadSettingDOM is expected to return 1 once the settings file names Advanced mode.
		assertEquals(1, new LoadSetting().loadSettingDOM(Common.settingsFile));
	}

	/**
	 * Raw text of the settings file in the temporary home folder.
	 */
	private String settings() throws Exception {
		return Files.readString(new File(home, ".terrawiz.xml").toPath());
	}
}
