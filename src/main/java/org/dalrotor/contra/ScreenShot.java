/*
 * Captures the GL surface to a PNG in the public Pictures directory. take posts the work to the
 * view's GL queue, where readPixels builds an ARGB bitmap and save writes it under a
 * millisecond-timestamped name. init must have stored the view first, and write failures are only
 * logged.
 */
package org.dalrotor.contra;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;

import com.dalrotor.utility.KshLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ScreenShot {
	private static final String kLogTag = "ScreenShot";
	private static Cocos2dxGLSurfaceView mView;

	public static void init(Cocos2dxGLSurfaceView view) {
		mView = view;
	}

	// The pixels can only be read on the GL thread, so the shot is queued there.
	public static void take() {
		mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				save(readPixels(mView.getWidth(), mView.getHeight()));
			}
		});
	}

	// glReadPixels gives RGBA rows from the bottom up; the bitmap wants ARGB rows from the top down.
	private static Bitmap readPixels(int width, int height) {
		// Four bytes per pixel. Little-endian order makes getInt read the bytes R, G, B, A as the
		// int 0xAABBGGRR.
		ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int abgr = buffer.getInt((y * width + x) * 4);
				// Keeps alpha and green and swaps red with blue. For example, the bytes R=0x11,
				// G=0x22, B=0x33, A=0x44 read as 0x44332211 and become 0x44112233.
				int argb = (abgr & 0xff00ff00) | ((abgr & 0xff) << 16) | ((abgr >> 16) & 0xff);
				// GL row 0 is the bottom one, so it lands in the last bitmap row, index height -
				// 1.
				pixels[(height - 1 - y) * width + x] = argb;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private static void save(Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
		try {
			// The mkdirs result is ignored. If the folder still can't be made, the stream
			// constructor throws and the catch logs it.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			KshLog.DLog(kLogTag, "saved " + file);
		} catch (Exception e) {
			KshLog.DLog(kLogTag, "save failed: " + e);
		}
	}
}
