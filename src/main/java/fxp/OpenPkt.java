/*
 * Builds a file-open request in either protocol layout. Current and newer versions send a
 * desired-access mask and open flags, while older versions send one legacy flag word. Each
 * constructor takes one flag style and derives the other when the packet's version needs it.
 * toStringData, writeTo, getSize and getRealSize all branch on the same version comparison, so
 * they agree on the fields.
 */
package fxp;

import arch.UTF8String;

import java.io.IOException;
import java.io.OutputStream;

/*****************************************************************************
 * This class represents a FXP Open Packet.
 */
public class OpenPkt extends GeneralOutPkt {
	private UTF8String		filename;
	/* current protocol version and later */
	private ACEMask			desiredAccess	= null;
	private OFlags			oFlags;
	/* older protocol versions only but derived in current version packets */
	private PFlags			pFlags;

	private Attrs attrs;
	
	public OpenPkt (Version thisVersion, UTF8String fn,
					ACEMask desiredAccess, OFlags o, Attrs a) {
		super (thisVersion, PacketType.OPEN);
		this.filename = fn;
		this.desiredAccess = desiredAccess;
		this.oFlags = o;
		this.attrs = a;
		// For older versions the access mask and open flags are mapped down to the legacy flags,
		// which are the only ones written. In that case both desiredAccess and o must be non-null.
		if (thisVersion.compareTo(Version.getCurrent()) < 0) {
			// Example: access {WRITE_DATA, APPEND_DATA} with open flags {APPEND_DATA,
			// OPEN_OR_CREATE} gives WRITE, then APPEND because WRITE is set, then CREAT. For
			// current versions, pFlags stays null and is never used.
			pFlags = new PFlags();
			if (desiredAccess.contains(ACEMaskFlag.READ_DATA) || desiredAccess.contains(ACEMaskFlag.READ_ATTRIBUTES))
				pFlags.setFlag(PFlag.READ);
			if (desiredAccess.contains(ACEMaskFlag.WRITE_DATA) || desiredAccess.contains(ACEMaskFlag.WRITE_ATTRIBUTES))
				pFlags.setFlag(PFlag.WRITE);
			// APPEND is derived only when WRITE is already set and both the mask and the open
			// flags ask for appending.
			if (pFlags.contains(PFlag.WRITE) && desiredAccess.contains(ACEMaskFlag.APPEND_DATA) &&
				(o.contains(OFlag.APPEND_DATA) || o.contains(OFlag.APPEND_DATA_ATOMIC)))
				pFlags.setFlag(PFlag.APPEND);
			if (o.contains(OFlag.OPEN_OR_CREATE))
				pFlags.setFlag(PFlag.CREAT);
			if (o.contains(OFlag.TRUNCATE_EXISTING))
				pFlags.setFlag(PFlag.TRUNC);
			if (o.contains(OFlag.CREATE_TRUNCATE)) {
				pFlags.setFlag(PFlag.CREAT);
				pFlags.setFlag(PFlag.TRUNC);
			}
			if (o.contains(OFlag.CREATE_NEW)) {
				pFlags.setFlag(PFlag.CREAT);
				pFlags.setFlag(PFlag.EXCL);
			}
		}
	}

	public OpenPkt (Version thisVersion, UTF8String f, PFlags p, Attrs a) {
		super (thisVersion, PacketType.OPEN);
		this.filename = f;
		this.pFlags = p;
		this.attrs = a;
		// For older versions, the access mask and open flags stay null and are not read, since
		// only pFlags is written then.
		if (thisVersion.compareTo(Version.getCurrent()) >= 0) {
			oFlags = new OFlags();
			desiredAccess = new ACEMask();
			if (p.contains(PFlag.READ)) {
				desiredAccess.setFlag(ACEMaskFlag.READ_DATA);
				desiredAccess.setFlag(ACEMaskFlag.READ_ATTRIBUTES);
			}
			if (p.contains(PFlag.WRITE)) {
				desiredAccess.setFlag(ACEMaskFlag.WRITE_DATA);
				desiredAccess.setFlag(ACEMaskFlag.WRITE_ATTRIBUTES);
			}
			// APPEND also grants write access, even when WRITE is absent.
			if (p.contains(PFlag.APPEND)) {
				desiredAccess.setFlag(ACEMaskFlag.WRITE_DATA);
				desiredAccess.setFlag(ACEMaskFlag.WRITE_ATTRIBUTES);
				desiredAccess.setFlag(ACEMaskFlag.APPEND_DATA);
				oFlags.setFlag(OFlag.APPEND_DATA);
				oFlags.setFlag(OFlag.APPEND_DATA_ATOMIC);
			}
			// The order decides the disposition. CREAT with TRUNC gives CREATE_TRUNCATE even if
			// EXCL is also set, CREAT with EXCL gives CREATE_NEW, and CREAT alone gives
			// OPEN_OR_CREATE. TRUNC without CREAT gives TRUNCATE_EXISTING. Example:
			// READ|CREAT|TRUNC yields READ_DATA, READ_ATTRIBUTES and CREATE_TRUNCATE.
			if (p.contains(PFlag.CREAT)) {
				if (p.contains(PFlag.TRUNC))
					oFlags.setFlag(OFlag.CREATE_TRUNCATE);
				else if (p.contains(PFlag.EXCL))
					oFlags.setFlag(OFlag.CREATE_NEW);
				else
					oFlags.setFlag(OFlag.OPEN_OR_CREATE);
			} else if (p.contains(PFlag.TRUNC)) {
				oFlags.setFlag(OFlag.TRUNCATE_EXISTING);
			}	
		}
	}

	@Override
	protected String toStringData (String indent) {
		String s = super.toStringData(indent);
		s += indent + "FileName: " + filename.toString();
		if (version.compareTo(Version.getCurrent()) >= 0) {
			s += desiredAccess.toStringData(indent);
			s += oFlags.toStringData(indent);
		} else {
			s += pFlags.toStringData(indent);
		}
		s += attrs.toStringData(indent);
		return s;
	}

	@Override
	protected void writeTo(OutputStream outStream) throws IOException {
		super.writeTo(outStream);
		filename.writeTo(outStream);
		if (version.compareTo(Version.getCurrent()) >= 0) {
			desiredAccess.writeTo(outStream);
			oFlags.writeTo(outStream);
		} else {
			pFlags.writeTo(outStream);
		}
		attrs.writeTo(outStream);
	}

    /**
     * Counts an empty file name and the flag words that match writeTo's version branch, plus the
     * version-dependent size of Attrs.
     */
    protected static int getSize (Version thisVersion) {
        int size = GeneralOutPkt.getSize();
        size += UTF8String.getSize(0);
        if (thisVersion.compareTo(Version.getCurrent()) >= 0) {
            size += 4;	// Desired Access
            size += 4;	// Flags
        } else {
            size += 4;	// Flags
        }
        size += Attrs.getSize(thisVersion);
        return size;
	}
	
	@Override
	protected int getRealSize() {
		int size = super.getRealSize();
		size += filename.getRealSize();

		if (version.compareTo(Version.getCurrent()) >= 0) {
			size += desiredAccess.getRealSize();
			size += oFlags.getRealSize();
		} else {
			size += pFlags.getRealSize();
		}
		size += attrs.getRealSize();
		return size;
	}
}
