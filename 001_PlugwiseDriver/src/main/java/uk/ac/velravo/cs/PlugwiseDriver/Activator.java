/*
 * Runs the Plugwise driver as an OSGi bundle. On start it reads a properties file found near the
 * OSGi root, which sets the retry limit, the polling intervals, the port settings and two mirrored
 * maps between hexadecimal device addresses and entity name/instance pairs. Any logError call
 * during that read sets the shared errorFound flag. Only if the flag stays clear does start build
 * a PlugwiseTransceiver, register a PlugwiseAction handler for device output events and give the
 * transceiver the serial port of a matching SerialService. stop closes the transceiver and
 * withdraws the handler.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import javax.comm.SerialPort;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;
import org.osgi.util.tracker.ServiceTracker;

import uk.ac.velravo.cs.device.serial.SerialService;

public class Activator
	implements
		BundleActivator
{

	/**
	 * The reverse of sensorMapping, from entity name and instance back to device address. It is
	 * given to PlugwiseAction along with the transceiver.
	 */
	private Hashtable<DeviceParameters, String> actionMapping = new Hashtable<DeviceParameters, String>();
	private ServiceRegistration actionRegistration;
	
	private static String BUNDLE_PROPERTIES = "PlugwiseDriver.properties";
	private String controllerAddress = null;
	private static final String[] DEVICE_TOPICS = new String[] {
			"uk/ac/velravo/cs/accent/device_out"
	};

	private int energyInterval;
	/**
	 * Static and shared by every log call. Both logError methods set it, and only start clears it,
	 * so an error while reading properties stops the driver from starting.
	 */
	private static boolean errorFound = false;
	private String portEntity;
	private String portName;
	private int powerInterval;
	private PostEventService postEventService;
	private PlugwiseTransceiver plugwiseTransceiver;
	private int retryLimit;
	private SerialPort serialPort;
	/**
	 * Maps a device address (upper-case hex, with any '+' removed) to its entity name and
	 * instance. It is filled from the properties that don't start with "plugwise." and handed to
	 * the transceiver.
	 */
	private Hashtable<String, DeviceParameters> sensorMapping = new Hashtable<String, DeviceParameters>();
	private String startAddress;
	private ServiceTracker trackerEventAdmin;

	/**
	 * Gives the current local time as yyyy-MM-dd HH:mm:ss, which prefixes every log line.
	 */
	public static String getTime()
	{
		Calendar cal = Calendar
				.getInstance(TimeZone.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Sets errorFound before printing, so the check in start sees the failure. This form adds the
	 * source name after "PlugwiseDriver.".
	 */
	public static void logError(
			String source,
			String message)
	{
		errorFound = true;
		String text = getTime() + " [Error] PlugwiseDriver." + source + ": "
				+ message;
		System.out.println(text);
	}

	public static void logError(String message)
	{
		errorFound = true;
		String text = getTime() + " [Error] PlugwiseDriver: "
				+ message;
		System.err.println(text);
	}

	public static void logNote(
			String source,
			String message)
	{
		String text = getTime() + " [Note] PlugwiseDriver." + source + ": "
				+ message;
		System.out.println(text);
	}

	public static void logNote(String message)
	{
		String text = getTime() + " [Note] PlugwiseDriver: "
				+ message;
		System.out.println(text);
	}

	/**
	 * Failures are reported through logError rather than thrown, so the caller learns of them only
	 * from errorFound.
	 */
	private void setProperties(BundleContext context) throws Exception
	{
		String osgiRoot = context.getBundle().getLocation();
		String dataDirectory = context.getDataFile("").toString();
		if (dataDirectory != null)
		{
			// keep the path up to and including "osgi" and the following separator
			int pos = dataDirectory.indexOf("osgi");
			if (pos != -1)
			{
				osgiRoot = dataDirectory.substring(0, pos + 5);
			}
		}
		// For example, a data directory of /srv/osgi/cache/b5 gives /srv/osgi/ and so
		// /srv/osgi/PlugwiseDriver.properties. Without "osgi" in the path, the bundle location
		// string is used as the prefix.
		String propertyFileName = osgiRoot + BUNDLE_PROPERTIES;
		Properties properties = new Properties();
		InputStream propertyStream = null;
		try
		{
			File propertiesFile = new File(propertyFileName);
			// If the file can't be opened, the Properties stay empty. Each numeric setting below
			// then fails to parse, falls back to its default and logs an error.
			propertyStream = new FileInputStream(propertiesFile);
			properties.load(propertyStream);
		}
		catch (IOException exception)
		{
			logError("could not read properties file '" + propertyFileName
					+ "'");
		}
		try
		{
			// A missing key gives null, and Integer.parseInt(null) also throws
			// NumberFormatException, so a missing key lands in the catch and gets the default of
			// 3.
			retryLimit = Integer.parseInt(properties
					.getProperty("plugwise.retry.limit"));
		}
		catch (NumberFormatException exception)
		{
			retryLimit = 3;
			logError("property 'plugwise.retry.limit' must be an integer");
		}
		// A value of zero or less is kept but logged, and through errorFound it still stops start
		// from going on.
		if (retryLimit <= 0)
		{
			logError("property 'plugwise.retry.limit' must be greater than 0");
		}
		try
		{
			energyInterval = Integer.parseInt(properties
					.getProperty("plugwise.energy.interval"));
		}
		catch (NumberFormatException exception)
		{
			energyInterval = 60;
			logError("property 'plugwise.energy.interval' must be an integer");
		}
		if (energyInterval <= 0)
		{
			logError("property 'plugwise.energy.interval' must be greater than 0");
		}
		try
		{
			powerInterval = Integer.parseInt(properties
					.getProperty("plugwise.power.interval"));
		}
		catch (NumberFormatException exception)
		{
			powerInterval = 10;
			logError("property 'plugwise.power.interval' must be an integer");
		}
		if (powerInterval <= 0)
		{
			logError("property 'plugwise.power.interval' must be greater than 0");
		}
		startAddress = properties.getProperty("plugwise.address.start");
		portName = properties.getProperty("plugwise.port");
		portEntity = properties.getProperty("plugwise.entity");
		if ((portName == null) || (portEntity == null) || (startAddress == null))
		{
			logError("properties 'plugwise.entity', 'plugwise.port' and 'plugwise.address.start' needed");
		}
		// Every key that doesn't start with "plugwise." must be a device mapping: an upper-case
		// hex address, which may end in '+', set to exactly two comma-separated fields.
		Enumeration<?> propertyNames = properties.propertyNames();
		while (propertyNames.hasMoreElements())
		{
			String property = ((String) propertyNames.nextElement()).trim();
			if (!property.startsWith("plugwise."))
			{
				String value = properties.getProperty(property).trim();
				if ((property.matches("^[0-9A-F]+\\+?$"))
						&& (value.matches("^[^,]+,[^,]+$")))
				{
					// For example, "0A1B+ = lamp , hall" gives sensorId 0A1B, makes it the
					// controller address and maps 0A1B to DeviceParameters(lamp, hall) in both
					// tables.
					String sensorId = property.trim().toUpperCase();
					// a trailing '+' marks the Circle+ controller
					int position = sensorId.indexOf('+');
					if (position != -1)
					{
						sensorId = sensorId.substring(0, position);
						if (controllerAddress == null)
						{
							controllerAddress = sensorId;
						}
						else
						{
							logError("duplicate Circle+ address '" + sensorId
									+ "'");
						}
					}
					String[] triggerValues = value.split("\\s*,\\s*");
					String entityName = triggerValues[0].trim();
					String entityInstance = triggerValues[1].trim();
					DeviceParameters triggerParameters = new DeviceParameters(
							entityName,
							entityInstance);
					// A repeated address replaces the earlier entry in sensorMapping.
					sensorMapping.put(sensorId, triggerParameters);
					actionMapping.put(triggerParameters, sensorId);
				}
				else
				{
					logError("invalid mapping: " + property + " = " + value);
				}
			}
		}
		// Without a key ending in '+', no controller is known, and start will not build the
		// transceiver.
		if (controllerAddress == null)
		{
			logError("Circle+ address not defined");
		}
	}

	@SuppressWarnings("unchecked")
	public void start(BundleContext context)
			throws Exception
	{
		trackerEventAdmin = new ServiceTracker(
				context,
				EventAdmin.class.getName(),
				null);
		trackerEventAdmin.open();
		// the event admin is looked up when each event is posted, as it may start later
		postEventService = new EventAdminPostEventService(trackerEventAdmin);
		// errors found before this start, such as a bad properties file since fixed, don't count
		errorFound = false;
		setProperties(context);
		if (!errorFound)
		{
			// Reached only with error-free configuration. Otherwise start returns without opening
			// a port or registering the handler.
			plugwiseTransceiver = new PlugwiseTransceiver(portName, startAddress, controllerAddress, retryLimit,
					energyInterval, powerInterval, sensorMapping, postEventService);
			PlugwiseAction actionHandler = new PlugwiseAction(context,plugwiseTransceiver,actionMapping);
			Hashtable<String, Object> dictionary = new Hashtable<String, Object>();
			// Subscribes the handler to the device_out topic through the standard EventHandler
			// topic property.
			dictionary.put("event.topics", DEVICE_TOPICS);
			actionRegistration = context.registerService(
					EventHandler.class.getName(),
					actionHandler,
					dictionary);
			// The filter picks the SerialService whose Port property equals the configured port
			// name. getServiceReferences returns null when none match, and more than one match
			// takes the same branch as none.
			ServiceReference[] serviceReferences = context.getServiceReferences(
					"uk.ac.velravo.cs.device.serial.SerialService",
					"(Port=" + portName + ")");
			if ((serviceReferences != null) && (serviceReferences.length == 1))
			{
				ServiceReference serviceReference = serviceReferences[0];
				SerialService serialService = (SerialService) context
						.getService(serviceReference);
				serialPort = serialService.getPort();
				// initialise binds the transceiver to the port under the entity name. On failure
				// the transceiver is closed again here, but serialPort stays set.
				if (!plugwiseTransceiver.initialise(portEntity, serialPort))
				{
					plugwiseTransceiver.close();
					logError("could not initialise port - try restarting CommAccess");
				}
				else
				{
					logNote("started port " + portName);
				}
			}
			else
			{
				logError("port " + portName + " not found - start CommAccess");
			}
		}
	}

	public void stop(BundleContext context)
			throws Exception
	{
		// serialPort is set only after a matching SerialService was found. This covers a
		// transceiver that was never given a port and one that was never built because
		// configuration failed.
		if (serialPort != null)
		{
			plugwiseTransceiver.close();
		}
		if (actionRegistration != null)
		{
			actionRegistration.unregister();
		}
		logNote("stopped port " + portName);
	}

}
