/*
 * Stand-in for the ads SDK's AdRequest and its Builder (a_2, build() is c()).
 */
package r2;

public class e_2 {
   public static class a_2 {
      public e_2 c() {
         return new e_2();
      }
   }
}
