/*
 * Base activity that runs one network request at a time on a worker thread and reports the result
 * through a Handler. A subclass calls initNetwork, then addParams once per key, then startServer
 * with its own Handler. The worker passes the shared Wash to HttpUtils_2, dismisses the progress
 * dialog, parses the reply with HttpDataParse and sends a SUCCESS_NET or FAIL_NET message. The
 * static dictionary lists are shared by every instance for the life of the process.
 */
package com.zenravik.car.smart.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.Dictionary;
import com.zenravik.car.smart.bean.Wash;
import com.zenravik.car.smart.http.HttpUtils_2;
import com.zenravik.car.smart.response.HttpDataParse;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class RootActivity extends Activity implements Runnable,
		Handler.Callback {
	private ProgressDialog mProDialog = null;
	/**
	 * Static, so one list per process shared by all activities; nothing in this class fills or
	 * clears them.
	 */
	public  static ArrayList<Dictionary> carColorList=new ArrayList<Dictionary>();
	public static ArrayList<Dictionary> carTypeList=new ArrayList<Dictionary>();
	public static ArrayList<Dictionary> carSeatsList=new ArrayList<Dictionary>();
	public static ArrayList<Dictionary> carPopList=new ArrayList<Dictionary>();
	public static ArrayList<String> position=new ArrayList<String>();

	public Thread actionThread = null;
	private HttpUtils_2 mHttpsUtils = null;
	private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Set by startServer and cleared by the worker thread; while true, further startServer calls
     * are dropped.
     */
    public boolean isRuning = false;
    public Wash wash;
    public String resultString;
    private HttpDataParse dataParse;
    public SharedPreferences mSettings;
    private Handler mhandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before any content view is set, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSettings = getSharedPreferences(Constants.SETTINGS, MODE_PRIVATE);
		if(dataParse == null)
		{
			dataParse = new  HttpDataParse();
		}
		super.onCreate(savedInstanceState);
	}

	public void initTitle(int messages) {
		// Zero means no title resource, so tv_title is never looked up and the layout need not
		// contain it.
		if (messages != 0) {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(messages);
		}
	}
	
	public void initNetwork() {
		mHttpsUtils = HttpUtils_2.getInstance();
		// The Wash is created once and reused; its map is the same params object that addParams
		// fills.
		if(wash == null)
			wash = new Wash();
		// Clearing drops keys left over from the previous request so they are not sent again.
		params.clear();
	}

	/**
	 * 
	 * @param tip
	 *            进度框提示信息
	 * @param handler
	 *            接收请求结果的Handler
	 */
    public void startServer(String tip, Handler handler)
    {
    	// A call made while a request is running returns silently: no dialog, and the earlier
    	// handler is kept.
    	if(isRuning)
    		return;

    	if(!StringUtils.isBlank(tip))
    	{
    	}
    	
    	// Always non-cancelable here, so the cancel listener in showProgressDialog is never
    	// installed from this path.
    	showProgressDialog(tip, false);

    	mhandler = handler;
    	
		actionThread = new Thread(new httpThread());
		actionThread.start();

		isRuning = true;
	} 
    
    public void addParams(String key, String value)
    {
		LogUtil.printInfo("key:"+key+"==value:"+value);
		params.put(key, value);
		// Precondition: initNetwork must have run, or wash is null and this throws.
		wash.setHashMap(params);
    }

	private void showProgressDialog(String hint, boolean cancelable) {
		if (cancelable) {
			mProDialog = ProgressDialog.show(RootActivity.this, null, hint,
					true, cancelable, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(
								DialogInterface dialog) {
							LogUtil.printInfo("thread canceled!!");
							// Cancels client requests tied to this activity, then interrupts the
							// worker thread.
							mHttpsUtils.setCanceled(RootActivity.this, true);
							actionThread.interrupt();
						}
					});
			mProDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.progressbarcolor));
		} else {
			mProDialog = ProgressDialog.show(RootActivity.this, null, hint);
			mProDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.progressbarcolor));
		}
	}
	
	class httpThread  implements Runnable
	{
		
		@Override
		public void run() {
			String strException = "";
			try
			{
				// Blocking call made on the worker thread; an exception leaves the reply null and
				// fetches a message mapped by HttpUtils_2.
				resultString = mHttpsUtils.getHttpData(wash);
			}catch (Exception e) {
				resultString = null;
				strException = mHttpsUtils.getExceptionMsg();
			}
			
			// Cleared before the result is delivered, so a handler may start the next request at
			// once.
			isRuning = false;

			if (mProDialog != null) {
				if (mProDialog.isShowing()) {
					mProDialog.dismiss();
				}
			}
			
			// A non-empty reply is parsed; status "0" sends the data as SUCCESS_NET, and any other
			// status sends the server's message as FAIL_NET.
			if(null!=resultString&&!"".equals(resultString)) {
				try {
					dataParse.parseData(resultString);
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = Constants.FAIL_NET;
					msg.obj = "网络异常";
					mhandler.sendMessage(msg);
					// Returning here skips the setData reset below.
					return;
				}
				if(dataParse.getStatus().equals("0"))
				{
					Message msg = new Message();
					msg.what = Constants.SUCCESS_NET;
					msg.obj = dataParse.getData();
					mhandler.sendMessage(msg);
				}
				else{
					Message msg = new Message();
					msg.what = Constants.FAIL_NET;
					msg.obj = dataParse.getMsg();
					LogUtil.printInfo("========="+dataParse.getMsg());
					mhandler.sendMessage(msg);
				}
				// Resets the parsed data so the next reply starts from an empty value.
				dataParse.setData("");
			} else
			{
				Message msg = new Message();
				msg.what = Constants.FAIL_NET;
				msg.obj = strException;
				// A null or empty reply goes to mainHandler, which shows a toast, rather than to
				// the caller's handler.
				mainHandler.sendMessage(msg);
				LogUtil.printInfo(strException);
			}

		}
	}

	@Override
	public void run() {
		
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Returning false tells the Handler the message was not handled.
		return false;
	}
	Handler mainHandler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) {
			// Only FAIL_NET is shown, as a short toast of the message text; other codes are
			// ignored.
			if(msg.what == Constants.FAIL_NET)
			{
				Toast.makeText(RootActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * 初始化控件
	 */
	public void initview() {

	}

	public void setActionBarLayout() {
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the window has no action bar, for example after
		// FEATURE_NO_TITLE, and then nothing changes.
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater actionbarInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layoutView = actionbarInflater.inflate(
					R.layout.actionbar_layout, null);
			// The custom view fills the action bar in both width and height.
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(layoutView, layout);
            actionBar.setDisplayShowTitleEnabled(false);
			actionBar.show();
		}
	}

}
