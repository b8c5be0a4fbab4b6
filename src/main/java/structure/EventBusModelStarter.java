/*
 * Empty class with only an explicit no-argument constructor, so instances carry no data.
 */
package structure;

public class EventBusModelStarter {

    public EventBusModelStarter() {
    }

}
