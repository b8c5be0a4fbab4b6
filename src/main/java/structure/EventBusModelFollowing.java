/*
 * Wraps one boolean, fixed at construction and read back through getFollowing.
 */
package structure;

public class EventBusModelFollowing {

    private final boolean isFollowing;

    public EventBusModelFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean getFollowing() {
        return isFollowing;
    }

}
