/*
 * Runs HTTP GET and POST requests on AsyncTask background threads and passes successful bodies to
 * native code through nativeHttpResponse, queued onto the GL thread. init must be given the GL
 * view before httpGet is called. httpGet queues onto that view and posts to httpGetHandler before
 * starting its task. GET progress can also be polled through getStateGet and getResultStringGet,
 * which read static fields that every GET writes. POST keeps no state and calls back only when a
 * tag is given.
 */
package org.dalrotor.contra;

import android.os.AsyncTask;
import android.os.Handler;

import com.dalrotor.utility.KshLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HttpHelper {
	private static final String kLogTag = "HttpHelper";
	
	/**
	 * Created on first use. The inner task classes are non-static, so every task is built from
	 * this instance.
	 */
	private static HttpHelper instance = null;
	private static final int kHeaderLenSize = 3;
	private static Cocos2dxGLSurfaceView glView;
	private static eGetState mGetState = eGetState.none;
	private static String mResultString = "";
	/**
	 * Bound to the looper of the thread that first loads HttpHelper, and httpGet starts its tasks
	 * on that thread.
	 */
	private static Handler httpGetHandler = new Handler();

    public static HttpHelper getInstance() {
        if(instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }
    
    public static void init(Cocos2dxGLSurfaceView view){
    	glView = view;
        getInstance();
    }
    // http 返回流 转 String
    private static String inStream2String(InputStream is) throws Exception    
    {    
       ByteArrayOutputStream  baos = new  ByteArrayOutputStream();    
       byte[] buf =  new  byte [ 1024 ];    
       int  len;    
       while ((len = is.read(buf)) !=  - 1 ) {    
        baos.write(buf,  0 , len);    
      
      }    
      return  new  String(baos.toByteArray());    
    } 
    
	public static int getStateGet() {
		// Reflects only the latest GET, because overlapping requests overwrite each other's state.
		return mGetState.ordinal();
	}

	public static String getResultStringGet() {
		return mResultString;
	}
	
	private static native void nativeHttpResponse(String tag, String result);

	public static void httpGet(String url, final String tag, final String header) {
		KshLog.DLog(kLogTag, "httpGet url:" + url + " tag:" + tag
				+ " header:" + header);
		mGetState = eGetState.doing;
		// Reset to "0" while a request is in flight. It becomes the body on success and an error
		// message on an exception, and it stays "0" on a non-200 status.
		mResultString = "0";
		// Moves to the GL thread, then to httpGetHandler's thread, where AsyncTask.execute is
		// finally called.
		glView.queueEvent(new Runnable() {
			public void run() {

				httpGetHandler.post(new Runnable() {
					@Override
					public void run() {
						getInstance().doHttpGet(url, tag, header);
					}
				});
			}
		});
		
	}
	
	private void doHttpGet(String url, final String tag, String header)
	{
		(new AsyncHttpGet()).execute(url, tag, header);
	}
	
	public class AsyncHttpGet extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String urlString = params[0];
			final String tag = params[1];
			String headerString = params[2];
			
			try{
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(urlString);
				if(headerString != null){
					setHttpHeader(httpGet, headerString);
				}
				debugPrintHttp(httpGet);
				HttpResponse httpResp = httpClient.execute(httpGet);
				// Only 200 counts as success. Any other code sets fail and does not call
				// nativeHttpResponse.
				if (httpResp.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = httpResp.getEntity();
					InputStream is = entity.getContent();    
					// Each request hands on its own body; mResultString is shared by all requests.
					final String result = inStream2String(is);
					mResultString = result;
					KshLog.DLog(kLogTag, "http_get_response: tag:"+tag+"  ret:"+result);
					mGetState = eGetState.suc;
					
					// The callback is queued on contra_android.getView(), not on the glView given
					// to init.
					contra_android.getView().queueEvent(new Runnable() {
						public void run() {
							nativeHttpResponse(tag, result);
						}
					});
				}else{
					KshLog.DLog(kLogTag,"http_get_response:"+urlString+" fail");
					mGetState = eGetState.fail;
				}
			}catch(Exception e){
				mResultString = "http get "+urlString+" fail:"+e.toString();
				KshLog.DLog(kLogTag,mResultString);
				mGetState = eGetState.fail;
			}
			// No onPostExecute is overridden, so this return value goes nowhere. Results travel
			// through the static fields and the native callback.
			return mResultString;
		}
	}
	
	/**
	 * Passes a null tag, so no native callback ever follows.
	 */
	public static void httpPost(String url, String body){
		httpPost(url,body,null,null);
	}
	
	public static void httpPost(String url, String body, String tag, String header){
		getInstance().doHttpPost(url,body,tag,header);
	}
    // Post 请求后台 &key=value&key2=value2&...
    private void doHttpPost(String url, String body, final String tag, String header){  
    	(new AsyncHttpPost()).execute(url,body,tag,header);
    }
    
    public class AsyncHttpPost extends AsyncTask<String, String, String>
    {
		@Override
		protected String doInBackground(String... params) {
    		String urlString = params[0];
    		String bodyString = params[1];
    		final String tagString = params[2];
    		String headString = params[3];
    		HttpClient httpClient = new DefaultHttpClient();
    		HttpPost httpPost = new HttpPost(urlString);
    		try{
    			// The body is sent as given, so callers form-encode it themselves, as IAPRecord
    			// does.
    			httpPost.setEntity(new  StringEntity(bodyString, "UTF8"));
    			httpPost.addHeader("Content-Type",  "application/x-www-form-urlencoded");
    			if(headString != null){
    				setHttpHeader(httpPost, headString);
				}
    			debugPrintHttp(httpPost);
    			HttpResponse response = httpClient.execute(httpPost);
    			// Non-200 responses and exceptions are only logged, and the native side gets no
    			// callback.
    			if (response.getStatusLine().getStatusCode() == 200){
    				InputStream is = response.getEntity().getContent(); 
    				final String result = inStream2String(is);    	
    				KshLog.DLog(kLogTag,  "HTTP POST: "+result);
    				if(tagString!=null){
						contra_android.getView().queueEvent(new Runnable() {
							public void run() {
								nativeHttpResponse(tagString, result);
							}
						});
    				}
    			}
    		} catch (Exception e) {
    			KshLog.DLog(kLogTag,  "http post "+urlString+":"+bodyString+" fail:"+e.toString());
    		}  
			return "";
		}
    }
	
    // header format: "name,value:name2,value2"
    private static void setHttpHeader(HttpRequestBase http, String header) {
		String headerStringSz[] = header.split(":");
		for (String string : headerStringSz) {
			if (string.isEmpty()){
				break;
			}
			String oneStrings[] = string.split(",");
			if (oneStrings.length == 2 && oneStrings[1] != null) {
				http.addHeader(oneStrings[0], oneStrings[1]);
			} else {
				http.addHeader(oneStrings[0], "");
			}
		}
    }
	
    /**
     * Logs the method, the request, the URI and every header, including values that came from the
     * header string.
     */
    private static void debugPrintHttp(HttpRequestBase http)
    {
        KshLog.DLog(kLogTag,  http.getMethod());
        KshLog.DLog(kLogTag,  http.toString());
        KshLog.DLog(kLogTag,  "uri:"+http.getURI().toString());
        for(Header header : http.getAllHeaders()){
            KshLog.DLog(kLogTag,  " header:"+header.getName()+","+header.getValue());
        }      	
    }

	/**
	 * getStateGet exposes the ordinals 0 to 3, so reordering these constants changes what callers
	 * receive.
	 */
	enum eGetState {
		none, doing, suc, fail
	}
}
