package interfaces;

/**
 * Receives the destination path once compression finishes.
 */
public interface OnCompressionCompleteListener {
    void onCompressed(String destination);
}
