package util;

import java.io.IOException;

/**
 * A byte buffer that hands out parts of itself for others to fill in place.
 */
public interface WrappableByteArray {
	/**
	 * The caller writes into the returned span in place, then calls flush, as WireTypesTest does.
	 */
	public SubArray allocate(int size);

	public void consume(int size);

	public void flush() throws IOException;
}
