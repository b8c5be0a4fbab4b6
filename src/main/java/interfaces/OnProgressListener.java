package interfaces;

/**
 * Reports progress as a percent value.
 */
public interface OnProgressListener {
    void onProgress(int percent);
}
