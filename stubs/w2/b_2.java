/*
 * Stand-in for the ads SDK's InitializationStatus.
 */
package w2;

public class b_2 {
}
