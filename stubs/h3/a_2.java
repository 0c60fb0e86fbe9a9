/*
 * Stand-in for the ads SDK's RewardItem: one unit of reward.
 */
package h3;

public class a_2 {
}
