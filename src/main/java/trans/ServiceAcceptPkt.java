/*
 * Parses an incoming service-accept message, whose only field after the message ID is the accepted
 * service name as a UTF-8 string, and prints it.
 */
package trans;

import arch.UTF8String;

import java.io.IOException;
import java.io.InputStream;

public class ServiceAcceptPkt extends InputPkt {

	private UTF8String serviceName;
	
	public ServiceAcceptPkt(byte[] input) throws IOException {
		super(input);
	}

	protected void readFrom(InputStream in) throws IOException {
		serviceName = new UTF8String(in);
	}

	protected String toStringData(String sep) {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toStringData(sep));
		sb.append(sep + "Service Name: " + serviceName);
		return sb.toString();
	}

}
