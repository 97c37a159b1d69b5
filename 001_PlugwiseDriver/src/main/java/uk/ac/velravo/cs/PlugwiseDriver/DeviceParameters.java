/*
 * Pairs an entity name with an instance as a value key. Two objects are equal only when both
 * strings match and their classes are identical.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

public class DeviceParameters
{

	private String entityName;
	private String entityInstance;

	public DeviceParameters(String entity, String instance)
	{
		entityName = entity;
		entityInstance = instance;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		// Requires the exact same runtime class, so a subclass instance never equals a base
		// instance.
		if ((object != null) && (object.getClass().equals(this.getClass())))
		{
			DeviceParameters triggerParameters = (DeviceParameters) object;
			result = ((triggerParameters.getEntityName().equals(entityName)) && triggerParameters
					.getEntityInstance().equals(entityInstance));
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		// Both fields must be non-null here and in equals. The setters change this hash.
		return 17 * entityName.hashCode() + entityInstance.hashCode();
	}

	public String getEntityInstance()
	{
		return entityInstance;
	}

	public String getEntityName()
	{
		return entityName;
	}

	public void setEntityInstance(String instance)
	{
		entityInstance = instance;
	}

	public void setEntityName(String entity)
	{
		entityName = entity;
	}

}
