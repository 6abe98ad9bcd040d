package trans;

/**
 * Anything that can be serialized to its wire bytes.
 */
public interface Byteable {
	public byte[] toByteArray();
}
