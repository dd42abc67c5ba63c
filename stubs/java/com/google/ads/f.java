// Stand-in for the ad service's ad size (not rebuilt); a is the banner size.
package com.google.ads;

public class f {
	public static final f a = new f();
}
