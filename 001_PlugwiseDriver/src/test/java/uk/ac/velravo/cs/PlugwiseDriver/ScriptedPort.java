package uk.ac.velravo.cs.PlugwiseDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Collections;
import java.util.Hashtable;
import java.util.ArrayList;
import java.util.List;

import javax.comm.SerialPort;

/**
 * Test helper: a serial port whose far end answers each request code with a scripted frame,
 * and records the requests
 */
public class ScriptedPort extends SerialPort {

	/**
	 * Address start 000D6F0000 plus Circle id AAAAAA, as the tests pass them to the transceiver.
	 */
	public static final String CIRCLE_PLUS = "000D6F0000AAAAAA";

	/** Reply (code, sequence and payload, without CRC) to each request code */
	public Hashtable<String, String> answers = new Hashtable<String, String>();
	/** Request codes whose reply is sent with a wrong CRC */
	public List<String> badCrc = new ArrayList<String>();
	/** Code and payload of each request */
	public List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private InputStream input;
	private OutputStream replies;

	public ScriptedPort() throws IOException {
		// Replies written to the sink are read from the source. A read blocks until a reply comes,
		// and closing the sink ends the stream.
		Pipe pipe = Pipe.open();
		replies = Channels.newOutputStream(pipe.sink());
		input = Channels.newInputStream(pipe.source());
		answers.put("000A", "00110001000D6F0000C0FFEE0001" + CIRCLE_PLUS + "FFFEFF");
		answers.put("0026", "00270001" + CIRCLE_PLUS + "3F800000000000000000000000000000");
		answers.put("0017", "0000000100D8" + CIRCLE_PLUS);
		answers.put("0012", "00130001" + CIRCLE_PLUS + "001C" + "00E1" + "00000000" + "000000000000");
		// 2026-12-10 15:00 with 1 kWh, 16:00 with 0.5 kWh, then two empty entries
		answers.put("0023", "00240001" + CIRCLE_PLUS + "1A0C3660" + "00044020" + "0185000000730007" + "4E0843A902");
		answers.put("0048", "00490001" + CIRCLE_PLUS + "1A0C3624" + "0019C273" + "1A0C3660" + "000CE139"
				+ "FFFFFFFF00000000FFFFFFFF00000000" + "00044020");
	}

	/**
	 * Capture what is printed, such as Activator's notes and errors
	 */
	public static ByteArrayOutputStream captureOutput() {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Both streams go to one buffer with autoflush, keeping order. The caller must restore
		// System.out and System.err.
		System.setOut(new PrintStream(output, true));
		System.setErr(new PrintStream(output, true));
		return output;
	}

	@Override
	public void close() {
		try {
			// Closing the sink gives the reader end of stream, so a blocked read returns.
			replies.close();
		}
		catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public InputStream getInputStream() {
		return input;
	}

	@Override
	public OutputStream getOutputStream() {
		return new OutputStream() {
			private StringBuilder frame = new StringBuilder();

			@Override
			public void write(int value) throws IOException {
				// Either header byte starts a fresh frame, so the header 05 05 03 03 leaves an
				// empty buffer.
				if (value == 0x05 || value == 0x03) {
					frame = new StringBuilder();
				}
				else if (value == '\n') {
					// trim drops the '\r'. The last four characters are the CRC, dropped here
					// unchecked. A frame shorter than four characters throws.
					String text = frame.toString().trim();
					String body = text.substring(0, text.length() - 4);
					requests.add(body);
					String code = body.substring(0, 4);
					String reply = answers.get(code);
					// With no scripted answer the request is recorded but gets no reply.
					if (reply != null) {
						String crc = badCrc.contains(code) ? "0000" : PlugwiseTransceiver.crc(reply);
						replies.write(new byte[] {0x05, 0x05, 0x03, 0x03});
						// The CRC is over the reply text only, not the header bytes.
						replies.write((reply + crc + "\r\n").getBytes("US-ASCII"));
					}
				}
				else {
					// Each byte becomes one character, so only single-byte ASCII frames come
					// through intact.
					frame.append((char) value);
				}
			}
		};
	}

	/**
	 * Port parameters have no effect on the scripted far end.
	 */
	@Override
	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) {
	}
}
