/*
 * Stand-in for the ads SDK's LoadAdError, the answer to a load that brought no ad.
 */
package r2;

public class j_2 extends a_2 {
   public j_2(int code, String message) {
      super(code, message);
   }

   /** The stand-in's answer to every load while the fill switch is off. */
   public static j_2 noFill() {
      return new j_2(3, "No fill: there is no ad server here");
   }
}
