/*
 * An empty final class with no fields or methods, declared in the handler package.
 */
package handler;

public final class EmptyMarker {
}
