/*
 * Declares an empty class that has no members.
 */
package utility;

public class GoogleAnalyticTrackerHelper {
}
