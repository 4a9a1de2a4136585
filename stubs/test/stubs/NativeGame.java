// Stand-in for the native game libraries (libgame and the rest), which can't be had here. A
// Robolectric shadow of the native methods that Java calls: it prints each call with its arguments
// and keeps it in calls, where tests read it. The game's activity keeps Robolectric's own shadow
// of an Activity for everything else.
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dalrotor.contra.HttpHelper;
import org.dalrotor.contra.contra_android;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = contra_android.class, isInAndroidSdk = false)
public class NativeGame extends ShadowActivity {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void record(String name, Object... args) {
		String call = name + Arrays.deepToString(args);
		System.out.println("native game: " + call);
		calls.add(call);
	}

	/**
	 * No native code runs behind these shadows, so each call only leaves its record and reaches
	 * nothing in the native game.
	 */
	@Implementation
	protected static void nativeOnBackPressed() {
		record("nativeOnBackPressed");
	}

	@Implementation
	protected static void nativeOnPayResult(int payType, String result, int payResult, float payTimeS, String extra) {
		record("nativeOnPayResult", payType, result, payResult, payTimeS, extra);
	}

	@Implementation
	protected static void nativeOnConsumeResult(int payType, String result, int payResult) {
		record("nativeOnConsumeResult", payType, result, payResult);
	}

	@Implementation
	protected static void nativeOnQueryResult(int payType, String[] payItems, int payResult) {
		record("nativeOnQueryResult", payType, payItems, payResult);
	}

	@Implementation
	protected static void nativeSelectBoxOnClickPositiveButton(int id) {
		record("nativeSelectBoxOnClickPositiveButton", id);
	}

	@Implementation
	protected static void nativeSelectBoxOnClickNegativeButton(int id) {
		record("nativeSelectBoxOnClickNegativeButton", id);
	}

	@Implements(value = HttpHelper.class, isInAndroidSdk = false)
	public static class Http {
		@Implementation
		protected static void nativeHttpResponse(String tag, String result) {
			record("nativeHttpResponse", tag, result);
		}
	}
}
