/*
 * Holds the build's channel id as a compile-time constant.
 */
package org.dalrotor.contra;

public class SdkDefine {
	// The build's channel; IAPRecord names it as "000001".
	public static final int kChannel_ID = 1;
}
