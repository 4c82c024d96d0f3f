// Stand-in for the ad SDK's ad request: carries nothing, since the stand-in AdView serves no ads.
package com.google.ads;

public class AdRequest {
}
