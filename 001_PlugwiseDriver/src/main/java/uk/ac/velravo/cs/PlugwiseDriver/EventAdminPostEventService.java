/*
 * Sends driver events asynchronously through whichever EventAdmin the tracker holds at the moment
 * of posting, and stamps each one with the posting time. With no EventAdmin or no property table,
 * the event is dropped and an error is logged.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import java.util.Hashtable;
import java.util.Map;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.util.tracker.ServiceTracker;

public class EventAdminPostEventService
		implements
		PostEventService
{

	private ServiceTracker eventAdminTracker;

	public EventAdminPostEventService(ServiceTracker tracker)
	{
		eventAdminTracker = tracker;
	}

	@Override
	public void postEvent(
			String eventTopic,
			Hashtable<String, Object> properties)
	{
		EventAdmin eventAdmin = (EventAdmin) eventAdminTracker.getService();
		if (eventAdmin != null)
		{
			if (properties != null)
			{
				// The caller's own table gains the timestamp key, in milliseconds since the epoch.
				properties.put("timestamp", new Long(System
						.currentTimeMillis()));
				Event event = setupEvent(eventTopic, properties);
				eventAdmin.postEvent(event);
			}
			else
			{
				Activator.logError("no event properties for posting event");
			}
		}
		else
		{
			Activator.logError("no event admin for posting event");
		}
	}

	private Event setupEvent(
			String eventTopic,
			Map<String, Object> properties)
	{
		return new Event(eventTopic, properties);
	}

}
