/*
 * Receives which button of a SelectBox was pressed, tagged with its id.
 */
package com.dalrotor.utility;

public interface SelectBoxCallback {
	void onClickPositiveButton(int id);

	void onClickNegativeButton(int id);
}
