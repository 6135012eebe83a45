package unnamed;

/**
 * Parameters handed to BlockCipher.init. It declares nothing: each implementation carries its own
 * data.
 */
public interface DataBlock {
}
