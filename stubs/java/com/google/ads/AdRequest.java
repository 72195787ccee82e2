package com.google.ads;

/**
 * Stand-in for the old ad SDK's ad request; it carries nothing.
 */
public class AdRequest {
}
