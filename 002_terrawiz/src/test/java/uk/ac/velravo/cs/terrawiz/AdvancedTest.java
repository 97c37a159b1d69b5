/*
 * Each test points user.home at a fresh temporary folder, writes English Advanced settings there,
 * and builds an Advanced frame on the event thread. The save tests tick every feature and set each
 * combo box through chooseOptions. They then drive the file chooser through Gui.save and parse the
 * file once it can be read. The other tests cover failed saves, a start with no settings file, and
 * the Settings and About windows. Their buttons are clicked later on the event thread, so each
 * result is polled for.
 */
package uk.ac.velravo.cs.terrawiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Advanced mode, its Settings and About windows
 */
public class AdvancedTest {
	private File home;
	private Advanced advanced;

	@Before
	public void setUp() throws Exception {
		home = Gui.newHome();
		Gui.writeSettings(home, "en-GB", "Advanced");
		// The frame is built on the event thread, and Gui.window then polls for up to ten seconds
		// until it is visible.
		SwingUtilities.invokeAndWait(Advanced::new);
		advanced = Gui.window(Advanced.class);
	}

	@After
	public void tearDown() throws Exception {
		// Disposing every window, dialogs included, keeps a later test's Gui.window or
		// closeMessage from finding one left open by this test.
		Gui.closeAll();
	}

	// Include every feature and choose options other than the first
	@SuppressWarnings("rawtypes")
	private void chooseOptions() {
		for (JCheckBox box : Gui.find(advanced, JCheckBox.class)) {
			box.setSelected(true);
		}
		// Gui.find returns combo boxes in the order they were added, and words[i] goes to box i,
		// so the array must follow the frame's layout. With 19 words, fewer than 19 boxes makes
		// get throw IndexOutOfBoundsException.
		List<JComboBox> choices = Gui.find(advanced, JComboBox.class);
		String[] words = {"deep", "narrow", "smooth", "small", "high", "rough", "bumpy", "grass", "none", "high",
				"Cirrus", "gray", "low", "thin", "low", "West", "High", "High", "South"};
		for (int i = 0; i < words.length; i++) {
			choices.get(i).setSelectedItem(words[i]);
		}
	}

