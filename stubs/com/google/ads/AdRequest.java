/*
 * Stand-in for the ads SDK, which isn't rebuilt here: an ad request carries nothing.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
