/*
 * Starts and stops an Activator twice against a BundleContext made of dynamic proxies and one
 * ScriptedPort, capturing everything printed. The first start reads a properties file whose power
 * interval is not an integer. It must report that without starting the port. After the file is
 * rewritten, a new Activator given the same context must start the port.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

import uk.ac.velravo.cs.device.serial.SerialService;

/**
 * The bundle started again by the framework, as a shell's stop and start do
 */
public class ActivatorTest {
	/**
	 * The valid settings. Removing the '+' after AAAAAA is what PlugwiseDriverIT does to get the
	 * "Circle+ address not defined" error.
	 */
	private static final String PROPERTIES = "plugwise.port=/dev/ttyUSB0\nplugwise.entity=plugwise_stick\n"
			+ "plugwise.address.start=000D6F0000\nplugwise.retry.limit=1\nplugwise.energy.interval=600\n"
			+ "plugwise.power.interval=600\nAAAAAA+ = lamp, 1\n";
	/**
	 * Kept so tearDown can undo the redirection that ScriptedPort.captureOutput makes.
	 */
	private PrintStream out = System.out;
	private PrintStream err = System.err;

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		// The unchecked cast holds because the proxy implements exactly the one interface it is
		// given.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
	}

	// A bundle context whose data folder lies under 'osgi', with one SerialService for the scripted port
	private BundleContext context(File osgi, ScriptedPort port) {
		// Calls are told apart by method name only, and any method not listed returns null.
		return proxy(BundleContext.class, (context, method, args) -> {
			switch (method.getName()) {
			case "getBundle":
				return proxy(Bundle.class, (bundle, bundleMethod, bundleArgs) -> null);
			case "getDataFile":
				// The properties file is written to 'osgi', beside this felix-cache folder, as in
				// the Felix layout that PlugwiseDriverIT copies from target/osgi.
				return new File(osgi, "felix-cache/bundle3/data");
			case "createFilter":
				return FrameworkUtil.createFilter((String) args[0]);
			case "getServiceReferences":
				// Only a lookup by the SerialService class name finds a reference. Any other class
				// gets null, as when no such service is registered.
				return SerialService.class.getName().equals(args[0])
						? new ServiceReference[] {proxy(ServiceReference.class, (reference, referenceMethod, referenceArgs) -> null)}
						: null;
			case "getService":
				// Every getService call returns a SerialService whose single method hands back the
				// same scripted port.
				return (SerialService) () -> port;
			case "registerService":
				return proxy(ServiceRegistration.class, (registration, registrationMethod, registrationArgs) -> null);
			default:
				return null;
			}
		});
	}

	@After
	public void tearDown() {
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	public void startsAgainOnceABadPropertiesFileIsFixed() throws Exception {
		File osgi = new File(Files.createTempDirectory("plugwise").toFile(), "osgi");
		osgi.mkdirs();
		File properties = new File(osgi, "PlugwiseDriver.properties");
		BundleContext context = context(osgi, new ScriptedPort());
		// Captured before the first start, so both starts print into the same buffer.
		ByteArrayOutputStream output = ScriptedPort.captureOutput();
		Files.writeString(properties.toPath(), PROPERTIES.replace("power.interval=600", "power.interval=abc"));
		Activator activator = new Activator();
		activator.start(context);
		activator.stop(context);
		assertTrue(output.toString(), output.toString().contains("'plugwise.power.interval' must be an integer"));
		// The buffer keeps growing, so this check is what shows that the later "started port" line
		// came from the second start.
		assertFalse(output.toString().contains("started port"));

		Files.writeString(properties.toPath(), PROPERTIES);
		activator = new Activator();
		activator.start(context);
		activator.stop(context);
		assertTrue(output.toString(), output.toString().contains("started port /dev/ttyUSB0"));
	}
}
