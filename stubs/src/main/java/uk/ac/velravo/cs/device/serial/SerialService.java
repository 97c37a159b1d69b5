package uk.ac.velravo.cs.device.serial;

import javax.comm.SerialPort;

/**
 * Stand-in for the service of the CommAccess bundle: one serial port, registered with the
 * service property Port=<port name>.
 */
public interface SerialService
{

	public SerialPort getPort();

}
