/*
 * Stand-in for the ads SDK, which isn't rebuilt here: the type the ad listener's callbacks receive.
 */
package com.google.ads;

public interface Ad {
}
