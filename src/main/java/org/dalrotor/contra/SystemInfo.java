/*
 * Static helpers the game calls for device, locale, date and platform services, mostly forwarding
 * to contra_android and other helper classes. setToday stores a GMT date in m_today, which the
 * date getters, day difference and range check read, returning 0 or false until it is set. Hits
 * and licence checks run through Handlers created when the class loads.
 */
package org.dalrotor.contra;

import android.os.Build;
import android.os.Handler;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayHandler;
import com.dalrotor.pay.PayManager;
import com.dalrotor.utility.KshLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class SystemInfo {
	public static final int kCarrier_cm = 1;
	public static final int kCarrier_cu = 2;
	public static final int kCarrier_ct = 4;
	private static String kLogTag = "SystemInfo";

	public static String getChannel() {
		return getChannelNumber();
	}

	public static String getChannelNumber() {
		// Zero-pads to six digits, so a channel ID of 42 gives "000042"; longer IDs are not cut.
		return String.format("%06d", SdkDefine.kChannel_ID);
	}

	public static String getUdid() {
		return contra_android.getUdid(101, 0);
	}

	public static String getUdid(int version, int type) {
		String str = contra_android.getUdid(version, type);
		KshLog.DLog(kLogTag, "get udid:" + str);
		return str;
	}

	public static int getCarrier() {
		return contra_android.getCarrier();
	}

	public static String getCurrentLanguage() {
		String str = getLanguage();
		KshLog.DLog(kLogTag, str);
		// Chinese is split by country, so a zh locale in Taiwan yields "TW" rather than "zh";
		// other languages return their language code.
		if (str.equals("zh")) {
			str = getCountry();
			KshLog.DLog(kLogTag, str);
		}
		return str;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getVersionNumber() {
		return contra_android.getVersionNumber();
	}

	public static String getPlatform() {
		return getDeviceManufacturer() + "_" + getDeviceModel();
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getAppId() {
		return contra_android.getAppId();
	}

	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void openUrl(String url) {
		KshLog.DLog(kLogTag, "open url:" + url);
		contra_android.openUrl(url);
	}

	/**
	 * Current date as a default-zone calendar, null until setToday runs.
	 */
	public static Calendar m_today = null;

	public static int getYearOfToday() {
		return (m_today == null) ? 0 : m_today.get(Calendar.YEAR);
	}

	public static int getMonthOfToday() {
		// Calendar months are zero-based, so adding 1 reports March as 3.
		return (m_today == null) ? 0 : (m_today.get(Calendar.MONTH) + 1);
	}

	public static int getDayOfToday() {
		return (m_today == null) ? 0 : m_today.get(Calendar.DATE);
	}

	public static void setToday(int yearGMT, int monthGMT, int dayGMT,
			int hourGMT, int minuteGMT, int secondGMT) {
		// The arguments are read as GMT with a 1-based month and zero milliseconds, then the same
		// instant is copied into a default-zone calendar so the getters report the local date;
		// 23:30 GMT falls on the next local day in a zone two hours ahead.
		Calendar calendarGMT = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		calendarGMT.set(yearGMT, monthGMT - 1, dayGMT, hourGMT, minuteGMT,
				secondGMT);
		calendarGMT.set(Calendar.MILLISECOND, 0);
		m_today = new GregorianCalendar(TimeZone.getDefault());
		m_today.setTimeInMillis(calendarGMT.getTimeInMillis());
	}

	public static int getDaysToToday(int year, int month, int day) {
		if (m_today == null)
			return 0;

		// Both dates sit at local midnight, so the time of day in m_today is dropped; the result
		// is positive when the given date is before today, e.g. two days earlier gives 2, and
		// negative for future dates.
		Calendar date1 = new GregorianCalendar(m_today.get(Calendar.YEAR),
				m_today.get(Calendar.MONTH), m_today.get(Calendar.DATE), 0, 0, 0);
		Calendar date2 = new GregorianCalendar(year, month - 1, day, 0, 0, 0);

		// Rounded, as a day across a daylight saving change is 23 or 25 hours long.
		return (int) Math.round((date1.getTimeInMillis() - date2.getTimeInMillis()) / 86400000.0);
	}

	public static boolean isTodayInRange(int startYear, int startMonth,
			int startDay, int startHour, int startMinute, int startSecond,
			int endYear, int endMonth, int endDay, int endHour, int endMinute,
			int endSecond) {
		if (m_today == null)
			return false;

		// Bounds are local time with 1-based months and both ends inclusive, so a today equal to
		// the start or end second still counts.
		Calendar startDay_t = new GregorianCalendar(startYear, startMonth - 1,
				startDay, startHour, startMinute, startSecond);
		Calendar endDay_t = new GregorianCalendar(endYear, endMonth - 1,
				endDay, endHour, endMinute, endSecond);

		return (startDay_t.getTimeInMillis() <= m_today.getTimeInMillis() && m_today
				.getTimeInMillis() <= endDay_t.getTimeInMillis());
	}

	public static void exitGame() {
		contra_android.exitGame();
	}

	public static void moreGames() {
		contra_android.moreGames();
	}

	enum eSoundEnableState {
		none, enable, disable
	};

	public static int getSoundEnabled() {
		if (ChannelConfig.isChannelCM()) {
			PayHandler payHandler = PayManager.getPayHandler(PayFactory
					.getNameFromType(PayFactory.ePayType.eCMPay));
			// Only CM channels report sound state: ordinal 1 for enable, 2 for disable, and 1 also
			// when no CM pay handler is registered; other channels get 0.
			return payHandler == null ? eSoundEnableState.enable.ordinal()
					: (payHandler.isSoundEnabled() ? eSoundEnableState.enable
							.ordinal() : eSoundEnableState.disable.ordinal());
		} else {
			return eSoundEnableState.none.ordinal();
		}
	}

	public static void sendIAPRecord(String productID, String price, String payChannel,
			float delay) {
		IAPRecord.sendRecord(productID, price, payChannel, delay);
	}

	public static String getDevelopVersion() {
		return contra_android.getDevelopVersion();
	}

	public static void takeScreenShot() {
		ScreenShot.take();
	}

	/**
	 * Bound to the looper of the thread that loads the class, so sends run there, not on the
	 * caller's thread.
	 */
	static Handler mHitsHandler = new Handler();

	public static void sendHits(int type, boolean isActivated) {
		KshLog.DLog(kLogTag, "sendHits");
		mHitsHandler.post(new Runnable() {
			public void run() {
				KshHits.sendKshHits(type, isActivated);
			}
		});
	}

	public static void showMsgBox(String msg, String button) {
		contra_android.showMsgBox(msg, button);
	}

	public static void showSelectBox(int id, String title, String msg,
			String txtBtnOk, String txtBtnCancel) {
		contra_android.showSelectBox(id, title, msg, txtBtnOk, txtBtnCancel);
	}

	static Handler mCheckLicense = new Handler();

	public static void checkLicense() {
		// The Runnable first waits in the view's event queue, then is posted to mCheckLicense, so
		// the check runs on that handler's thread after earlier queued view events.
		contra_android.getView().queueEvent(new Runnable() {
			public void run() {
				mCheckLicense.post(new Runnable() {
					public void run() {
						KshLicensing.getInstance().check();
					}
				});
			}
		});
	}
}
