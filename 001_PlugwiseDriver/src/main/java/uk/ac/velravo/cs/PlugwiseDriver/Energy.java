/*
 * Holds one integer energy reading with its time string, compared by value.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

public class Energy
{

	private int reading;
	private String time;

	public Energy(String time, int reading)
	{
		this.time = time;
		this.reading = reading;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if ((object != null) && (object.getClass().equals(this.getClass())))
		{
			Energy energy = (Energy) object;
			// Two null times count as equal, and a null time never equals a set one.
			result = ((energy.getEnergy() == reading) && (time == null
					? energy.getTime() == null
					: time.equals(energy.getTime())));
		}
		return result;
	}

	public int getEnergy()
	{
		return reading;
	}

	public String getTime()
	{
		return time;
	}

}
