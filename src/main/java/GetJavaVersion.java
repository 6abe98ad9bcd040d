/**
 * Reads the java.version property, prints it, and parses everything before its second dot as a
 * double, so "1.8.0_292" becomes 1.8. main then exits with status 1 when that value is at least
 * 1.5, otherwise 0.
 */
public class GetJavaVersion {
	public static double JAVA_VERSION = getVersion();

	static double getVersion () {
		// Hauptversion ermitteln
		String version = System.getProperty("java.version");
		System.out.println(version);
		int pos = 0;
		int cnt = 0;
		while (pos < version.length() && cnt < 2) {
			if (version.charAt(pos) == '.') cnt++;
			pos++;
		}
		// zweiten Punkt abschneiden, falls vorhanden
		if (cnt == 2) pos--;
		return Double.parseDouble(version.substring(0, pos));
	}

	public static void main(String[] args) {
		if (JAVA_VERSION >= 1.5) {
			System.exit(1);
		} else {
			System.exit(0);
		}
	}
}
