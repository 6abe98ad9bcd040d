/*
 * Pairs a writing Transport with a reading one over byte buffers to check that a packet is read
 * whole when its bytes come one per read, both in clear and under AES-CBC with HMAC-SHA1, and that
 * write does not wait behind a read blocked for input.
 */
package trans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import arch.MsgID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Packets written by one Transport and read by another, as the network may deliver them.
 */
class TransportTest {

	/** Gives at most one byte per read, as a slow network may. */
	static InputStream oneByteAtATime(byte[] bytes) {
		// Only the array read is overridden, as the single-byte read already gives at most one
		// byte.
		return new FilterInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// min(len, 1) caps every read at one byte, and gives 0 when len is 0.
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	/** Both directions with the same AES-128-CBC key and IV and the same HMAC-SHA1 key. */
	static void encrypt(Transport transport, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		// Writer and reader get the same key and IV, so the reader's decryption undoes the
		// writer's encryption.
		cipher.init(mode, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(new byte[20], "HmacSHA1"));
		// The same Cipher and Mac fill both direction slots; each Transport here uses just one
		// direction.
		transport.setCipherParms(cipher, cipher, mac, mac);
	}

	@Test
	void readsPacketsDeliveredOneByteAtATime() throws Exception {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// A write-only Transport needs no input and a read-only one no output, hence the nulls.
		new Transport(null, plain).write(new KexInitPkt());
		assertEquals(MsgID.KEXINIT, new Transport(oneByteAtATime(plain.toByteArray()), null).read().getMsgID());

		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		Transport writer = new Transport(null, encrypted);
		encrypt(writer, Cipher.ENCRYPT_MODE);
		writer.write(new KexInitPkt());
		Transport reader = new Transport(oneByteAtATime(encrypted.toByteArray()), null);
		encrypt(reader, Cipher.DECRYPT_MODE);
		assertEquals(MsgID.KEXINIT, reader.read().getMsgID());
	}

	@Test
	void writeIsNotHeldUpByAReadWaitingForThePeer() throws Exception {
		// The peer never writes, so the reader thread's read waits for input.
		PipedOutputStream peer = new PipedOutputStream();
		Transport transport = new Transport(new PipedInputStream(peer), new ByteArrayOutputStream());
		Thread reader = new Thread(() -> {
			try {
				transport.read();
			} catch (IOException e) {
				// the peer closed
			}
		});
		// Daemon, so a reader still blocked cannot keep the JVM alive after the test.
		reader.setDaemon(true);
		reader.start();
		// PipedInputStream waits in timed steps while empty, so TIMED_WAITING shows the read is
		// blocked.
		while (reader.getState() != Thread.State.TIMED_WAITING)
			Thread.sleep(10);
		// Runs write in its own thread and fails if it has not finished within 5 seconds while the
		// read is still blocked.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> transport.write(new KexInitPkt()));
		// Closing the writing end gives the reader end of stream, so its read stops.
		peer.close();
	}
}
