/*
 * Receives the press of a LoadingBox's cancel button.
 */
package com.dalrotor.utility;

public interface LoadingBoxCallback {
	void onClickCancelButton();
}
