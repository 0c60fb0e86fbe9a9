/*
 * Stand-in for the ads SDK's AdError.
 */
package r2;

public class a_2 {
}
