/*
 * Empty class; an instance carries no data, so only its type tells it apart.
 */
package structure;

public class EventBusModelFreeGem {
}
