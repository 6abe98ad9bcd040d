/*
 * Installs the public halves of PuTTY key files for sysmgr through a password session, then logs
 * in with each private key file and checks the errors for a missing file, a missing or wrong
 * passphrase and a key the server does not know.
 */
package ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import util.AppException;

/**
 * Login with the PuTTY key files in src/test/resources/userauth, whose public halves are installed
 * for sysmgr with nortador first; never-installed.ppk is left out on purpose.
 */
class PublicKeyLoginTest {
	private static final String DIR = "src/test/resources/userauth/";
	private static final String PASSPHRASE = "puttyphrase";

	/** The OpenSSH public key line of a key file: its Public-Lines are the key blob. */
	static String publicKeyLine(String file) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(DIR + file));
		// Takes the text after the first colon of the header line as the algorithm name.
		String algorithm = lines.get(0).substring(lines.get(0).indexOf(':') + 1).trim();
		String comment = lines.get(2).substring("Comment:".length()).trim();
		int count = Integer.parseInt(lines.get(3).substring("Public-Lines:".length()).trim());
		return algorithm + " " + String.join("", lines.subList(4, 4 + count)) + " " + comment;
	}

	@BeforeAll
	static void installPublicKeys() throws IOException {
		Connection connection = new Connection("localhost", "sysmgr", "sysmgr-pw");
		for (String file : new String[] { "rsa.ppk", "rsa-encrypted.ppk", "dsa.ppk" }) {
			String line = publicKeyLine(file);
			// Takes the last space-separated word of the line, which is the key file's comment.
			String comment = line.substring(line.lastIndexOf(' ') + 1);
			// Removes any key with that comment, then adds the line; && skips the add when the
			// removal fails.
			CommandExecution execution = connection.execCommand("nortador -r " + comment + " && nortador -a '" + line + "'");
			// The remote stderr becomes the failure message, so a refused install shows why.
			assertEquals(0, execution.getExitStatus(), execution.getStderr());
		}
		connection.close();
	}

	@Test
	void logsInWithEachKeyFile() throws Exception {
		// A null passphrase is passed for the unencrypted files.
		String[][] keys = { { "rsa.ppk", null }, { "rsa-encrypted.ppk", PASSPHRASE }, { "dsa.ppk", null } };
		for (String[] key : keys) {
			Connection connection = new Connection("localhost", "sysmgr", DIR + key[0], key[1]);
			assertEquals("sysmgr\n", connection.execCommand("whoami").getStdout(), key[0]);
			connection.close();
		}
	}

	@Test
	void keyFileErrors() {
		AppException missing = assertThrows(AppException.class,
				() -> new Connection("localhost", "sysmgr", DIR + "missing.ppk", null));
		assertEquals("Key file does not exist.", missing.getMessage());
		AppException noPassphrase = assertThrows(AppException.class,
				() -> new Connection("localhost", "sysmgr", DIR + "rsa-encrypted.ppk", null));
		assertEquals("Passphrase not provided for encrypted key file.", noPassphrase.getMessage());
		// A wrong passphrase surfaces as GeneralSecurityException, not AppException like the two
		// cases before.
		GeneralSecurityException wrongPassphrase = assertThrows(GeneralSecurityException.class,
				() -> new Connection("localhost", "sysmgr", DIR + "rsa-encrypted.ppk", "wrong"));
		assertEquals("Wrong passphrase or damaged key file.", wrongPassphrase.getMessage());
		// The key decrypts fine but was never installed, so the server refuses it and an
		// IOException results.
		IOException refused = assertThrows(IOException.class,
				() -> new Connection("localhost", "sysmgr", DIR + "never-installed.ppk", null));
		assertEquals("Public key not accepted.", refused.getMessage());
	}
}
