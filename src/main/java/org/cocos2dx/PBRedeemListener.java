/*
 * Reports how a redeem request ended, with a result code.
 */
package org.cocos2dx;

public interface PBRedeemListener {
	void RedeemSuccess(int code);

	void RedeemFailed(int code, String msg);
}
