/*
 * Starts each main class in a child JVM, waits for its exit code and checks NortaDor's codes,
 * including that installing the same key twice leaves exactly one matching line in sysmgr's
 * authorized_keys.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Runs NortaDor and GetJavaVersion as their own processes, since both end in System.exit, against
 * the host that stubs/system-manager/start sets up.
 */
class ProgramsTest {
	private static final String KEY = "ssh-rsa AAAAB3NzaC1yc2EAAAADAQABAAAAgQC7 nortador-test";

	/**
	 * Builds "java -cp <this classpath> mainClass args..." from this JVM's own java binary, so the
	 * child sees the same classes; inheritIO puts the child's output in the test log.
	 */
	static int run(String mainClass, String... args) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] command = new String[args.length + 4];
		command[0] = java;
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = mainClass;
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	static int keyLines() throws Exception {
		// Counts whole lines equal to KEY, so a second copy or a changed line shows up as a count
		// other than 1.
		return Collections.frequency(Files.readAllLines(Paths.get("/home/sysmgr/.ssh/authorized_keys")), KEY);
	}

	@Test
	void nortaDorInstallsTheKeyOnceAndExitsWithItsCodes() throws Exception {
		assertEquals(0, run("nortaDor.NortaDor", "localhost", "sysmgr", "sysmgr-pw", KEY));
		assertEquals(1, keyLines());
		// Installing again must not add a line, which the next count checks.
		assertEquals(0, run("nortaDor.NortaDor", "localhost", "sysmgr", "sysmgr-pw", KEY));
		assertEquals(1, keyLines());
		assertEquals(3, run("nortaDor.NortaDor", "localhost", "sysmgr", "wrong-pw", KEY));
		// Too few arguments gives exit code 1.
		assertEquals(1, run("nortaDor.NortaDor", "localhost", "sysmgr"));
		// A process exit status keeps only its low 8 bits, so the version code is compared as
		// 9010300 & 0xFF, which is 124.
		assertEquals(9010300 & 0xFF, run("nortaDor.NortaDor", "version"));
	}

	@Test
	void getJavaVersionExitsOneFromJava5On() throws Exception {
		assertEquals(1, run("GetJavaVersion"));
	}
}
