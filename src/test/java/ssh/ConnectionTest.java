/*
 * Opens real SSH sessions to the local host and checks command results, a refused password, a
 * subsystem's exit status, packet tracing, and a second address whose server offers only older
 * algorithms.
 */
package ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Password login and remote commands against the host that stubs/system-manager/start sets up.
 */
class ConnectionTest {

	@Test
	void execCommandGivesExitStatusStdoutAndStderr() throws Exception {
		Connection connection = new Connection("localhost", "sysmgr", "sysmgr-pw");
		// One shell line writes to stdout and to stderr, then exits 3, so all three results can be
		// checked apart.
		CommandExecution execution = connection.execCommand("echo out; echo err >&2; exit 3");
		assertEquals(3, execution.getExitStatus());
		assertEquals("out\n", execution.getStdout());
		assertEquals("err\n", execution.getStderr());
		// The same connection must serve a second command after the first has ended.
		assertEquals("sysmgr\n", connection.execCommand("whoami").getStdout());
		// More than the 2 MiB receive window, so the window has to be adjusted on the way.
		assertEquals(3000000, connection.execCommand("head -c 3000000 /dev/zero | tr '\\0' a").getStdout().length());
		connection.close();
	}

	@Test
	void wrongPasswordIsRefusedAndTheSocketClosed() {
		// On Linux each entry of /proc/self/fd is one open descriptor of this JVM, so the count
		// shows sockets left open.
		File openFiles = new File("/proc/self/fd");
		// A first failed attempt runs before counting, so anything opened once on first use is
		// already in the count.
		assertThrows(IOException.class, () -> new Connection("localhost", "sysmgr", "wrong-pw"));
		int before = openFiles.list().length;
		IOException e = assertThrows(IOException.class, () -> new Connection("localhost", "sysmgr", "wrong-pw"));
		assertEquals("Password incorrect for user.", e.getMessage());
		// An equal count means the refused login closed its socket.
		assertEquals(before, openFiles.list().length);
	}

	@Test
	void subsystemGivesItsExitStatus() throws Exception {
		Connection connection = new Connection("localhost", "sysmgr", "sysmgr-pw");
		Subsystem subsystem = connection.startSubsystem("sftp");
		// A request before SSH_FXP_INIT makes sftp-server stop with status 255.
		subsystem.write(new byte[] { 4 });
		// Reads until the channel has seen the exit-status request, whose value is read next.
		while (!subsystem.channel.isEXIT_STATUS())
			subsystem.read();
		assertEquals(255, subsystem.getExitStatus());
		// The server then closes the channel.
		assertNull(subsystem.read());
		connection.close();
	}

	@Test
	void tracingPrintsThePacketsOnlyWhenSet() throws Exception {
		// The real System.out is kept so finally can put it back even when an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream traced = new ByteArrayOutputStream();
		Connection connection = new Connection("localhost", "sysmgr", "sysmgr-pw");
		try {
			System.setOut(new PrintStream(traced, true));
			connection.execCommand("true");
			// Tracing is off until setTracing(true), so no packet dump may appear yet.
			assertFalse(traced.toString().contains("Packet"));
			connection.setTracing(true);
			connection.execCommand("true");
		} finally {
			System.setOut(out);
		}
		// Checked after System.out is restored, so a failure message goes to the real output.
		assertTrue(traced.toString().contains("Write Packet"));
		assertTrue(traced.toString().contains("Read Packet"));
		connection.close();
	}

	@Test
	void fixedGroupKeyExchangeWithCbcAndHmacSha1() throws Exception {
		// This sshd offers only diffie-hellman-group14-sha1, aes128-cbc and hmac-sha1.
		Connection connection = new Connection("127.0.0.2", "sysmgr", "sysmgr-pw");
		assertEquals("sysmgr\n", connection.execCommand("whoami").getStdout());
		connection.close();
	}
}
