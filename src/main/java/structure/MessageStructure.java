/*
 * Plain holder for a sender and a message string, both set directly through public fields.
 */
package structure;

public class MessageStructure {

    public String sender;
    public String message;

    public MessageStructure() {
    }

}
