/*
 * Base class for a payment channel. A subclass such as RedeemPayHandler overrides pay or query,
 * calls super so the state and start time get recorded, and later reports back through the
 * protected onPayResult, onQueryResult and onConsumeResult methods. Those methods forward to the
 * PayResult callback, tagged with this handler's name. mPayState tracks the pending operation and
 * isBusy reads it. When a message box is requested, loading and message dialogs are posted to
 * Handlers bound to the Looper of the constructing thread.
 */
package com.dalrotor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dalrotor.utility.LoadingBox;
import com.dalrotor.utility.LoadingBoxCallback;
import com.dalrotor.utility.MsgBox;
import com.metal.hero.war.R;

import java.util.Date;
import java.util.List;

public class PayHandler implements LoadingBoxCallback {

	private boolean mNeedMsgBox = false;
	/**
	 * Both Handlers are created with no Looper argument, so they bind to the Looper of the thread
	 * that constructs this object, and posted dialog work runs on that thread.
	 */
	private Handler mLoadingHandler = new Handler();
	private Handler mMsgBoxHandler = new Handler();
	private LoadingBox mLoadingBox;
	private Activity mTop;
	private String mName;
	private ePayState mPayState = ePayState.eNone;
	/**
	 * Stays zero until pay or resetPayStartTime runs; onPayResult measures elapsed time from this
	 * value.
	 */
	private long mPayStartTimeMS = 0;
	protected PayResult mCb;

	// 支付类型
	enum eCategory {
		ePrimary,
		eSecondary,
		eOther
	}

	enum ePayState {
		eNone,
		ePaying,
		eQuerying,
		eConsuming
	}

	private eCategory mCategory;

	public PayHandler(eCategory category, String name, Activity top, PayResult cb) {
		mCategory = category;
		mName = name;
		mTop = top;
		mCb = cb;
		mPayState = ePayState.eNone;
	}

	public final eCategory getCategory() {
		return mCategory;
	}

	protected final Activity getActivity() {
		return mTop;
	}

	protected final boolean needMsgBox() {
		return mNeedMsgBox;
	}

	protected final void setNeedMsgBox(boolean needMsgBox) {
		mNeedMsgBox = needMsgBox;
	}

	protected boolean isBusy() {
		return mPayState != ePayState.eNone;
	}

	protected void resetPayStartTime() {
		mPayStartTimeMS = getCurTimeMS();
	}

	private long getCurTimeMS() {
		Date date = new Date();
		return date.getTime();
	}

	public final String getName() {
		return mName;
	}

	/**
	 * Query user purchaseable products and purchased products
	 * 
	 * @param needMsgBox
	 *            if need popup message box indicating querying process
	 */
	public void query(boolean needMsgBox, Object[] skus) {
		// Stored so that onQueryResult later knows whether a loading box has to be dismissed.
		mNeedMsgBox = needMsgBox;
		if (mNeedMsgBox) {
			final PayHandler handler = this;
			mLoadingHandler.post(new Runnable() {
				@Override
				public void run() {
					mLoadingBox = new LoadingBox(mTop, mTop.getString(R.string.iab_loading_text_query), mTop
							.getString(R.string.iab_cancel_button_text), handler);
					mLoadingBox.show();
				}
			});
			// The querying state is entered only when a box is shown; otherwise mPayState is left
			// as it was.
			mPayState = ePayState.eQuerying;
		}
	}

	/**
	 * Perform payment operation
	 * 
	 * @param ppm
	 *            payment parameter
	 */
	public void pay(PayParameter ppm) {
		resetPayStartTime();
		mCb.prePay();
		mPayState = ePayState.ePaying;
	}

	public void consume(String paySKU) {
		mPayState = ePayState.eConsuming;
	}

	public void showMoreGame() {
	}

	public void exitGame() {
	}

	public void destroy() {
	}

	public void resume() {
	}

	public boolean isSoundEnabled() {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected final void onPayResult(String sku, PayResult.ePayResult result) {
		onPayResult(sku, result, "none");
	}

	protected final void onPayResult(String sku, PayResult.ePayResult result, String orderid) {
		long time = getCurTimeMS();
		// Example: a start at 10,000 ms and a result at 12,500 ms give 2,500 ms, reported as 2.5
		// seconds.
		long deltaTimeMS = time - mPayStartTimeMS;
		float deltaTimeS = deltaTimeMS / 1000.0f;
		mCb.onPayResult(getName(), sku, result, deltaTimeS, orderid);
		// Apart from the constructor, only this method returns the state to eNone, and it does so
		// after the callback has run.
		mPayState = ePayState.eNone;
	}

	protected final void onQueryResult(final List<String> payKeyList, List<String> purchasedKeyList, PayResult.ePayResult result) {
		if (mNeedMsgBox) {
			mLoadingHandler.post(new Runnable() {
				@Override
				public void run() {
					// Guards against a box that was never created, such as when needMsgBox was
					// switched on through setNeedMsgBox without a query.
					if (mLoadingBox != null) {
						mLoadingBox.dismiss();
					}
				}
			});
		}
		mCb.onQueryResult(getName(), payKeyList, purchasedKeyList, result);
	}

	protected final void onConsumeResult(String payKey, PayResult.ePayResult result) {
		mCb.onConsumeResult(getName(), payKey, result);
	}

	@Override
	public void onClickCancelButton() {
		// Reports a cancelled query with null lists, so the callback must accept null for both
		// lists.
		mCb.onQueryResult(getName(), null, null, PayResult.ePayResult.cancel);
	}

	// show a message box in ui thread
	protected void showMsgBox(final String msg, final String yes_button) {
		mMsgBoxHandler.post(new Runnable() {
			@Override
			public void run() {
				MsgBox msgbox = new MsgBox(getActivity(), msg, yes_button, null);
				msgbox.show();
			}
		});
	}
}
