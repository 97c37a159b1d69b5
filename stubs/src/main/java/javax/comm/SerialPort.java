package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Java Communications API's serial port, which no registry serves: only the
 * members that PlugwiseDriver calls.
 */
public abstract class SerialPort
{

	public static final int DATABITS_8 = 8;
	public static final int PARITY_NONE = 0;
	public static final int STOPBITS_1 = 1;

	public abstract void close();

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void setSerialPortParams(
			int baudRate,
			int dataBits,
			int stopBits,
			int parity);

}
