/*
 * An empty class with no fields or behaviour of its own.
 */
package structure;

public class BaseStructure {
}
