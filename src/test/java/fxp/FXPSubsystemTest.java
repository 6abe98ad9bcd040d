/*
 * Runs a full SFTP round over a live Connection and also builds a StatusPkt and an Attrs from
 * bytes alone. send passes each request to writeRead, and the caller casts the answer to the
 * packet class that request must bring back, so a wrong reply type fails with ClassCastException.
 * Every packet is built with the version the server answered, and the steps run in the order make
 * directory, write, read, stat, list, rename, remove, remove directory, since each needs the state
 * the one before left.
 */
package fxp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import arch.BinaryString;
import arch.Int64;
import arch.UTF8String;
import arch.Uint32;
import arch.Uint64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ssh.Connection;

/**
 * The SFTP job through FXPSubsystem on the host's OpenSSH sftp server, which answers version 3.
 */
class FXPSubsystemTest {
	/**
	 * Set by fileOperations before any send; the two offline tests never use it.
	 */
	private FXPSubsystem sftp;

	private InputPkt send(OutputPkt pkt) throws IOException {
		return sftp.writeRead(pkt);
	}

	private void assertOk(OutputPkt pkt) throws IOException {
		// Fails on any status but OK, and with ClassCastException if the reply is not a status
		// packet.
		assertEquals(StatusCode.OK, ((StatusPkt)send(pkt)).getStatusCode());
	}

	private Handle open(UTF8String name, PFlag... flags) throws IOException {
		// Sets the given bits one by one into one PFlags word; with no flags the word stays empty.
		PFlags pFlags = new PFlags();
		for (PFlag flag : flags) {
			pFlags.setFlag(flag);
		}
		// Opens with empty attributes and returns the handle that the later write, read and close
		// requests must carry.
		return ((HandlePkt)send(new OpenPkt(sftp.getVersion(), name, pFlags, new Attrs(sftp.getVersion())))).getHandle();
	}

	@Test
	void fileOperations() throws IOException {
		Connection connection = new Connection("localhost", "sysmgr", "sysmgr-pw");
		sftp = new FXPSubsystem(connection);
		Version v = sftp.getVersion();
		assertEquals(3, v.longValue());
		assertEquals("/home/sysmgr", ((NamePkt)send(new RealPathPkt(v, new UTF8String(".")))).getFileName().toString());

		// The nanoTime suffix keeps this run's directory apart from any left by an earlier run.
		UTF8String dir = new UTF8String("fxp-test-" + System.nanoTime());
		UTF8String file = new UTF8String(dir + "/data.txt");
		UTF8String renamed = new UTF8String(dir + "/renamed.txt");
		byte[] bytes = "some bytes for SFTP\n".getBytes("UTF-8");
		assertOk(new MkDirPkt(v, dir, new Attrs(v)));

		Handle handle = open(file, PFlag.WRITE, PFlag.CREAT, PFlag.TRUNC);
		assertOk(new WritePkt(v, handle, new Uint64(0), new BinaryString(bytes)));
		assertOk(new ClosePkt(v, handle));

		handle = open(file, PFlag.READ);
		DataPkt data = (DataPkt)send(new ReadPkt(v, handle, new Uint64(0), new Uint32(1024)));
		assertArrayEquals(bytes, data.getData());
		assertOk(new ClosePkt(v, handle));
		// The 20 bytes written must come back as the size that stat reports.
		assertEquals(bytes.length, ((AttrsPkt)send(new StatPkt(v, file))).getFileSize());

		handle = ((HandlePkt)send(new OpenDirPkt(v, dir))).getHandle();
		List<String> names = new ArrayList<String>();
		for (NameEntry entry : ((NamePkt)send(new ReadDirPkt(v, handle))).getNameList()) {
			names.add(entry.getFileName().toString());
		}
		assertTrue(names.contains("data.txt"), names.toString());
		assertOk(new ClosePkt(v, handle));

		assertOk(new RenamePkt(v, file, renamed));
		assertOk(new RemovePkt(v, renamed));
		assertOk(new RmDirPkt(v, dir));

		// After the rename and remove the old name is gone, so stat answers with a status instead
		// of attributes.
		StatusPkt missing = (StatusPkt)send(new StatPkt(v, file));
		assertEquals(StatusCode.NO_SUCH_FILE, missing.getStatusCode());
		connection.close();
	}

	@Test
	void statusWithUnknownPrincipals() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Status reply bytes: type 101, request id 7, code 16, then message, language tag and one
		// principal name, which must end up as the principal list.
		out.write(101);
		Uint32.writeTo(out, 7);
		Uint32.writeTo(out, 16);
		for (String s : new String[] { "unknown principal", "en", "nobody@example" }) {
			new UTF8String(s).writeTo(out);
		}
		StatusPkt status = new StatusPkt(Version.getCurrent(), new ByteArrayInputStream(out.toByteArray()));
		assertEquals(StatusCode.UNKNOWN_PRINCIPAL, status.getStatusCode());
		assertArrayEquals(new UTF8String[] { new UTF8String("nobody@example") }, status.getPrincipals());
	}

	@Test
	void attrsSizeCountsTheSubsecondTimes() throws IOException {
		Attrs attrs = new Attrs(Version.getCurrent());
		attrs.setAttr(AttrFlag.SUBSECOND_TIMES);
		// With SUBSECOND_TIMES set, the modify time carries a second and a sub-second value, and
		// the computed size has to count both.
		attrs.setAttr(AttrFlag.MODIFYTIME, new Int64(1700000000L), new Uint64(5));
		// The size is taken before writing, as a packet does for its length.
		int size = attrs.getRealSize();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		attrs.writeTo(out);
		// The size taken before writing has to equal the bytes writeTo really produced.
		assertEquals(out.size(), size);
	}
}
