/*
 * Drives PlugwiseTransceiver against a ScriptedPort whose far end answers each request code. The
 * transceiver is built with 1 for each of its three number arguments. A publisher lambda collects
 * each event's properties into a synchronised list, and the tests poll that list while events
 * arrive. The tests cover the CRC, the checks that initialise makes on the network answer, power
 * from calibration and pulse answers, energy from the log, and retries.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The protocol rules that power, energy and the start rest on
 */
public class PlugwiseTransceiverTest {
	private PrintStream out = System.out;
	private PrintStream err = System.err;
	private ScriptedPort port;
	private PlugwiseTransceiver transceiver;
	private Hashtable<String, DeviceParameters> sensorMapping = new Hashtable<String, DeviceParameters>();
	/**
	 * Events arrive while the test thread polls, so the list is synchronised and events(String)
	 * iterates it under the list's own lock.
	 */
	private List<Hashtable<String, Object>> events = Collections.synchronizedList(new ArrayList<Hashtable<String, Object>>());

	@Before
	public void setUp() throws Exception {
		// UTC makes the formatted log times in the energy assertions independent of the machine's
		// time zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		port = new ScriptedPort();
		sensorMapping.put("AAAAAA", new DeviceParameters("lamp", "1"));
		transceiver = newTransceiver();
	}

	/**
	 * Used again whenever a test needs a new transceiver on a new port.
	 */
	private PlugwiseTransceiver newTransceiver() {
		return new PlugwiseTransceiver("/dev/ttyUSB0", "000D6F0000", "AAAAAA", 1, 1, 1, sensorMapping,
				(topic, properties) -> events.add(properties));
	}

	@After
	public void tearDown() {
		transceiver.close();
		System.setOut(out);
		System.setErr(err);
	}

	private List<Hashtable<String, Object>> events(String parameter) {
		List<Hashtable<String, Object>> found = new ArrayList<Hashtable<String, Object>>();
		// A synchronised list still needs its lock held by hand for iteration, or a concurrent add
		// could break the loop.
		synchronized (events) {
			for (Hashtable<String, Object> event : events) {
				if (event.get("parameter").equals(parameter)) {
					found.add(event);
				}
			}
		}
		return found;
	}

	@Test
	public void crcIsXmodem() {
		// "123456789" is the standard CRC check input, and 31C3 is the XMODEM check value for it.
		assertEquals("31C3", PlugwiseTransceiver.crc("123456789"));
	}

	@Test
	public void initialiseNeedsTheNetworkOnlineWithTheCirclePlus() throws Exception {
		// This answer and the next both differ from ScriptedPort's default reply to 000A, and both
		// make initialise return false.
		port.answers.put("000A", "00110001000D6F0000C0FFEE0000" + ScriptedPort.CIRCLE_PLUS + "FFFEFF");
		assertFalse(transceiver.initialise("plugwise_stick", port));
		// Each failed transceiver is closed before a new port and transceiver replace it.
		transceiver.close();

		port = new ScriptedPort();
		port.answers.put("000A", "00110001000D6F0000C0FFEE0001000D6F0000BBBBBBFFFEFF");
		transceiver = newTransceiver();
		assertFalse(transceiver.initialise("plugwise_stick", port));
		transceiver.close();

		port = new ScriptedPort();
		transceiver = newTransceiver();
		// With the default reply, initialise succeeds and goes on to send the 0026 request to the
		// Circle+.
		assertTrue(transceiver.initialise("plugwise_stick", port));
		assertTrue(port.requests.contains("0026" + ScriptedPort.CIRCLE_PLUS));
	}

	@Test
	public void powerUsesTheCalibration() throws Exception {
		// gainA 2, gainB 0.5, offTot 10, offNoise 2; 16 pulses in 8 s: (2 + 2)^2 * 0.5 + 4 * 2 + 10 = 26 pulses/s
		port.answers.put("0026", "00270001" + ScriptedPort.CIRCLE_PLUS + "40000000" + "3F000000" + "41200000" + "40000000");
		port.answers.put("0012", "00130001" + ScriptedPort.CIRCLE_PLUS + "0002" + "0010" + "00000000" + "000000000000");
		transceiver.initialise("plugwise_stick", port);
		// Polls with no time limit until the first power event arrives.
		while (events("power").isEmpty()) {
			Thread.sleep(50);
		}
		assertEquals(55, events("power").get(0).get("value"));
		assertEquals("lamp", events("power").get(0).get("entity"));
		assertEquals("1", events("power").get(0).get("instance"));
	}

	@Test
	public void energyIsTheNewestLogEntryPostedOnce() throws Exception {
		transceiver.initialise("plugwise_stick", port);
		// With a one-second interval the log is read more than once in 2.5 s, but the same newest
		// entry must be posted only once.
		Thread.sleep(2500);
		assertEquals(1, events("energy").size());
		assertEquals(500, events("energy").get(0).get("value"));
		assertEquals("2026-12-10 16:00:00", events("energy").get(0).get("time"));

		// a new entry for 17:00 with 1 kWh
		port.answers.put("0048", "00490001" + ScriptedPort.CIRCLE_PLUS + "1A0C3624" + "0019C273" + "1A0C3660" + "000CE139"
				+ "1A0C369C" + "0019C273" + "FFFFFFFF00000000" + "00044020");
		// Within 1.5 s the newer entry in the changed answer must be posted as a second event.
		Thread.sleep(1500);
		assertEquals(2, events("energy").size());
		assertEquals(1000, events("energy").get(1).get("value"));
		assertEquals("2026-12-10 17:00:00", events("energy").get(1).get("time"));
	}

	@Test
	public void unansweredRequestIsRetriedThenReported() throws Exception {
		ByteArrayOutputStream output = ScriptedPort.captureOutput();
		// the Circle's replies come with a wrong CRC and are dropped
		port.answers.put("0012", "00130001" + ScriptedPort.CIRCLE_PLUS + "0002" + "0010" + "00000000" + "000000000000");
		// Replies with a wrong CRC are dropped, so the 0012 request stays unanswered.
		port.badCrc.add("0012");
		transceiver.initialise("plugwise_stick", port);
		// Waits up to 15 seconds for the report.
		for (int i = 0; i < 150 && !output.toString().contains("no answer to 0012"); i++) {
			Thread.sleep(100);
		}
		assertTrue(events("power").isEmpty());
		assertTrue(output.toString(), output.toString().contains("no answer to 0012" + ScriptedPort.CIRCLE_PLUS));
		// The request being recorded more than once shows it was retried before being reported.
		assertTrue(port.requests.lastIndexOf("0012" + ScriptedPort.CIRCLE_PLUS) > port.requests.indexOf("0012" + ScriptedPort.CIRCLE_PLUS));
	}
}
