package arch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH message numbers (RFC 4250, 4253, 4254, 4419). Two pairs share a number; valueOf gives the
 * one declared first, and the packet classes set the other name themselves.
 */
public enum MsgID {
	/**
	 * Any number with no name here, 0 included, maps back to UNKNOWN through the table below.
	 */
	UNKNOWN(0),
	DISCONNECT(1),
	IGNORE(2),
	DEBUG(4),
	SERVICE_REQUEST(5),
	SERVICE_ACCEPT(6),
	KEXINIT(20),
	NEWKEYS(21),
	KEXDH_INIT(30),
	KEXDH_REPLY(31),
	/**
	 * Shares 31 with KEXDH_REPLY, which is declared first, so valueOf of 31 gives KEXDH_REPLY.
	 */
	KEX_DH_GEX_GROUP(31),
	KEX_DH_GEX_INIT(32),
	KEX_DH_GEX_REPLY(33),
	KEX_DH_GEX_REQUEST(34),
	USERAUTH_REQUEST(50),
	USERAUTH_FAILURE(51),
	USERAUTH_SUCCESS(52),
	USERAUTH_BANNER(53),
	USERAUTH_CHANGEREQ(60),
	/**
	 * Shares 60 with USERAUTH_CHANGEREQ, so valueOf of 60 gives USERAUTH_CHANGEREQ.
	 */
	USERAUTH_PK_OK(60),
	GLOBAL_REQUEST(80),
	REQUEST_FAILURE(82),
	CHANNEL_OPEN(90),
	CHANNEL_OPEN_CONFIRMATION(91),
	CHANNEL_OPEN_FAILURE(92),
	CHANNEL_WINDOW_ADJUST(93),
	CHANNEL_DATA(94),
	CHANNEL_EXTENDED_DATA(95),
	CHANNEL_EOF(96),
	CHANNEL_CLOSE(97),
	CHANNEL_REQUEST(98),
	CHANNEL_SUCCESS(99),
	CHANNEL_FAILURE(100);

	private final int value;

	/**
	 * 256 slots, one per unsigned byte value, so valueOf can never index out of range.
	 */
	private static final MsgID[] byNumber = new MsgID[256];

	static {
		// Numbers the enum does not name stay UNKNOWN; of two names for one number the first wins.
		for (MsgID id : values()) {
			if (byNumber[id.value] == null) {
				byNumber[id.value] = id;
			}
		}
		for (int i = 0; i < byNumber.length; i++) {
			if (byNumber[i] == null) {
				byNumber[i] = UNKNOWN;
			}
		}
	}

	private MsgID(int value) {
		this.value = value;
	}

	public static MsgID valueOf(byte b) {
		// Masking turns a negative byte into 128 to 255, for example (byte)0x80, which is -128,
		// becomes index 128.
		return byNumber[b & 0xFF];
	}

	public static MsgID readFrom(InputStream is) throws IOException {
		// At end of stream read returns -1, which becomes index 255 and so UNKNOWN rather than an
		// exception.
		return valueOf((byte)is.read());
	}

	public byte toByte() {
		return (byte)value;
	}

	public void writeTo(OutputStream os) throws IOException {
		// Only the low 8 bits of value are written.
		os.write(value);
	}

	public String toString(CharSequence indent) {
		return indent + "Message ID Number: " + value;
	}
}
