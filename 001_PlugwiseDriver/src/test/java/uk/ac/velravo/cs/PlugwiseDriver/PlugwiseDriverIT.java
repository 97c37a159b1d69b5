/*
 * Runs the packaged bundles in a real Felix JVM inside a fresh temporary copy of target/osgi.
 * Before launch, each test rewrites PlugwiseDriver.properties and conf/config.properties with one
 * text replacement. The test then polls the file that collects Felix's stdout and stderr, waiting
 * for lines and counting them. Switch commands are typed on Felix's stdin. tearDown kills the
 * process, so each test spends seconds polling in 100 ms steps of up to 20 s.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;

/**
 * The bundle run in Apache Felix from target/osgi as the README says, with its stand-ins
 */
public class PlugwiseDriverIT {
	/**
	 * The running Felix process; start replaces it and tearDown ends it.
	 */
	private Process felix;
	private File output;
	/**
	 * The lines last read by count, reused in assertion messages and by newest.
	 */
	private List<String> lines = new ArrayList<String>();

	// Copy target/osgi, change PlugwiseDriver.properties or conf/config.properties, start Felix there and collect what it prints
	private void start(String from, String to) throws Exception {
		// A new temporary folder on each start, so runs within one test do not share files.
		Path osgi = Files.createTempDirectory("felix").resolve("osgi");
		Path source = new File("target/osgi").toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			// Files.walk lists a folder before its contents, so Files.copy creates each directory,
			// empty, before its files are copied in; paths under felix-cache are skipped so no
			// cached bundle state is carried over.
			for (Path path : (Iterable<Path>) paths::iterator) {
				if (!path.toString().contains("felix-cache")) {
					Files.copy(path, osgi.resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Path properties = osgi.resolve("PlugwiseDriver.properties");
		// The intervals are shortened first (power 10 to 1, energy 60 to 1), so a test's 'from'
		// text must name the shortened value, as "plugwise.power.interval=1" does. With 'from' and
		// 'to' both empty the text is unchanged.
		Files.writeString(properties, Files.readString(properties).replace("plugwise.power.interval=10",
				"plugwise.power.interval=1").replace("plugwise.energy.interval=60", "plugwise.energy.interval=1")
				.replace(from, to));
		Path config = osgi.resolve("conf/config.properties");
		Files.writeString(config, Files.readString(config).replace(from, to));
		output = osgi.resolve("output.txt").toFile();
		// Felix runs in the copied folder so bin/felix.jar and the bundle/ paths resolve, and its
		// error stream is merged into the same output file.
		felix = new ProcessBuilder("java", "-jar", "bin/felix.jar").directory(osgi.toFile())
				.redirectErrorStream(true).redirectOutput(output).start();
	}

	// The number of lines printed so far that contain the text
	private int count(String text) {
		try {
			// Rereads the whole file each time, since Felix keeps appending to it.
			lines = Files.readAllLines(output.toPath());
		}
		catch (Exception exception) {
			throw new AssertionError(exception);
		}
		return (int) lines.stream().filter(line -> line.contains(text)).count();
	}

	// Wait up to 20 seconds for the text to be printed more than 'times' times
	private void waitFor(String text, int times) throws Exception {
		// 200 tries of 100 ms make the 20 seconds. With times 0 it waits for the first matching
		// line.
		for (int i = 0; i < 200 && count(text) <= times; i++) {
			Thread.sleep(100);
		}
		assertTrue(text + " in " + lines, count(text) > times);
	}

	private void type(String line) throws Exception {
		// The writer is flushed but not closed, because closing it would close Felix's stdin for
		// later lines.
		Writer input = new OutputStreamWriter(felix.getOutputStream());
		input.write(line + "\n");
		input.flush();
	}

	@After
	public void tearDown() throws Exception {
		felix.destroy();
		// Waiting for the end keeps one Felix from overlapping the next start.
		felix.waitFor();
	}

	@Test
	public void startInitialisesTheStick() throws Exception {
		start("", "");
		waitFor("[Note] PlugwiseDriver: started port /dev/ttyUSB0", 0);
		assertEquals(0, count("[Error]"));
	}

	@Test
	public void badPropertiesOrPortStartNothing() throws Exception {
		// Each bad setup gets its own Felix. The first two are ended here and the last by the
		// @After method.
		start("plugwise.power.interval=1", "plugwise.power.interval=abc");
		waitFor("property 'plugwise.power.interval' must be an integer", 0);
		tearDown();
		start("AAAAAA+", "AAAAAA");
		waitFor("Circle+ address not defined", 0);
		tearDown();
		start("plugwise.port=/dev/ttyUSB0", "plugwise.port=/dev/ttyS9");
		waitFor("port /dev/ttyS9 not found - start CommAccess", 0);
		Thread.sleep(2000);
		// count reads only the newest output file, so these two checks cover only the run with the
		// missing port.
		assertEquals(0, count("parameter=power"));
		assertEquals(0, count("started port"));
	}

	@Test
	public void powerIsPostedEveryInterval() throws Exception {
		start("", "");
		// Waits for at least three timestamped lamp power lines; the next check requires every
		// lamp power line to carry a timestamp.
		waitFor("entity=lamp instance=1 parameter=power timestamp=", 2);
		assertEquals(count("entity=lamp instance=1 parameter=power"), count("entity=lamp instance=1 parameter=power timestamp="));
		assertTrue(lines.stream().anyMatch(line -> line.matches(".*entity=lamp instance=1 parameter=power timestamp=\\d+ value=60")));
		assertTrue(lines.stream().anyMatch(line -> line.matches(".*entity=kettle instance=1 parameter=power timestamp=\\d+ value=1500")));
	}

	@Test
	public void powerIsPostedWhenEventAdminStartsAfterTheDriver() throws Exception {
		// the driver, then EventAdmin, at start level 2
		start("file:bundle/org.apache.felix.eventadmin-1.6.4.jar file:bundle/plugwise-stubs-1.0.jar\n"
				+ "felix.auto.start.2=file:bundle/plugwise-driver-1.0.jar", "file:bundle/plugwise-stubs-1.0.jar\n"
				+ "felix.auto.start.2=file:bundle/plugwise-driver-1.0.jar file:bundle/org.apache.felix.eventadmin-1.6.4.jar");
		// Waiting for kettle power shows that posting works once EventAdmin starts after the
		// driver at the same start level.
		waitFor("started port", 0);
		waitFor("entity=kettle instance=1 parameter=power", 0);
	}

	@Test
	public void energyIsPostedOnce() throws Exception {
		start("", "");
		// Seven power lines give time for several one-second energy intervals, yet the lamp's
		// energy must appear exactly once.
		waitFor("parameter=power", 6);
		assertEquals(1, count("entity=lamp instance=1 parameter=energy"));
		assertTrue(lines.stream().anyMatch(line -> line.matches(".*entity=kettle instance=1 parameter=energy time=\\S+ \\S+ timestamp=\\d+ value=1500")));
	}

	// The newest line printed that contains the text, or ""
	private String newest(String text) {
		// Called only to refresh 'lines' from the file.
		count(text);
		String found = "";
		for (String line : lines) {
			if (line.contains(text)) {
				found = line;
			}
		}
		return found;
	}

	// Wait up to 20 seconds for the newest kettle power to be this value
	private void waitForKettle(String value) throws Exception {
		// endsWith tells "value=0" from "value=1500", the two kettle values this test expects.
		for (int i = 0; i < 200 && !newest("kettle instance=1 parameter=power").endsWith(value); i++) {
			Thread.sleep(100);
		}
		assertTrue(lines.toString(), newest("kettle instance=1 parameter=power").endsWith(value));
	}

	@Test
	public void switchEventTurnsTheCircleOffAndOn() throws Exception {
		start("", "");
		waitFor("started port", 0);
		// A typed line of entity, instance and value, handled by the bundles in target/osgi.
		type("kettle 1 off");
		waitForKettle("value=0");
		// not this driver's Circle: nothing changes
		type("fridge 2 off");
		// Waits for one power line more than now, so at least one cycle passes after the fridge
		// command before the lamp lines are checked.
		waitFor("parameter=power", count("parameter=power") + 1);
		assertTrue(lines.stream().filter(line -> line.contains("entity=lamp instance=1 parameter=power"))
				.allMatch(line -> line.endsWith("value=60")));
		type("kettle 1 on");
		waitForKettle("value=1500");
		assertEquals(0, count("[Error]"));
	}

	@Test
	public void stopClosesThePort() throws Exception {
		start("", "");
		waitFor("started port", 0);
		// The test relies on destroy letting Felix stop its bundles, so the driver's stop note is
		// still written to the file.
		felix.destroy();
		felix.waitFor();
		waitFor("[Note] PlugwiseDriver: stopped port /dev/ttyUSB0", 0);
		assertFalse(felix.isAlive());
	}
}
