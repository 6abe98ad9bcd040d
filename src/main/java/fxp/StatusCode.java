/*
 * Maps a status number read as a Uint32 onto a constant by its declaration position; any number
 * outside the table becomes UNKNOWN_ERROR_CODE.
 */
package fxp;

import arch.Uint32;

public enum StatusCode {

	OK, 
	EOF, 
	NO_SUCH_FILE, 
	PERMISSION_DENIED, 
	FAILURE, 
	BAD_MESSAGE, 
	NO_CONNECTION, 
	CONNECTTION_LOST, 
	OP_UNSUPPORTED, 
	INVALID_HANDLE, 
	NO_SUCH_PATH, 
	FILE_ALREADY_EXISTS, 
	WRITE_PROTECT, 
	NO_MEDIA, 
	NO_SPACE_ON_FILESYSTEM, 
	QUOTA_EXCEEDED, 
	UNKNOWN_PRINCIPAL, 
	LOCK_CONFLICT, 
	DIR_NOT_EMPTY, 
	NOT_A_DIRECTORY, 
	INVALID_FILENAME, 
	LINK_LOOP, 
	CANNOT_DELETE, 
	INVALID_PARAMETER, 
	FILE_IS_A_DIRECTORY, 
	BYTE_RANGE_LOCK_CONFLICT, 
	BYTE_RANGE_LOCK_REFUSED, 
	DELETE_PENDING, 
	FILE_CORRUPT, 
	OWNER_INVALID, 
	GROUP_INVALID, 
	NO_MATCHING_BYTE_RANGE_LOCK, 
	UNKNOWN_ERROR_CODE; 

	/**
	 * The array index equals each constant's ordinal, so declaration order is the numbering: 3
	 * gives PERMISSION_DENIED, and reordering or inserting constants shifts every later code.
	 */
	private static StatusCode[] statusMap = values();

	public static StatusCode valueOf(Uint32 n) {

		long code = n.longValue();
		// codes outside the known range map to the catch-all value
		if (code < 0 || code >= statusMap.length)
			return UNKNOWN_ERROR_CODE;
		// The cast cannot overflow because code is already below the array length of 33.
		return statusMap[(int) code];
	}
	
}
