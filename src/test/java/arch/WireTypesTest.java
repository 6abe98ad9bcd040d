package arch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import connect.ChanDataPkt;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import util.SubArray;

class WireTypesTest {

	/** Gives each piece in a read of its own, as a network may split the bytes. */
	static InputStream pieces(byte[]... pieces) {
		Vector<InputStream> streams = new Vector<>();
		for (byte[] piece : pieces)
			streams.add(new ByteArrayInputStream(piece));
		// SequenceInputStream reads from one piece at a time, so a read never returns more than
		// one piece.
		return new SequenceInputStream(streams.elements());
	}

	@Test
	void numbersSplitAcrossReadsAreReadWholeAndEndOfStreamIsAnError() throws IOException {
		// Uint16 1, Uint32 2, Uint64 3 and Int64 4, each split between two reads.
		InputStream in = pieces(new byte[] { 0 }, new byte[] { 1, 0 }, new byte[] { 0, 0, 2, 0 },
				new byte[] { 0, 0, 0, 0, 0, 0, 3, 0 }, new byte[] { 0, 0, 0, 0, 0, 0, 4 });
		assertEquals(1, Uint16.longValue(in));
		assertEquals(2, Uint32.longValue(in));
		assertEquals(3, Uint64.longValue(in));
		assertEquals(4, Int64.longValue(in));
		// Nothing is left, so a short read has to throw EOFException rather than return a partial
		// number.
		assertThrows(EOFException.class, () -> Uint32.longValue(in));
	}

	@Test
	void valuesKeepTheirValue() throws IOException {
		// MPInt is a BigInteger, and the cast selects the BigInteger constructor.
		assertEquals(BigInteger.valueOf(300), new MPInt((BigInteger) new MPInt(300)));
		// 2^64 - 1, as the bytes FF FF FF FF FF FF FF FF give it.
		assertEquals(new Uint64(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }).longValue(), new Uint64(-1L).longValue());
		byte[] names = new NameList("zlib,café").toByteArray();
		// A 4-byte length, then 10 UTF-8 bytes: zlib 4, the comma 1, and café 5, because é takes
		// two bytes.
		assertEquals(4 + 10, names.length);
		assertArrayEquals(new String[] { "zlib", "café" }, new NameList(new ByteArrayInputStream(names)).getNames());
	}

	@Test
	void stringFilledInPlaceInAChannelDataPacket() throws IOException {
		ChanDataPkt packet = new ChanDataPkt(16, new Uint32(7));
		BinaryString data = packet.getData();
		SubArray space = data.allocate(3);
		// The bytes are written straight into space.ba at space.start, and flush follows before
		// the packet is read.
		System.arraycopy(new byte[] { 'a', 'b', 'c' }, 0, space.ba, space.start, 3);
		data.flush();
		// After the sequence number, packet length and padding length: the message id, the
		// channel, then the string.
		byte[] payload = { 94, 0, 0, 0, 7, 0, 0, 0, 3, 'a', 'b', 'c' };
		// Bytes 0 to 3 are the sequence number, 4 to 7 the length, 8 the padding length; the
		// payload starts at 9.
		assertArrayEquals(payload, Arrays.copyOfRange(packet.bytes(), 9, 21));
		// 12 payload bytes, 15 padding bytes and the padding length byte.
		assertEquals(28, Uint32.longValue(Arrays.copyOfRange(packet.bytes(), 4, 8)));
		// clear zeroes the content but keeps the length 3, so only the last three payload bytes
		// change.
		data.clear();
		Arrays.fill(payload, 9, 12, (byte) 0);
		assertArrayEquals(payload, Arrays.copyOfRange(packet.bytes(), 9, 21));
	}
}
