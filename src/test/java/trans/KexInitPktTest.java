/*
 * Builds a server KEXINIT from raw bytes to check that algorithm choice follows the client's order
 * and gives null when no name is shared, and that a NameList read from its own bytes writes back
 * the same bytes, empty names included.
 */
package trans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import arch.NameList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class KexInitPktTest {

	/** A server KEXINIT that offers the given key exchange names and the client's defaults else. */
	static KexInitPkt serverInit(String kexAlgorithms) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Message number 20 is KEXINIT, followed by a 16-byte cookie left as zeros.
		out.write(20);
		out.write(new byte[16]);
		// Writes one name list per KexInitNameListID in declaration order; the server offers the
		// client's defaults except for key exchange.
		for (KexInitNameListID id : KexInitNameListID.values()) {
			String names = id == KexInitNameListID.kex_algorithms ? kexAlgorithms : id.getDefaultClientNameList();
			new NameList(names).writeTo(out);
		}
		// Five zero bytes end the packet: the first_kex_packet_follows boolean and the reserved
		// uint32.
		out.write(new byte[5]);
		return new KexInitPkt(out.toByteArray());
	}

	@Test
	void clientOrderDecidesAndNoCommonNameGivesNull() throws IOException {
		KexInitPkt client = new KexInitPkt();
		KexInitPkt server = serverInit("diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha256");
		// The server lists group14 first, yet the choice is the client's first name that the
		// server also offers.
		assertEquals("diffie-hellman-group-exchange-sha256", client.getSelectedValue(server, KexInitNameListID.kex_algorithms));
		assertNull(client.getSelectedValue(serverInit("curve25519-sha256"), KexInitNameListID.kex_algorithms));
	}

	@Test
	void nameListReadFromBytesWritesBackTheSameBytes() throws IOException {
		// Covers an empty list, a single name, an empty name in the middle and an empty name at
		// the end.
		for (String names : new String[] { "", "aes128-ctr", "a,,b", "hmac-sha1," }) {
			byte[] bytes = new NameList(names).toByteArray();
			assertArrayEquals(bytes, new NameList(new ByteArrayInputStream(bytes)).toByteArray(), names);
		}
	}
}
