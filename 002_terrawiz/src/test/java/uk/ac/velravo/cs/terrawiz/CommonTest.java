/*
 * Each test parses the Terragen template from the classpath and adds every TGD feature twice
 * through Common's enable methods. It then works on the in-memory DOM without opening any window.
 * One test checks that each disable method removes all copies of its feature, leaving one
 * power_fractal_shader_v3 named Base colours, and does the same for TGW nodes. The other test
 * checks that changeAttr's index picks a single copy.
 */
package uk.ac.velravo.cs.terrawiz;

import static org.junit.Assert.assertEquals;

import javax.swing.JCheckBox;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The node rules that Beginner's and Advanced's Save buttons rest on, on a template holding each feature twice
 */
public class CommonTest {
	private Document doc;
	private Element root;

	@Before
	public void setUp() throws Exception {
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getClassLoader().getResourceAsStream(Common.terragenTemplate));
		root = doc.getDocumentElement();
		for (int i = 0; i < 2; i++) {
			// Null is passed for the remaining arguments, since these tests look only at which
			// nodes are added.
			Common.enableTGDLakeNodes(root, doc, null, null);
		}
		// two terrain fractals next to each other, then two surface layers with their breakup fractals
		for (int i = 0; i < 2; i++) {
			Common.enableTGDMountNodes(root, doc, null);
		}
		for (int i = 0; i < 2; i++) {
			Common.enableTGDSurfaceNodes(root, doc, null, null, new JCheckBox());
			Common.enableTGDCloudNodes(root, doc, null, null);
		}
	}

	@Test
	public void disablingRemovesEveryNodeOfTheFeature() {
		Common.disableTGDLakeNodes(root);
		Common.disableTGDMountNodes(root);
		Common.disableTGDSurfaceNodes(root);
		Common.disableTGDCloudNodes(root);
		assertEquals(0, Common.checkNodeExistNum(root, "lake"));
		assertEquals(0, Common.checkNodeExistNum(root, "water_shader"));
		assertEquals(0, Common.checkNodeExistNum(root, "surface_layer"));
		assertEquals(0, Common.checkNodeExistNum(root, "cloud_layer_v2"));
		assertEquals(0, Common.checkNodeExistNum(root, "cloud_fractal_shader_v3"));
		// only the template's base colours stay
		assertEquals(1, Common.checkNodeExistNum(root, "power_fractal_shader_v3"));
		assertEquals("Base colours", Common.getValue(root, "power_fractal_shader_v3", "name", 0));

		// The TGW root is created in the same document but never attached. After each feature is
		// added twice and then removed, it must have no child nodes at all.
		Element tgw = doc.createElement("terragen");
		for (int i = 0; i < 2; i++) {
			Common.enableTGWLakeNodes(tgw, doc, null);
			Common.enableTGWMountNodes(tgw, doc, null);
			Common.enableTGWSurfaceNodes(tgw, doc, null);
			Common.enableTGWCloudNodes(tgw, doc, null);
		}
		Common.disableTGWLakeNodes(tgw);
		Common.disableTGWMountNodes(tgw);
		Common.disableTGWSurfaceNodes(tgw);
		Common.disableTGWCloudNodes(tgw);
		assertEquals(0, tgw.getChildNodes().getLength());
	}

	@Test
	public void changeAttrChangesOnlyTheElementWithTheIndex() {
		// Index 0 changes only the first lake, so the second keeps the template's 100. Numbers are
		// stored in their string form, 300 as "300" and 0.3 as "0.3".
		Common.changeAttr(root, "lake", "water_level", 300, 0);
		Common.changeAttr(root, "water_shader", "roughness", 0.3, 0);
		Common.changeAttr(root, "cloud_layer_v2", "cloud_colour", Common.tgdCloudColor2, 0);
		assertEquals("300", Common.getValue(root, "lake", "water_level", 0));
		assertEquals("100", Common.getValue(root, "lake", "water_level", 1));
		assertEquals("0.3", Common.getValue(root, "water_shader", "roughness", 0));
		assertEquals("0.02", Common.getValue(root, "water_shader", "roughness", 1));
		assertEquals(Common.tgdCloudColor2, Common.getValue(root, "cloud_layer_v2", "cloud_colour", 0));
		assertEquals("0.35 0.35 0.35", Common.getValue(root, "cloud_layer_v2", "cloud_colour", 1));
	}
}
