/*
 * Payment handler that redeems a code instead of charging. pay reads the pay_code parameter and
 * hands it to PBInstance.redeemWithCode through a static Handler. The listener then reports
 * success or failure through onPayResult, with the numeric result code as the SKU. Failures with a
 * known code also show an error dialog. The code and error text sit in static fields and the
 * static handler calls mInstance, so only the most recently constructed instance receives the
 * work.
 */
package com.dalrotor.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.dalrotor.utility.KshLog;
import com.metal.hero.war.R;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBRedeemListener;

public class RedeemPayHandler extends PayHandler {

	private static RedeemPayHandler mInstance;
	
	private static String mRedeemCodeString;
	private static String mRedeemErrorString;
	
	/**
	 * Message 1 starts a redeem with mRedeemCodeString and message 2 shows a dialog with
	 * mRedeemErrorString. Both run on the Looper of the thread that initialised this class.
	 */
	private static Handler mRedeemHandler = new Handler() {
		
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                	mInstance.doRedeemWithCode();
                	break;
                case 2:
                	mInstance.doRedeemError();
                	break;
				default:
					break;
            }
        }
    };
	
    public RedeemPayHandler(eCategory category, String name, Activity top, PayResult cb) {
		super(category, name, top, cb);
		
		mInstance = this;
	}
    
    @Override
	public void pay(PayParameter ppm) {
		super.pay(ppm);
		
		// The cast throws ClassCastException if pay_code is not a String; a missing key passes
		// null on.
		String code = (String)ppm.getParameter("pay_code");
		
		redeemWithCode(code);
	}
    
    public static void redeemWithCode(String code) {
    	mRedeemCodeString = code;
    	// The code is stored before the message is sent, so the handler reads it when it runs.
    	mRedeemHandler.sendEmptyMessage(1);
    }
    
    private static void redeemError(String error) {
    	mRedeemErrorString = error;
    	mRedeemHandler.sendEmptyMessage(2);
    }
    
    /*
     * Redeem with code result:
     * -1: Unknown error
     * 1: Code has used
     * 2: Code is invalid
     * 3: Code check failed
     * 4: Code data format error
     */
    private void doRedeemError() {
    	new AlertDialog.Builder(this.getActivity())
    		.setTitle(this.getActivity().getString(R.string.redeem_error))
    		.setMessage(mRedeemErrorString)
    		.setNeutralButton(R.string.redeem_button_close, null).show();
    }
    
    private void doRedeemWithCode() {
    	PBInstance.redeemWithCode(mRedeemCodeString, new PBRedeemListener() {
    		
			@Override
			public void RedeemSuccess(int code) {
				KshLog.DLog("redeem", "suc:" + String.valueOf(code));
				mInstance.onPayResult(String.valueOf(code), PayResult.ePayResult.suc);
			}
			
			@Override
			public void RedeemFailed(int code, String msg) {
				KshLog.DLog("redeem", "fail:" + String.valueOf(code) + ":" + msg);
				switch (code) {
				case -1:
					redeemError(RedeemPayHandler.this.getActivity().getString(R.string.redeem_error_code_unknown));
					break;
				case 1:
					redeemError(RedeemPayHandler.this.getActivity().getString(R.string.redeem_error_code_used));
					break;
				case 2:
					redeemError(RedeemPayHandler.this.getActivity().getString(R.string.redeem_error_code_invalid));
					break;
				case 3:
					redeemError(RedeemPayHandler.this.getActivity().getString(R.string.redeem_error_code_check_failed));
					break;
				case 4:
					redeemError(RedeemPayHandler.this.getActivity().getString(R.string.redeem_error_code_data_format));
					break;
				// Codes outside the listed ones show no dialog but are still reported as failures
				// below.
				default:
					break;
				}
				// The dialog is only queued, so this failure can reach the callback before the
				// dialog appears.
				mInstance.onPayResult(String.valueOf(code), PayResult.ePayResult.fail);
			}
		});
    }
}
