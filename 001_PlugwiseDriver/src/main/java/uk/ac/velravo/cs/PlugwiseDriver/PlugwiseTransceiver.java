/*
 * Drives a Plugwise Stick over a serial port and posts its Circles' power and energy readings as
 * events. After initialise sets up the port, a daemon reader thread parses incoming frames into a
 * queue. The synchronized request method writes one framed command and waits on that queue for the
 * matching reply. A daemon timer polls each mapped Circle, converting pulse counts with that
 * Circle's cached calibration, and switchRelay lets other threads use the same request path.
 */
package uk.ac.velravo.cs.PlugwiseDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.comm.SerialPort;

public class PlugwiseTransceiver
	implements
		Runnable
{

	private static final String DEVICE_TOPIC = "uk/ac/velravo/cs/accent/device_in";
	/**
	 * Any 0x05 or 0x03 byte restarts a frame in run, so frame text, which is ASCII hex, never
	 * contains these bytes.
	 */
	private static final byte[] HEADER = new byte[] {
			0x05, 0x05, 0x03, 0x03
	};
	// pulses per second for one kilowatt
	private static final double PULSES_PER_KW = 468.9385193;
	private static final long REPLY_TIMEOUT = 3000;

	private Hashtable<String, float[]> calibrations = new Hashtable<String, float[]>();
	private String controllerAddress;
	private int energyInterval;
	private InputStream inputStream;
	private Hashtable<String, Energy> lastEnergy = new Hashtable<String, Energy>();
	private OutputStream outputStream;
	private String portEntity;
	private String portName;
	private PostEventService postEventService;
	private int powerInterval;
	/**
	 * The reader thread fills this queue with each reply's code plus payload, with the sequence
	 * and CRC removed, and request drains it.
	 */
	private LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	private int retryLimit;
	private boolean running = false;
	private Hashtable<String, DeviceParameters> sensorMapping;
	private SerialPort serialPort;
	private String startAddress;
	private Timer timer;

	public PlugwiseTransceiver(
			String portName,
			String startAddress,
			String controllerAddress,
			int retryLimit,
			int energyInterval,
			int powerInterval,
			Hashtable<String, DeviceParameters> sensorMapping,
			PostEventService postEventService)
	{
		this.portName = portName;
		this.startAddress = startAddress;
		this.controllerAddress = controllerAddress;
		this.retryLimit = retryLimit;
		this.energyInterval = energyInterval;
		this.powerInterval = powerInterval;
		this.sensorMapping = sensorMapping;
		this.postEventService = postEventService;
	}

	/**
	 * Computed over the frame text between header and CRC and returned as four uppercase hex
	 * digits, so request and run compare it as a string.
	 */
	public static String crc(String text)
	{
		// CRC-16/XMODEM: polynomial 0x1021, initial value 0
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

	public void close()
	{
		// Cleared first so request stops retrying and the reader does not log the read failure
		// that closing the port causes.
		running = false;
		if (timer != null)
		{
			timer.cancel();
		}
		if (serialPort != null)
		{
			serialPort.close();
		}
	}

	// corrected pulses per second from pulses in seconds, with a Circle's calibration
	private double correctedPulses(
			long pulses,
			int seconds,
			float[] calibration)
	{
		// With gainA 1 and the other values 0, 3752 pulses in 8 seconds give 469 pulses per
		// second, which readPower turns into 469 / 468.9385 * 1000 = 1000 W.
		double value = (double) pulses / seconds + calibration[3];
		return value * value * calibration[1] + value * calibration[0]
				+ calibration[2];
	}

	// gainA, gainB, offTot and offNoise of a Circle, asked for once
	private float[] getCalibration(String sensorId)
	{
		float[] calibration = calibrations.get(sensorId);
		String address = startAddress + sensorId;
		// Only a successful reply is cached, so a Circle that did not answer is asked again on the
		// next read.
		if (calibration == null)
		{
			String reply = request("0026" + address, "0027" + address, address);
			if (reply != null)
			{
				calibration = new float[4];
				for (int index = 0; index < 4; index++)
				{
					// Each field is eight hex digits of float bits after the 4-character code and
					// 16-character address. Parsing as a long and then casting keeps values with
					// the top bit set, which Integer.parseInt would reject.
					calibration[index] = Float.intBitsToFloat((int) Long.parseLong(
							reply.substring(20 + 8 * index, 28 + 8 * index),
							16));
				}
				calibrations.put(sensorId, calibration);
			}
		}
		return calibration;
	}

	// a log date of year from 2000, month and minutes since the month began (UTC) as local time
	private String getLogTime(String date)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear zeroes the time-of-day fields that getInstance filled from the current time, so
		// only the decoded fields count.
		calendar.clear();
		calendar.set(
				2000 + Integer.parseInt(date.substring(0, 2), 16),
				Integer.parseInt(date.substring(2, 4), 16) - 1,
				1);
		// 05A0 hex is 1440 minutes, which lands at midnight UTC at the start of the month's second
		// day.
		calendar.add(Calendar.MINUTE, Integer.parseInt(date.substring(4, 8), 16));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(calendar.getTime());
	}

	public boolean initialise(
			String portEntity,
			SerialPort serialPort)
	{
		this.portEntity = portEntity;
		this.serialPort = serialPort;
		try
		{
			serialPort.setSerialPortParams(
					115200,
					SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
		}
		catch (Exception exception)
		{
			Activator.logError("PlugwiseTransceiver", "could not set up port "
					+ portName + " of " + portEntity + ": " + exception);
			return false;
		}
		// running must be true and the reader started before the first request, because request
		// loops only while running and replies arrive only through the reader.
		running = true;
		Thread reader = new Thread(this, "PlugwiseTransceiver " + portName);
		reader.setDaemon(true);
		reader.start();
		// the Stick answers 0011 with the network's state and the Circle+ address
		String reply = request("000A", "0011", null);
		// Counting the code as characters 0 to 4, characters 22 to 24 must read 01 and 24 to 40
		// must equal the Circle+ address, so startAddress plus controllerAddress must be 16
		// characters long.
		if ((reply == null) || !reply.substring(22, 24).equals("01")
				|| !reply.substring(24, 40).equals(startAddress + controllerAddress))
		{
			Activator.logError("PlugwiseTransceiver", "network of " + portEntity
					+ " is not online with Circle+ " + startAddress + controllerAddress);
			return false;
		}
		for (String sensorId : sensorMapping.keySet())
		{
			getCalibration(sensorId);
		}
		// Both tasks run on one Timer thread, so power and energy reads never overlap. The
		// intervals are in seconds and are widened to long before multiplying.
		timer = new Timer("PlugwiseTransceiver", true);
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				readPower();
			}
		}, 0, powerInterval * 1000L);
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				readEnergy();
			}
		}, 0, energyInterval * 1000L);
		return true;
	}

	private void postReading(
			String sensorId,
			String parameter,
			int value,
			String time)
	{
		DeviceParameters parameters = sensorMapping.get(sensorId);
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("entity", parameters.getEntityName());
		properties.put("instance", parameters.getEntityInstance());
		properties.put("parameter", parameter);
		properties.put("value", Integer.valueOf(value));
		if (time != null)
		{
			properties.put("time", time);
		}
		postEventService.postEvent(DEVICE_TOPIC, properties);
	}

	// the newest hourly log entry of each Circle, posted when it is new
	private void readEnergy()
	{
		for (String sensorId : sensorMapping.keySet())
		{
			String address = startAddress + sensorId;
			float[] calibration = getCalibration(sensorId);
			String info = (calibration == null) ? null : request("0023" + address,
					"0024" + address, address);
			if (info == null)
			{
				continue;
			}
			// The eight hex digits at 28 of the 0024 reply are sent back in 0048 as the log block
			// to read.
			String logAddress = info.substring(28, 36);
			String log = request("0048" + address + logAddress, "0049" + address,
					address);
			Energy energy = null;
			// The 0049 reply holds four 16-character entries starting at 20, each an 8-digit date
			// followed by an 8-digit pulse count. A date of FFFFFFFF marks an empty slot, and the
			// last filled entry wins.
			for (int index = 0; (log != null) && (index < 4); index++)
			{
				String date = log.substring(20 + 16 * index, 28 + 16 * index);
				if (!date.equals("FFFFFFFF"))
				{
					long pulses = Long.parseLong(log.substring(
							28 + 16 * index,
							36 + 16 * index), 16);
					// Pulses per second times 3600 over PULSES_PER_KW gives kJ, and dividing by
					// 3.6 gives Wh. For example, 1 kW for an hour is 1688179 pulses, or 3600 kJ,
					// giving 1000 Wh.
					energy = new Energy(getLogTime(date), (int) Math.round(correctedPulses(
							pulses,
							3600,
							calibration) * 3600 / PULSES_PER_KW / 3.6));
				}
			}
			// An entry equal, by Energy.equals, to the last one posted for this Circle is not
			// posted again.
			if ((energy != null) && !energy.equals(lastEnergy.get(sensorId)))
			{
				lastEnergy.put(sensorId, energy);
				postReading(sensorId, "energy", energy.getEnergy(), energy.getTime());
			}
		}
	}

	// the power of each Circle in watts from its pulses in 8 seconds
	private void readPower()
	{
		for (String sensorId : sensorMapping.keySet())
		{
			String address = startAddress + sensorId;
			float[] calibration = getCalibration(sensorId);
			String reply = (calibration == null) ? null : request("0012" + address,
					"0013" + address, address);
			if (reply != null)
			{
				// These are four hex digits taken after the code, the address and four more
				// characters.
				long pulses = Long.parseLong(reply.substring(24, 28), 16);
				postReading(sensorId, "power", (int) Math.round(correctedPulses(
						pulses,
						8,
						calibration) / PULSES_PER_KW * 1000), null);
			}
		}
	}

	/**
	 * Send a request and wait for the reply whose code and payload start with 'expected';
	 * a request that gets no answer is sent again up to the retry limit.
	 * @return the reply's code and payload, without its sequence number, or null
	 */
	private synchronized String request(
			String message,
			String expected,
			String address)
	{
		// attempt runs from 0 to retryLimit inclusive, so a retryLimit of 2 allows three sends.
		for (int attempt = 0; running && (attempt <= retryLimit); attempt++)
		{
			// Cleared so that a late reply to an earlier send cannot be taken as the answer to
			// this one.
			replies.clear();
			try
			{
				outputStream.write(HEADER);
				outputStream.write((message + crc(message) + "\r\n").getBytes("US-ASCII"));
				outputStream.flush();
				long end = System.currentTimeMillis() + REPLY_TIMEOUT;
				String reply = "";
				// 00E1: the Circle did not answer the Stick
				while ((reply != null) && !reply.equals("000000E1" + address))
				{
					// Waits only for what remains of this attempt's time; a null result ends the
					// attempt. Replies matching neither expected nor the 00E1 form are skipped.
					reply = replies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
					if ((reply != null) && reply.startsWith(expected))
					{
						// expected includes the reply code and, for Circle requests, the address,
						// so a reply from another Circle is not accepted.
						return reply;
					}
				}
			}
			catch (IOException exception)
			{
				Activator.logError("PlugwiseTransceiver", "could not write to port "
						+ portName + ": " + exception);
				return null;
			}
			catch (InterruptedException exception)
			{
				return null;
			}
		}
		if (running)
		{
			Activator.logError("PlugwiseTransceiver", "no answer to " + message
					+ " on " + portEntity + " after " + retryLimit + " retries");
		}
		return null;
	}

	// read the frames from the Stick: header, code, sequence, payload, CRC, CR LF
	public void run()
	{
		StringBuilder frame = null;
		try
		{
			int value;
			while (running && ((value = inputStream.read()) != -1))
			{
				if ((value == HEADER[0]) || (value == HEADER[2]))
				{
					frame = new StringBuilder();
				}
				else if ((value == '\n') && (frame != null))
				{
					// trim drops the CR. At least 12 characters are needed to hold the code,
					// sequence and CRC.
					String text = frame.toString().trim();
					// frames with a wrong CRC are dropped
					if ((text.length() >= 12)
							&& crc(text.substring(0, text.length() - 4)).equals(
									text.substring(text.length() - 4)))
					{
						// Removing the sequence at characters 4 to 8 means payload offsets in
						// replies count from 4.
						replies.add(text.substring(0, 4)
								+ text.substring(8, text.length() - 4));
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
			if (running)
			{
				Activator.logError("PlugwiseTransceiver", "could not read port "
						+ portName + ": " + exception);
			}
		}
	}

	/**
	 * Switch a Circle's relay on or off
	 * @return true when the Circle says it switched
	 */
	public boolean switchRelay(
			String sensorId,
			boolean on)
	{
		String address = startAddress + sensorId;
		// The Circle answers with code 0000 and status 00D8 after switching on, or 00DE after
		// switching off, followed by its address. A null from request means no such answer
		// arrived.
		return request("0017" + address + (on ? "01" : "00"), "0000"
				+ (on ? "00D8" : "00DE") + address, address) != null;
	}

}
