package uk.ac.velravo.cs.commaccess;

import java.util.Hashtable;

import javax.comm.SerialPort;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

import uk.ac.velravo.cs.device.serial.SerialService;

/**
 * Stand-in for the CommAccess bundle: registers one SerialService, Port = the framework property
 * 'commaccess.port', whose port leads to a simulated Plugwise Stick with the Circles of the
 * framework property 'commaccess.circles' (address:watts, ...; the first is the Circle+). It also
 * starts the console that stands in for the home system on the other side of the events.
 */
public class Activator
	implements
		BundleActivator
{

	private static final String[] DEVICE_TOPICS = new String[] {
			"uk/ac/velravo/cs/accent/device_in"
	};

	private Console console;
	private ServiceRegistration consoleRegistration;
	private ServiceRegistration serialRegistration;
	private SimulatedStick stick;

	public void start(BundleContext context)
			throws Exception
	{
		String portName = context.getProperty("commaccess.port");
		stick = new SimulatedStick(context.getProperty("commaccess.circles"));
		Hashtable<String, Object> serialProperties = new Hashtable<String, Object>();
		serialProperties.put("Port", portName);
		serialRegistration = context.registerService(
				SerialService.class.getName(),
				new SerialService()
				{
					public SerialPort getPort()
					{
						return stick;
					}
				},
				serialProperties);
		console = new Console(context);
		Hashtable<String, Object> consoleProperties = new Hashtable<String, Object>();
		consoleProperties.put("event.topics", DEVICE_TOPICS);
		consoleRegistration = context.registerService(
				EventHandler.class.getName(),
				console,
				consoleProperties);
		System.out.println("CommAccess stand-in: port " + portName + " with Circles "
				+ context.getProperty("commaccess.circles"));
	}

	public void stop(BundleContext context)
			throws Exception
	{
		serialRegistration.unregister();
		consoleRegistration.unregister();
		console.close();
		stick.close();
	}

}
