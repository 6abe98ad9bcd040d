/*
 * Builds, parses and serializes the key-exchange-init message: a 16-byte cookie, one name list per
 * KexInitNameListID constant, a first-packet-follows flag and a 32-bit reserved value. The
 * no-argument constructor fills a local packet with a random cookie and each constant's default
 * client list, while the byte-array constructor hands the input to the parent. readFrom and
 * writeTo both walk the constants in declaration order, so that order fixes the wire order of the
 * lists. getSelectedValue compares this packet with the peer's packet to pick one name per list.
 */
package trans;

import arch.Bool;
import arch.Bytes;
import arch.MsgID;
import arch.NameList;
import arch.Uint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.EnumMap;

public class KexInitPkt extends IOPkt {
	
	private byte[] cookie_;

	private EnumMap<KexInitNameListID, NameList> nameLists_;
	
	private Bool first_kex_packet_follows_;
	
	private Uint32 reserved_ = new Uint32(0);
	
	public KexInitPkt() {
		super(MsgID.KEXINIT);
		cookie_ = new byte[16];
		(new SecureRandom()).nextBytes(cookie_);
		nameLists_ = new EnumMap<KexInitNameListID, NameList>(KexInitNameListID.class);
		for (KexInitNameListID name : KexInitNameListID.values()) {
			nameLists_.put(name, new NameList(name.getDefaultClientNameList()));
		}
		first_kex_packet_follows_ = Bool.FALSE;
	}

	public KexInitPkt(byte[] input) throws IOException {
		super(input);
	}
	
	protected void readFrom(InputStream in) throws IOException {
		cookie_ = new byte[16];
		in.read(cookie_);
		nameLists_ = new EnumMap<KexInitNameListID, NameList>(KexInitNameListID.class);
		// Lists are read in the same enum order that writeTo uses, which keeps parsing and writing
		// symmetric.
		for (KexInitNameListID nl : KexInitNameListID.values()) {
			nameLists_.put(nl, new NameList(in));
		}
		first_kex_packet_follows_ = new Bool(in);
		reserved_ = new Uint32(in);
	}
	
	protected String toStringData(String sep) {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toStringData(sep));
		sb.append(sep);
		sb.append("Cookie: " + Bytes.toHexString(cookie_) + sep);
		for (KexInitNameListID id : KexInitNameListID.values()) {
			sb.append(id);
			sb.append(": ");
			NameList nl = nameLists_.get(id);
			if (nl == null) {
				sb.append("<missing>" + sep);
			}
			else {
				String[] s = nl.getNames();
				if ((s == null) || (s.length == 0)) {
					sb.append("<empty>" + sep);
				}
				else {
					sb.append(String.format("%d names%s", s.length, sep));
					for (String field : s) {
						sb.append("    " + field + sep);
					}
				}
			}
		}
		sb.append("First Key Exchange Packet follows: ");
		sb.append(first_kex_packet_follows_);
		sb.append(sep);
		sb.append("Reserved: " + reserved_);
		return sb.toString();
	}
	
	protected void writeTo(OutputStream out) throws IOException {
		super.writeTo(out);
		out.write(cookie_);
		for (KexInitNameListID id : KexInitNameListID.values()) {
			NameList nl = nameLists_.get(id);
			nl.writeTo(out);
		}
		first_kex_packet_follows_.writeTo(out);
		reserved_.writeTo(out);
	}

	/**
	 * Returns the first name in this packet's list, taken in its own order, that also appears in
	 * the server's list, comparing case-insensitively and returning the server's spelling. For
	 * client "aes128-ctr,aes256-ctr" and server "aes256-ctr,aes128-ctr" the result is aes128-ctr.
	 * With no common name the result is null.
	 */
	public String getSelectedValue(KexInitPkt server, KexInitNameListID id) {
		NameList serverNames = server.nameLists_.get(id);
		NameList clientNames = nameLists_.get(id);
		for (String cn : clientNames.getNames()) {
			for (String sn : serverNames.getNames()) {
				if (sn.equalsIgnoreCase(cn)) {
					return sn;
				}
			}
		}
		return null;
	}

}
