/*
 * Stand-in for the ads SDK's LoadAdError, the answer to a load that brought no ad.
 */
package r2;

public class j_2 extends a_2 {
   /** The stand-in's answer to every load while the fill switch is off: there is no ad server. */
   public static j_2 noFill() {
      return new j_2();
   }
}
