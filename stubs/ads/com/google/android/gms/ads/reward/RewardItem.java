// Stand-in for the ad SDK's reward: the app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the SDK's reward item.
 */
public interface RewardItem {
}
