/*
 * Each constant is one name list of the key-exchange init message, declared in message order with
 * its default algorithms in preference order. The languages lists hold a single empty string.
 * getDefaultClientNameList joins a constant's algorithms with commas.
 */
package trans;

/**
* Ordered list of name list identifiers and their default values.
*/

public enum KexInitNameListID
{
	/**
	 * The first names are the most preferred.
	 */
	kex_algorithms
	("diffie-hellman-group-exchange-sha256",
	 "diffie-hellman-group16-sha512"       ,
	 "diffie-hellman-group14-sha256"       ,
	 "diffie-hellman-group-exchange-sha1"  ,
	 "diffie-hellman-group14-sha1"         ,
	 "diffie-hellman-group1-sha1"
	),

	server_host_key_algorithms("ssh-rsa"),

		encryption_algorithms_client_to_server
		("aes128-ctr",
		 "aes128-cbc"
		),
		encryption_algorithms_server_to_client
		("aes128-ctr",
		 "aes128-cbc"
		),

	 mac_algorithms_client_to_server
	("hmac-sha2-512",
	 "hmac-sha2-256",
	 "hmac-md5",
	 "hmac-sha1"
	),
	 mac_algorithms_server_to_client
	("hmac-sha2-512",
	 "hmac-sha2-256",
	 "hmac-md5",
	 "hmac-sha1"
	),

	compression_algorithms_client_to_server
	("none"
	),

	compression_algorithms_server_to_client
	("none"
	),

	languages_client_to_server(""),
	languages_server_to_client("")
	;

	/**
	 * Holds the varargs array as passed; no constant here passes null.
	 */
	private String[] algorithms;

	/**
	* Constructor
	*
	* @param algorithms
	*/

	KexInitNameListID(String... algorithms)
	{
		this.algorithms = algorithms;
	}

	public String getDefaultClientNameList()
	{
		String defaultNameList = "";

		// A call with no arguments would give an empty array, and this returns "" for it as well.
		if ( algorithms != null && algorithms.length != 0 )
		{
			final StringBuilder builder = new StringBuilder();

			// Each name gets a trailing comma, and the last one is trimmed below. For example,
			// "none" becomes "none," and then "none", while the languages entry "" becomes "," and
			// then "".
			for ( String algorithm : algorithms )
				builder.append( algorithm + (","));

			// Remove last comma
			builder.setLength(builder.length() - 1);

			// For kex_algorithms this yields the six names joined by commas in declared order.
			defaultNameList = builder.toString();
		}

		return defaultNameList;
	}

}
