/*
 * Checks that flush pads a 10-byte payload so the packet length less 4 is a multiple of the block
 * size 16, and that a second flush, which toString does, leaves the length and the first 9 bytes
 * unchanged.
 */
package trans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BinaryPacketTest {

	@Test
	void flushPadsAPayloadOfTheGivenSizeAndAGivenPacketKeepsItsLengths() {
		BinaryPacket packet = new BinaryPacket(16, 10);
		packet.write(new byte[10]);
		packet.flush();
		int length = packet.length();
		assertEquals(0, (length - 4) % 16);
		byte[] header = Arrays.copyOf(packet.bytes(), 9);
		// Dumping the packet flushes it again.
		packet.toString();
		assertEquals(length, packet.length());
		assertArrayEquals(header, Arrays.copyOf(packet.bytes(), 9));
	}
}
