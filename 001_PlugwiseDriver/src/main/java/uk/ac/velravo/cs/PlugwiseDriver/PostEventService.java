/*
 * Declares one method that publishes an event topic together with a table of named properties.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import java.util.Hashtable;

public interface PostEventService
{

	public void postEvent(String eventTopic, Hashtable<String, Object> properties);

}
