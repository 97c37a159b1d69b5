/*
 * A serial port whose far end answers Plugwise requests from memory. Two pipes link the driver's
 * streams to a daemon thread that parses each framed request and checks its CRC. It then sends an
 * acknowledgement and the answer for the addressed Circle, or 00E1 for an unknown address. Each
 * Circle keeps a relay, a fixed load and an hourly pulse log advanced from the clock, and reports
 * calibration as gainA 1 with the other values 0.
 */
package uk.ac.velravo.cs.commaccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.comm.SerialPort;

/**
 * Stand-in for a Plugwise Stick and its Circles, which are devices: a serial port whose far end
 * speaks the Plugwise protocol. Each Circle keeps a relay, a load in watts and an hourly log kept
 * from the clock; requests with a wrong CRC are dropped.
 */
public class SimulatedStick
	extends
		SerialPort
	implements
		Runnable
{

	/** Pulses per second for one kilowatt, with gainA 1 and the other calibration values 0 */
	private static final double PULSES_PER_KW = 468.9385193;
	private static final long HOUR = 3600000;
	private static final int LOG_START = 0x44000;
	private static final String STICK_ADDRESS = "000D6F0000C0FFEE";

	private class Circle
	{
		double energy;
		long hourStart;
		long lastUpdate;
		int load;
		ArrayList<long[]> log = new ArrayList<long[]>();
		boolean on = true;

		// Bring the log up to the clock: each complete hour gets an entry of its pulses
		void update(long now)
		{
			while (now >= hourStart + HOUR)
			{
				energy += on ? load * (hourStart + HOUR - lastUpdate) / 1000.0 : 0;
				log.add(new long[] {hourStart, Math.round(energy * PULSES_PER_KW / 1000)});
				hourStart += HOUR;
				lastUpdate = hourStart;
				energy = 0;
			}
			energy += on ? load * (now - lastUpdate) / 1000.0 : 0;
			lastUpdate = now;
		}
	}

	private Hashtable<String, Circle> circles = new Hashtable<String, Circle>();
	private String circlePlus;
	private InputStream fromDriver;
	private OutputStream toDriver;
	private InputStream driverIn;
	private OutputStream driverOut;
	private int sequence = 0;

	/**
	 * @param circleList address:watts, ... ; the first is the Circle+
	 */
	public SimulatedStick(String circleList) throws IOException
	{
		long now = System.currentTimeMillis();
		for (String item : circleList.split(","))
		{
			String[] values = item.trim().split(":");
			Circle circle = new Circle();
			circle.load = Integer.parseInt(values[1].trim());
			// on since before the last hour began
			circle.hourStart = now - now % HOUR;
			circle.log.add(new long[] {circle.hourStart - HOUR,
					Math.round(circle.load * 3.6 * PULSES_PER_KW)});
			circle.lastUpdate = circle.hourStart;
			circle.update(now);
			String address = values[0].trim().toUpperCase();
			circles.put(address, circle);
			if (circlePlus == null)
			{
				circlePlus = address;
			}
		}
		Pipe request = Pipe.open();
		Pipe reply = Pipe.open();
		driverOut = Channels.newOutputStream(request.sink());
		fromDriver = Channels.newInputStream(request.source());
		toDriver = Channels.newOutputStream(reply.sink());
		driverIn = Channels.newInputStream(reply.source());
		Thread thread = new Thread(this, "SimulatedStick");
		thread.setDaemon(true);
		thread.start();
	}

	private static String crc(String text)
	{
		int crc = 0;
		for (char character : text.toCharArray())
		{
			crc ^= character << 8;
			for (int bit = 0; bit < 8; bit++)
			{
				crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return String.format("%04X", crc & 0xFFFF);
	}

	@Override
	public void close()
	{
		try
		{
			toDriver.close();
			fromDriver.close();
		}
		catch (IOException exception)
		{
			System.out.println("SimulatedStick: " + exception);
		}
	}

	@Override
	public InputStream getInputStream()
	{
		return driverIn;
	}

	@Override
	public OutputStream getOutputStream()
	{
		return driverOut;
	}

	/**
	 * This port ignores all four settings, whereas a javax.comm port applies them to the line.
	 */
	@Override
	public void setSerialPortParams(
			int baudRate,
			int dataBits,
			int stopBits,
			int parity)
	{
	}

	// Read each request between the header and CR LF
	public void run()
	{
		StringBuilder frame = null;
		try
		{
			int value;
			while ((value = fromDriver.read()) != -1)
			{
				if ((value == 0x05) || (value == 0x03))
				{
					frame = new StringBuilder();
				}
				else if ((value == '\n') && (frame != null))
				{
					String text = frame.toString().trim();
					if ((text.length() > 4)
							&& crc(text.substring(0, text.length() - 4)).equals(
									text.substring(text.length() - 4)))
					{
						answer(text.substring(0, 4), text.substring(4, text.length() - 4));
					}
					frame = null;
				}
				else if (frame != null)
				{
					frame.append((char) value);
				}
			}
		}
		catch (IOException exception)
		{
			// the port is closed
		}
	}

	private synchronized void answer(String code, String payload) throws IOException
	{
		String seq = String.format("%04X", ++sequence & 0xFFFF);
		send("0000" + seq + "00C1");
		long now = System.currentTimeMillis();
		if (code.equals("000A"))
		{
			send("0011" + seq + STICK_ADDRESS + "00" + "01" + circlePlus + "FFFE" + "FF");
			return;
		}
		String address = payload.length() >= 16 ? payload.substring(0, 16) : "";
		Circle circle = circles.get(address);
		if (circle == null)
		{
			send("0000" + seq + "00E1" + address);
			return;
		}
		circle.update(now);
		double pulses = circle.on ? circle.load * PULSES_PER_KW / 1000 : 0;
		if (code.equals("0012"))
		{
			send(String.format("0013%s%s%04X%04X%08X000000000000", seq, address,
					Math.round(pulses), Math.round(pulses * 8),
					Math.round(circle.energy * PULSES_PER_KW / 1000)));
		}
		else if (code.equals("0017"))
		{
			circle.on = payload.substring(16).equals("01");
			send("0000" + seq + (circle.on ? "00D8" : "00DE") + address);
		}
		else if (code.equals("0023"))
		{
			send("0024" + seq + address + date(now) + logAddress(circle.log.size() - 1)
					+ (circle.on ? "01" : "00") + "85" + "000000730007" + "4E0843A9" + "02");
		}
		else if (code.equals("0026"))
		{
			send("0027" + seq + address + String.format("%08X", Float.floatToIntBits(1))
					+ "00000000" + "00000000" + "00000000");
		}
		else if (code.equals("0048"))
		{
			int first = (Integer.parseInt(payload.substring(16, 24), 16) - LOG_START) / 32 * 4;
			StringBuilder entries = new StringBuilder();
			for (int index = first; index < first + 4; index++)
			{
				if ((index >= 0) && (index < circle.log.size()))
				{
					long[] entry = circle.log.get(index);
					entries.append(date(entry[0]) + String.format("%08X", entry[1]));
				}
				else
				{
					entries.append("FFFFFFFF00000000");
				}
			}
			send("0049" + seq + address + entries + payload.substring(16, 24));
		}
	}

	// Year from 2000, month and minutes since the month began, in UTC
	private String date(long time)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(time);
		int minutes = ((calendar.get(Calendar.DAY_OF_MONTH) - 1) * 24 + calendar
				.get(Calendar.HOUR_OF_DAY)) * 60 + calendar.get(Calendar.MINUTE);
		return String.format("%02X%02X%04X", calendar.get(Calendar.YEAR) - 2000,
				calendar.get(Calendar.MONTH) + 1, minutes);
	}

	// Each log address holds four hourly entries
	private String logAddress(int entry)
	{
		return String.format("%08X", LOG_START + entry / 4 * 32);
	}

	private void send(String message) throws IOException
	{
		toDriver.write(new byte[] {0x05, 0x05, 0x03, 0x03});
		toDriver.write((message + crc(message) + "\r\n").getBytes("US-ASCII"));
		toDriver.flush();
	}

}
