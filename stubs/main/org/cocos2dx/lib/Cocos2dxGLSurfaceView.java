// Stand-in for the cocos2d-x engine's GL view, which can't be had here: it draws nothing, and its
// event queue runs on the main Looper in place of the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.EditText;

/**
 * Extends SurfaceView rather than GLSurfaceView as the engine's view does, so onPause and onResume
 * have no render thread to pause or resume.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
	private final Handler mGLThread = new Handler(Looper.getMainLooper());
	private EditText mTextField;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(EditText textField) {
		mTextField = textField;
	}

	public void queueEvent(Runnable event) {
		mGLThread.post(event);
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
