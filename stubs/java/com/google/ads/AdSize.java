package com.google.ads;

/**
 * Stand-in for the old ad SDK's banner sizes.
 */
public enum AdSize {
	SMART_BANNER
}
