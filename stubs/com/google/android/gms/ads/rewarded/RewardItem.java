/*
 * Stand-in for the ads SDK's RewardItem: one unit of reward.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
