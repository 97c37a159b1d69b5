/*
 * Switches Circle relays in response to posted events. The event's entity and instance are looked
 * up in the mapping given at construction, and the mapped sensor id is passed to the shared
 * transceiver. The value must be the string on or off; any other value is logged.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class PlugwiseAction
	implements
		EventHandler
{

	private Hashtable<DeviceParameters, String> actionMapping;
	private BundleContext context;
	private PlugwiseTransceiver plugwiseTransceiver;

	public PlugwiseAction(
			BundleContext context,
			PlugwiseTransceiver plugwiseTransceiver,
			Hashtable<DeviceParameters, String> actionMapping)
	{
		this.context = context;
		this.plugwiseTransceiver = plugwiseTransceiver;
		this.actionMapping = actionMapping;
	}

	@Override
	public void handleEvent(Event event)
	{
		String entity = String.valueOf(event.getProperty("entity"));
		String instance = String.valueOf(event.getProperty("instance"));
		Object value = event.getProperty("value");
		String sensorId = actionMapping.get(new DeviceParameters(entity, instance));
		// an entity and instance not in the mapping are not for this driver
		if (sensorId != null)
		{
			// The value is compared as a String, so a Boolean true or any other object is logged
			// rather than switched.
			if ("on".equals(value) || "off".equals(value))
			{
				plugwiseTransceiver.switchRelay(sensorId, "on".equals(value));
			}
			else
			{
				Activator.logError("PlugwiseAction", "value '" + value + "' for "
						+ entity + " " + instance + " must be 'on' or 'off'");
			}
		}
	}

}
