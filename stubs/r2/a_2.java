/*
 * Stand-in for the ads SDK's AdError: a code and a message.
 */
package r2;

public class a_2 {
   private final int code;
   private final String message;

   public a_2(int code, String message) {
      this.code = code;
      this.message = message;
   }
}
