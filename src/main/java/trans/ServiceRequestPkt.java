/*
 * Builds an outgoing service-request message for one of the ServiceName values. It is written as
 * the message ID followed by the service name string.
 */
package trans;

import arch.MsgID;
import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

public class ServiceRequestPkt extends OutputPkt {

	private UTF8String serviceName;

	public ServiceRequestPkt(ServiceName name) {
		super(MsgID.SERVICE_REQUEST);
		serviceName = name.valueOf();
	}

	protected String toStringData(String sep) {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toStringData(sep));
		sb.append(sep + "Service Name: " + serviceName + "\r\n");
		return sb.toString();
	}

	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		serviceName.writeTo(out);
	}

}
