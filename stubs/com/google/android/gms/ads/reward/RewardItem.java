// Stand-in for the Google Mobile Ads SDK, which no registry here serves: what a watched video grants.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
