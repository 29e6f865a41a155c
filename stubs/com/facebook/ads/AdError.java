// Stand-in for the ad SDK's AdError (com.facebook.ads), not the SDK itself: the app only receives it.
package com.facebook.ads;

/**
 * The SDK's AdError carries an error code and message; this one holds nothing.
 */
public class AdError {
}
