/*
 * Wraps a single token string, fixed at construction and exposed by getToken.
 */
package structure;

public class EventBusModelPush {

    private final String token;

    public EventBusModelPush(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
