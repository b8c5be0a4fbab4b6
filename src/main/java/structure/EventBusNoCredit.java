/*
 * Wraps one int, gateWay, set once in the constructor and read by getGateWay.
 */
package structure;

public class EventBusNoCredit {

    private final int gateWay;

    public EventBusNoCredit(int gateWay) {
        this.gateWay = gateWay;
    }

    public int getGateWay() {
        return gateWay;
    }

}
