/*
 * Stand-in for the ads SDK's OnUserEarnedRewardListener.
 */
package r2;

public interface p_2 {
   void a(h3.a_2 reward);
}