	/**
	 * Returns the first element named name, anywhere below root in document order, whose attribute
	 * equals value. This lets one of several power_fractal_shader_v3 nodes be picked by its
	 * gui_group or name.
	 */
	private Element element(Element root, String name, String attribute, String value) {
		NodeList list = root.getElementsByTagName(name);
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).getAttribute(attribute).equals(value)) {
				return (Element) list.item(i);
			}
		}
		throw new AssertionError("no " + name + " " + value);
	}

	@Test
	public void savesTGDWithTheChosenValues() throws Exception {
		chooseOptions();
		// The tgw filter is chosen but the name ends in .tgd, and the saved file is expected to be
		// TGD XML.
		Gui.save(Gui.button(advanced, "Save"), "tgw", new File(home, "scene.tgd"));
		Element tgd = Gui.saved(new File(home, "scene.tgd"));
		assertEquals("300", Common.getValue(tgd, "lake", "water_level", 0));
		assertEquals("50000", Common.getValue(tgd, "lake", "max_radius", 0));
		assertEquals("0.8", Common.getValue(tgd, "water_shader", "master_reflectivity", 0));
		// the mountain's values go to the terrain fractal only, not to the surface's breakup fractal
		assertEquals("1000", element(tgd, "power_fractal_shader_v3", "gui_group", "Terrain").getAttribute("feature_scale"));
		assertEquals("0.2", element(tgd, "power_fractal_shader_v3", "gui_group", "Terrain").getAttribute("displacement_roughness"));
		assertEquals("1", element(tgd, "power_fractal_shader_v3", "name", "Fractal breakup 01").getAttribute("feature_scale"));
		assertEquals("Fractal terrain 01", Common.getValue(tgd, "compute_terrain", "input_node", 0));
		assertEquals("Surface layer 01", Common.getValue(tgd, "planet", "surface_shader", 0));
		assertEquals(Common.tgdSurfaceSkin2, Common.getValue(tgd, "surface_layer", "diffuse_colour", 0));
		// With maxAlt none and minAlt high among the words, the maximum limit is off (0) while the
		// minimum limit is on (1) at 400.
		assertEquals("0", Common.getValue(tgd, "surface_layer", "limit_maximum_altitude", 0));
		assertEquals("1", Common.getValue(tgd, "surface_layer", "limit_minimum_altitude", 0));
		assertEquals("400", Common.getValue(tgd, "surface_layer", "minimum_altitude", 0));
		assertEquals("Cirrus layer 01", Common.getValue(tgd, "cloud_layer_v2", "name", 0));
		assertEquals("0", Common.getValue(tgd, "cloud_layer_v2", "rendering_method", 0));
		assertEquals("0.2 0.2 0.2", Common.getValue(tgd, "cloud_layer_v2", "cloud_colour", 0));
		assertEquals("20000", Common.getValue(tgd, "cloud_fractal_shader_v3", "feature_scale", 0));
		assertEquals("1.5", Common.getValue(tgd, "cloud_fractal_shader_v3", "roughness", 0));
		// Lighting heading West is expected as 270 and elevation High as 90.
		assertEquals("270", Common.getValue(tgd, "sunlight", "heading", 0));
		assertEquals("90", Common.getValue(tgd, "sunlight", "elevation", 0));
		// Camera height High and heading South are expected to give this position and rotation.
		assertEquals("0 5000 -1300", Common.getValue(tgd, "camera", "position", 0));
		assertEquals("-20 360 0", Common.getValue(tgd, "camera", "rotation", 0));
	}

	@Test
	public void savesTGWWithTheChosenWordsAndDropsUnticked() throws Exception {
		chooseOptions();
		// A name with no extension under the tgw filter is saved as wizard.tgw, and the TGW keeps
		// the chosen words rather than the numbers.
		Gui.save(Gui.button(advanced, "Save"), "tgw", new File(home, "wizard"));
		Element tgw = Gui.saved(new File(home, "wizard.tgw"));
		assertEquals("deep", Common.getValue(tgw, "lake", "water_level", 0));
		assertEquals("high", Common.getValue(tgw, "lake", "reflectivity", 0));
		assertEquals("bumpy", Common.getValue(tgw, "mountain", "flat", 0));
		assertEquals("none", Common.getValue(tgw, "surface", "maxAlt", 0));
		assertEquals("high", Common.getValue(tgw, "surface", "minAlt", 0));
		assertEquals("Cirrus", Common.getValue(tgw, "cloud", "category", 0));
		assertEquals("West", Common.getValue(tgw, "lighting", "heading", 0));
		assertEquals("High", Common.getValue(tgw, "lighting", "elevation", 0));
		assertEquals("High", Common.getValue(tgw, "camera", "height", 0));
		assertEquals("South", Common.getValue(tgw, "camera", "heading", 0));

		// The first box is the lake's, so with it unticked the next TGW leaves the lake out while
		// the mountain still appears once.
		Gui.find(advanced, JCheckBox.class).get(0).setSelected(false);
		Gui.save(Gui.button(advanced, "Save"), "tgw", new File(home, "wizard2.tgw"));
		tgw = Gui.saved(new File(home, "wizard2.tgw"));
		assertEquals(0, Common.checkNodeExistNum(tgw, "lake"));
		assertEquals(1, Common.checkNodeExistNum(tgw, "mountain"));
	}

	@Test
	public void warnsWhenTheFileCannotBeWritten() throws Exception {
		// The test never creates the missing folder, so writing fails and a message dialog is
		// expected.
		Gui.save(Gui.button(advanced, "Save"), "tgd", new File(home, "missing/scene.tgd"));
		assertEquals("The file could not be saved", Gui.closeMessage());
		// no extension under the chooser's all-files filter: nothing is written
		Gui.save(Gui.button(advanced, "Save"), "All Files", new File(home, "scene"));
		assertEquals("The file could not be saved", Gui.closeMessage());
		// Nothing is written with the filter description as an extension, and the title is
		// unchanged because no file was saved.
		assertFalse(new File(home, "scene.All Files").exists());
		assertEquals("TerraWiz Advanced Mode", advanced.getTitle());
	}

	@Test
	public void opensWithoutASettingsFile() throws Exception {
		// The setUp frame is closed and the settings file removed before a new frame is built.
		Gui.closeAll();
		new File(home, ".terrawiz.xml").delete();
		SwingUtilities.invokeAndWait(Advanced::new);
		// Once the frame shows, Advanced is expected to have written default settings of en-GB and
		// Advanced mode.
		Gui.button(Gui.window(Advanced.class), "Save");
		String settings = Files.readString(new File(home, ".terrawiz.xml").toPath());
		assertTrue(settings, settings.contains("<Language>en-GB</Language><Mode>Advanced</Mode>"));
	}

	@Test
	public void settingsWindowChangesLanguageAndMode() throws Exception {
		Gui.click(Gui.button(advanced, "Settings"));
		SettingWindow settingWindow = Gui.window(SettingWindow.class);
		// Radios 0 and 1 are the language choices and 2 and 3 the mode choices, so 0 and 3 match
		// the en-GB Advanced settings.
		List<JRadioButton> radios = Gui.find(settingWindow, JRadioButton.class);
		assertTrue(radios.get(0).isSelected());
		assertTrue(radios.get(3).isSelected());
		radios.get(1).setSelected(true);
		radios.get(2).setSelected(true);
		Gui.click(Gui.button(settingWindow, "OK"));
		// After the language switch, the message and the frame's new title are expected as these
		// escaped strings, and the mode change is expected in the settings file.
		assertEquals("\u4e0b\u6b21\u542f\u52a8 TerraWiz \u65f6\u5c06\u4f7f\u7528\u8be5\u6a21\u5f0f", Gui.closeMessage());
		assertEquals("TerraWiz \u9ad8\u7ea7\u6a21\u5f0f", advanced.getTitle());
		String settings = Files.readString(new File(home, ".terrawiz.xml").toPath());
		assertTrue(settings, settings.contains("<Language>zh-CN</Language><Mode>Beginner</Mode>"));
	}

	@Test
	public void aboutWindowClosesOnOk() throws Exception {
		Gui.click(Gui.button(advanced, "About"));
		AboutTerraWiz about = Gui.window(AboutTerraWiz.class);
		Gui.click(Gui.button(about, "OK"));
		// The supplier returns null while the About window is visible, so waitFor keeps polling
		// until it is hidden.
		Gui.waitFor(() -> about.isVisible() ? null : "");
		assertFalse(about.isVisible());
	}
}
