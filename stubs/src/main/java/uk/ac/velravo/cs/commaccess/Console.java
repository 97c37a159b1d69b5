package uk.ac.velravo.cs.commaccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;

/**
 * Stand-in for the home system on the other side of the events: prints each device_in event on
 * one line, and posts each line '<entity> <instance> on|off' read from standard input as a
 * device_out event.
 */
public class Console
	implements
		EventHandler,
		Runnable
{

	private BundleContext context;
	private boolean running = true;

	public Console(BundleContext context)
	{
		this.context = context;
		Thread thread = new Thread(this, "Console");
		thread.setDaemon(true);
		thread.start();
	}

	public void close()
	{
		running = false;
	}

	public void handleEvent(Event event)
	{
		String[] names = event.getPropertyNames();
		Arrays.sort(names);
		StringBuilder line = new StringBuilder(event.getTopic());
		for (String name : names)
		{
			if (!name.equals("event.topics"))
			{
				line.append(" " + name + "=" + event.getProperty(name));
			}
		}
		System.out.println(line);
	}

	public void run()
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		try
		{
			String line;
			while (running && ((line = reader.readLine()) != null))
			{
				String[] words = line.trim().split("\\s+");
				ServiceReference reference = context.getServiceReference(EventAdmin.class.getName());
				if (words.length != 3)
				{
					System.out.println("type: <entity> <instance> on|off");
				}
				else if (running && (reference != null))
				{
					Map<String, Object> properties = new Hashtable<String, Object>();
					properties.put("entity", words[0]);
					properties.put("instance", words[1]);
					properties.put("value", words[2]);
					((EventAdmin) context.getService(reference)).postEvent(new Event(
							"uk/ac/velravo/cs/accent/device_out",
							properties));
				}
			}
		}
		catch (IOException exception)
		{
			System.out.println("Console: " + exception);
		}
	}

}
