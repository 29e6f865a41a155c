// Stand-in for the ad SDK's Ad type (com.facebook.ads), not the SDK itself: the app only passes it around.
package com.facebook.ads;

public interface Ad {
}
