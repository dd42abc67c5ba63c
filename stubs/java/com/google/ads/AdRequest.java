// Stand-in for the ad service's request (not rebuilt).
package com.google.ads;

/**
 * Empty, unlike the library's request with its targeting settings.
 */
public class AdRequest {
}
