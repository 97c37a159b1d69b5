/*
 * Wires a PlugwiseAction to a PlugwiseTransceiver that has been initialised on a ScriptedPort,
 * with Circle AAAAAA mapped to lamp 1. Each test sends device_out events straight to handleEvent,
 * then checks which switch requests (code 0017) reach the port and what is printed.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.service.event.Event;

/**
 * device_out events switch the mapped Circle
 */
public class PlugwiseActionTest {
	private PrintStream out = System.out;
	private PrintStream err = System.err;
	private ScriptedPort port;
	private PlugwiseTransceiver transceiver;
	private PlugwiseAction action;

	@Before
	public void setUp() throws Exception {
		port = new ScriptedPort();
		Hashtable<String, DeviceParameters> sensorMapping = new Hashtable<String, DeviceParameters>();
		// The transceiver gets the address-to-device mapping, and the action only gets the
		// reverse, device-to-address one.
		Hashtable<DeviceParameters, String> actionMapping = new Hashtable<DeviceParameters, String>();
		sensorMapping.put("AAAAAA", new DeviceParameters("lamp", "1"));
		actionMapping.put(new DeviceParameters("lamp", "1"), "AAAAAA");
		transceiver = new PlugwiseTransceiver("/dev/ttyUSB0", "000D6F0000", "AAAAAA", 1, 600, 600, sensorMapping,
				(topic, properties) -> { });
		// Must succeed before any event is sent; the port's default answers are what let it pass.
		assertTrue(transceiver.initialise("plugwise_stick", port));
		action = new PlugwiseAction(null, transceiver, actionMapping);
	}

	@After
	public void tearDown() {
		transceiver.close();
		System.setOut(out);
		System.setErr(err);
	}

	private void send(String entity, String instance, String value) {
		Map<String, Object> properties = new Hashtable<String, Object>();
		properties.put("entity", entity);
		properties.put("instance", instance);
		properties.put("value", value);
		action.handleEvent(new Event("uk/ac/velravo/cs/accent/device_out", properties));
	}

	private long switches() {
		// Counts every request the port has recorded with the switch code, whatever its address or
		// value.
		return port.requests.stream().filter(request -> request.startsWith("0017")).count();
	}

	@Test
	public void switchesTheMappedCircle() {
		// The 0017 answer is set before each send so that the switch request gets a reply.
		port.answers.put("0017", "0000000100DE" + ScriptedPort.CIRCLE_PLUS);
		send("lamp", "1", "off");
		// The request is the code, then the full Circle address (the 000D6F0000 start followed by
		// AAAAAA), then 00 for off; the "on" request ends in 01.
		assertTrue(port.requests.contains("0017000D6F0000AAAAAA00"));
		port.answers.put("0017", "0000000100D8" + ScriptedPort.CIRCLE_PLUS);
		send("lamp", "1", "on");
		assertTrue(port.requests.contains("0017000D6F0000AAAAAA01"));
	}

	@Test
	public void ignoresOtherEntitiesAndReportsOtherValues() {
		ByteArrayOutputStream output = ScriptedPort.captureOutput();
		// An unmapped entity and an unmapped instance of lamp are both ignored, with no switch and
		// no error line.
		send("fridge", "2", "off");
		send("lamp", "2", "off");
		assertEquals(0, switches());
		assertFalse(output.toString().contains("[Error]"));
		// A mapped device given a value other than on or off sends nothing and is reported with
		// the value and the device.
		send("lamp", "1", "dim");
		assertEquals(0, switches());
		assertTrue(output.toString(), output.toString().contains("value 'dim' for lamp 1"));
	}
}
