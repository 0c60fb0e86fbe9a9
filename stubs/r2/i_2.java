/*
 * Stand-in for the ads SDK's FullScreenContentCallback: b() dismissed, c() failed to show,
 * d() impression, e() shown.
 */
package r2;

public class i_2 {
   public void b() {
   }

   public void c(a_2 adError) {
   }

   public void d() {
   }

   public void e() {
   }
}
