package interfaces;

/**
 * Receives the follow flag as a boolean after a click.
 */
public interface OnFollowClickListener {
    void onFollowed(boolean follow);
}
