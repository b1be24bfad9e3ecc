/*
 * Connects a Cocos2d-x Lua game to the Qihoo gamecenter SDK. Login, account switch, payment and
 * quit requests are turned into Intents for ContainerActivity and sent through Matrix, and the
 * JSON results are parsed and answered with toasts and Lua calls. Login runs in two stages, token
 * and then user info; the token and the user id it stores in mTokenInfo and mPayInfo are read
 * later to build the payment Intent, so payment depends on a completed login. Each Lua-facing
 * request saves its Lua callback id in m_nLuaFunctionId, and the matching result handler calls it
 * with a JSON string and then releases it. A static handler also lets any caller report a fatal
 * error code, which shows a dialog and then ends the process.
 */
package com.lanrorio.games.zxgj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fjgame.guaji.qh360.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.bean.QihooPayInfo;
import com.qihoo.gamecenter.sdk.bean.QihooUserInfo;
import com.qihoo.gamecenter.sdk.bean.TokenInfo;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.utils.ProgressUtil;
import com.qihoo.gamecenter.sdk.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.utils.QihooUserInfoTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QihooUserInfoListener so that user-info requests started in onGotTokenInfo report
 * back to onGotUserInfo(QihooUserInfo) on this activity.
 */
public class Zxgj extends Cocos2dxActivity implements View.OnClickListener,QihooUserInfoListener{
	/**
	 * Tag that handleMessage matches; arg1 of the same Message carries the error code.
	 */
	private static final int MSG_EXCEPTION = 1;
	/**
	 * Static, but assigned only in onCreate, so HandleException needs an activity that has already
	 * been created; each new activity instance replaces the handler.
	 */
	private static Handler handleMsg;
	
	/**
	 * Sent as the screen_orientation extra to every SDK screen opened here.
	 */
	protected static boolean mIsLandscape;
    /**
     * Starts true and is set back to true by a valid token or an ordinary pay result; only pay
     * error 4010201 clears it, after which doSdkPay refuses to start a payment.
     */
    protected static boolean isAccessTokenValid = true;
	
	private static final String TAG = "GuaJi";
	
	/**
	 * Set only in onGotTokenInfo; getQihooPayInfo reads its access token, so a payment before a
	 * completed login has no token to use.
	 */
	private TokenInfo mTokenInfo;
    private QihooUserInfoTask mUserInfoTask;
    private ProgressDialog mProgress;
    /**
     * One reused object that collects fields from doPay, getQihooPayInfo and onGotUserInfo; a
     * value set for an earlier payment stays until it is overwritten.
     */
    private QihooPayInfo mPayInfo = new QihooPayInfo();
	
    /**
     * Lua callback id shared by login, switch and pay; a new request overwrites it, so the next
     * result that arrives goes to the newest id.
     */
    private int m_nLuaFunctionId;
    
    public static void HandleException(int iExceptionCode)
    {
        // Posts to the handler instead of showing UI directly, so the dialog work starts on the
        // handler's thread whatever thread calls this.
        Message msg = new Message();
        msg.what = MSG_EXCEPTION;
        msg.arg1 = iExceptionCode;
        handleMsg.sendMessage(msg);
    }
    
    static {
        // Runs once when the class loads, before any instance exists; on Android the name "game"
        // maps to libgame.so.
        System.loadLibrary("game");
    }
    
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Matrix.init runs only on a fresh start; when the activity is recreated with a saved
		// state, the earlier initialisation is kept.
		if (savedInstanceState == null) {
            Matrix.init(this);
        }
		
		// Created during onCreate, so it is bound to the main thread's Looper, and
		// _dealWithException runs on that thread.
		handleMsg = new Handler(){
            @Override
			public void handleMessage(Message msg)
            {
                if (msg.what == MSG_EXCEPTION)
                {
                    _dealWithException(msg.arg1);
                }

                super.handleMessage(msg);
            }
        }; 
	}
	
	/**
	 * Shows the error dialog on a new thread, then holds the calling thread in a sleep. The
	 * process ends either when OK is tapped in the dialog or when the sleep returns or is
	 * interrupted, whichever comes first.
	 */
	protected void _dealWithException( int iExceptionCode )
    {
        new Thread(){
        	public void run() 
        	{
        		// AlertDialog needs a Looper on the thread that builds it; prepare gives this
        		// worker thread one, and loop at the end keeps it handling dialog events until the
        		// process is killed.
        		Looper.prepare();
        		
		        // The code is inserted with %d, so an error code of 3 appears as "(code = 3)" in
		        // the message.
		        String strDialog = new String(String.format("游戏遇到严重的问题(code = %d)\n您需要重新启动游戏。我们深表歉意！", iExceptionCode ));
		        AlertDialog.Builder builder = new AlertDialog.Builder(Zxgj.this);
		        builder.setTitle("游戏异常")
		        .setMessage(strDialog)
		        .setCancelable(false)
		        .setPositiveButton("确定",
		             new AlertDialog.OnClickListener() { 
		            @Override
		            public void onClick(DialogInterface dialog, int which) { 
		            	// Ends the whole process, including the thread that is still sleeping in
		            	// _dealWithException.
		            	android.os.Process.killProcess(android.os.Process.myPid()); 	
		            } 
		        } );
		        AlertDialog mDialog = builder.create();
		        mDialog.show();
		        
		        Looper.loop();
        	};
        }.start();
        
        // 阻塞当前线程，直到用户在对话框中确认退出
        try {
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the catch ignores an interrupt and
			// falls through to the kill.
			Thread.sleep(24 * 60 * 60 * 1000);
		} catch (InterruptedException e) {
		}

		android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Returns the fixed value 2 to whatever queries it.
     */
    public static int getTargetChannel()
    {
    	return 2;
    }

	@Override
	public void doExit() {
		// Opens the SDK quit screen; the game finishes or keeps running depending on
		// mQuitCallback.
		doSdkQuit(mIsLandscape);
	}
	
	@Override
	public void doLogin(int m_nLuaFunctionId_) {
		// The id is stored before the SDK screen opens, so the asynchronous result can find it.
		m_nLuaFunctionId = m_nLuaFunctionId_;
		doSdkLogin(mIsLandscape);
	}
	
	@Override
	public void doPay(int productId, int moneyAmount, long userId, String productName, String userName, String orderId, String serverId, int m_nLuaFunctionId_) {
		m_nLuaFunctionId = m_nLuaFunctionId_;
		// Numbers are turned into strings for the pay info, e.g. productId 101 becomes "101".
		String sProductId = String.valueOf(productId);
		String sUserId = String.valueOf(userId);
		mPayInfo.setProductId(sProductId);
		mPayInfo.setMoneyAmount(String.valueOf(moneyAmount));
		mPayInfo.setAppUserId(sUserId);
		mPayInfo.setProductName(productName);
		mPayInfo.setAppUserName(userName);
		mPayInfo.setAppOrderId(orderId);
		mPayInfo.setAppServerIP(serverId);
		// AppExt1 packs user id, server, product and order into one string built by
		// toJsonAppExtString.
		mPayInfo.setAppExt1(mPayInfo.toJsonAppExtString(sUserId, serverId, sProductId, orderId));
		doSdkPay(mIsLandscape, true);
	}
	
	@Override
    public void onClick(View v) {
    }
	
	/**
	 * Asks the SDK for the account's status and shows a toast for status 0, 1 or 2; it does not
	 * call Lua or change shared state.
	 */
	protected void doSdkAntiAddictionQuery(final String access_token, final String qihoo_user_id) {
        Bundle extras = new Bundle();
        extras.putString("access_token", access_token);
        extras.putString("qihoo_user_id", qihoo_user_id);
        extras.putInt("function_code", 2052);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.execute(Zxgj.this, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d("demo,anti-addiction query result = ", data);
                // Empty or null data shows nothing at all, not even the exception toast.
                if (!TextUtils.isEmpty(data)) {
                    boolean result = false;
                    try {
                        JSONObject jsonRes = new JSONObject(data);
                        // optInt yields 0 when error_code is missing, so such a response takes the
                        // success branch.
                        int errorCode = jsonRes.optInt("error_code");
                        switch (errorCode) {
                            case 0: {
                                JSONObject content = jsonRes.getJSONObject("content");
                                if (content != null) {
                                    JSONArray ret = content.getJSONArray("ret");
                                    Log.d(TAG, "ret data = " + ret);
                                    if (ret != null && ret.length() > 0) {
                                        JSONObject status = ret.getJSONObject(0);
                                        int stat = status.optInt("status");
                                        Log.d(TAG, "status = " + stat);
                                        // Set as soon as ret has an entry, so a status outside 0–2
                                        // shows no toast and no exception message.
                                        result = true;
                                        switch (stat) {
                                            case 0: {
                                                Toast.makeText(Zxgj.this, getString(R.string.anti_addiction_query_result_0), Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                            case 1: {
                                                Toast.makeText(Zxgj.this, getString(R.string.anti_addiction_query_result_1), Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                            case 2: {
                                                Toast.makeText(Zxgj.this, getString(R.string.anti_addiction_query_result_2), Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                }
                                break;
                            }
                            // Any nonzero code shows the server's error_msg and returns before the
                            // generic exception toast below.
                            default:
                                result = false;
                                Toast.makeText(Zxgj.this, jsonRes.optString("error_msg"), Toast.LENGTH_SHORT).show();
                                return;
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    if (!result) {
                        Toast.makeText(Zxgj.this, getString(R.string.anti_addiction_query_exception), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        });
    }
	
	/**
	 * Opens the SDK screen with a null callback, so no result comes back to the game.
	 */
	protected void doSdkBBS(boolean isLandScape) {
        Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putInt("function_code", 2049);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.invokeActivity(Zxgj.this, intent, null);
    }
	
	protected void doSdkCustomerService(boolean isLandScape) {
        Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putInt("function_code", 2057);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.invokeActivity(Zxgj.this, intent, null);
    }
	
	/**
	 * Both this and doSdkSwitchAccount send their result string to procGotTokenInfoResult.
	 */
	protected void doSdkLogin(boolean isLandScape) {
    	Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putString("ui_background_pictrue", "");
        extras.putInt("function_code", 257);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.invokeActivity(Zxgj.this, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                procGotTokenInfoResult(data);
            }
        });
	}
    
    /**
     * 用户登录令牌信息获取接口。
     */
    private void procGotTokenInfoResult(String data) {
        // An empty result counts as failure straight away, with no JSON parsing.
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(Zxgj.this, R.string.get_token_fail, Toast.LENGTH_LONG).show();
            return;
        }

        boolean result = false;
        try {
            JSONObject json = new JSONObject(data);

            // With no error_code key, optInt returns 0, so the data field is still parsed as a
            // token.
            int error_code = json.optInt("error_code");
            String qihoo_user_info = json.optString("data");
            switch (error_code) {
                case 0: // success
                    TokenInfo tokenInfo = TokenInfo.parseJson(qihoo_user_info);
                    // A token that fails to parse or is not valid leaves result false, and the
                    // generic failure toast below is shown.
                    if (tokenInfo != null && tokenInfo.isValid()) {
                        result = true;

                        isAccessTokenValid = true;
                        onGotTokenInfo(tokenInfo);
                    }
                    break;
                    
                // A cancel returns early, so only the cancel toast is shown and not the failure
                // toast.
                case -1: // user cancel
                	Toast.makeText(Zxgj.this, R.string.user_login_cancelled, Toast.LENGTH_SHORT).show();
                	return ;
                	
                default:
                    // For other codes the data field is shown as the message, and the failure
                    // toast follows because result is still false.
                    if (!TextUtils.isEmpty(qihoo_user_info)) {
                        Toast.makeText(Zxgj.this, qihoo_user_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!result) {
            Toast.makeText(Zxgj.this, R.string.get_token_fail, Toast.LENGTH_LONG).show();
        }
    }
	
	protected void doSdkPay(boolean isLandScape, boolean isCanChange) {
        // The flag is cleared only by pay error 4010201; until a token or pay result sets it
        // again, each payment request stops here with a toast.
        if (!isAccessTokenValid) {
            Toast.makeText(Zxgj.this, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // The Intent is built first, and the two extras below are then added to it.
        Intent intent = getPayIntent(isLandScape, isCanChange);
        intent.putExtra("function_code", 1025);
        intent.putExtra("ui_background_pictrue", "");
        Matrix.invokeActivity(this, intent, mPayCallback);
    }
	
	/**
	 * Sends the quit request to the SDK; the SDK's answer goes to mQuitCallback.
	 */
	protected void doSdkQuit(boolean isLandScape) {
    	Bundle extras = new Bundle();
    	extras.putBoolean("screen_orientation", isLandScape);
    	extras.putInt("function_code", 2050);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.invokeActivity(Zxgj.this, intent, mQuitCallback);
    }
    
    /**
     * The result is only logged; nothing is passed back to the game.
     */
    protected void doSdkRealNameRegister(boolean isLandScape, String qihoo_user_id) {
        Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putString("qihoo_user_id", qihoo_user_id);
        extras.putInt("function_code", 260);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.invokeActivity(Zxgj.this, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d(TAG, "mRealNameRegisterCallback, data is " + data);
            }
        });
    }
    
    /**
     * Uses the same result path as login, so a successful switch replaces mTokenInfo and sends the
     * new user's puid and name to Lua.
     */
    protected void doSdkSwitchAccount(boolean isLandScape) {
    	Bundle extras = new Bundle();
        extras.putBoolean("screen_orientation", isLandScape);
        extras.putString("ui_background_pictrue", "");
        extras.putInt("function_code", 258);

        Intent intent = new Intent(Zxgj.this, ContainerActivity.class);
        intent.putExtras(extras);
        Matrix.invokeActivity(Zxgj.this, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                procGotTokenInfoResult(data);
            }
        });
    }
    
	@Override
	public void doSwitchAccount(int m_nLuaFunctionId_) {
		m_nLuaFunctionId = m_nLuaFunctionId_;
		doSdkSwitchAccount(mIsLandscape);
	}
	
	/**
     * 构建 360SDK 支付界面的 Intent。
     */
    protected Intent getPayIntent(boolean isLandScape, boolean isCanChange) {
        Bundle extras = new Bundle();
        QihooPayInfo qihooPayInfo = getQihooPayInfo(isCanChange);

        // 360SDK界面是否以横屏显示。
        extras.putBoolean("screen_orientation", isLandScape);

        // This token comes from mTokenInfo, through getQihooPayInfo.
        extras.putString("access_token", qihooPayInfo.getAccessToken());

        // 360账号id。
        extras.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());

        // Amount is passed as the string that doPay made from moneyAmount.
        extras.putString("amount", qihooPayInfo.getMoneyAmount());

        // 人民币游戏币兑换比率。
        extras.putString("rate", qihooPayInfo.getExchangeRate());

        extras.putString("app_order_id", qihooPayInfo.getAppOrderId());

        extras.putString("app_ext_1", qihooPayInfo.getAppExt1());
        extras.putString("app_ext_2", qihooPayInfo.getAppExt2());

        extras.putString("app_user_name", qihooPayInfo.getAppUserName());
        extras.putString("app_user_id", qihooPayInfo.getAppUserId());

        extras.putString("product_id", qihooPayInfo.getProductId());

        extras.putString("notify_uri", qihooPayInfo.getNotifyUri());

        // 商品名称。
        extras.putString("product_name", qihooPayInfo.getProductName());

        // 游戏名称。
        extras.putString("app_name", qihooPayInfo.getAppName());

        // doSdkPay then adds the function code and background extras before the Intent is
        // launched.
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(extras);
        return intent;
    }
	
	/**
	 * Completes the shared mPayInfo and returns that same object, so the caller sees every field
	 * set earlier by doPay and onGotUserInfo.
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isCanChange) {
        mPayInfo.setAccessToken(mTokenInfo.getAccessToken());
        // The exchange rate is set as the string "10" on every call.
        mPayInfo.setExchangeRate("10");
        mPayInfo.setNotifyUri("http://pay.example/landingby360.lc");
        mPayInfo.setAppName(getString(R.string.app_name));
        return mPayInfo;
	}

	/**
     * 支付回调。
     * 回调函数传入回调数据。
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mPayCallback, data is " + data);
            boolean result = false;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonRes = new JSONObject(data);
                    int error_code = jsonRes.optInt("error_code");
                    // result turns true as soon as the JSON parses, so the data-format toast
                    // appears only when parsing fails.
                    result = true;
                    switch (error_code) {
                        case 0:
                        case 1:
                        case -1:
                        case -2:
                            // -2 is reported as 0 both in the toast and to Lua; for example, a
                            // result of -2 reaches Lua as {"result":0,"orderID":""}.
                            if (error_code == -2) {
                                error_code = 0;
                            }
                            isAccessTokenValid = true;
                            String error_msg = jsonRes.optString("error_msg");
                            String tipMsg = getString(R.string.pay_callback_toast, error_code, error_msg);
                            Toast.makeText(Zxgj.this, tipMsg, Toast.LENGTH_SHORT).show();
                            break;
                        // Clearing the flag here makes the next doSdkPay refuse until a new token
                        // arrives.
                        case 4010201: // access token invalid
                            isAccessTokenValid = false;
                            Toast.makeText(Zxgj.this, R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
                            break;
                        // Other codes show no toast but are still passed to Lua unchanged below.
                        default:
                            break;
                    }
                    // The order id sent to Lua is always the empty string here.
                    onGotPayInfo(error_code, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!result) {
                    Toast.makeText(Zxgj.this, getString(R.string.data_format_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    
    /**
     * Handles the SDK quit screen's answer by showing which button was pressed and its label.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mQuitCallback, data is " + data);
            try {
                JSONObject jsonRes = new JSONObject(data);
                // A missing which defaults to -1, so a response without it also finishes the
                // activity.
                int which = jsonRes.optInt("which", -1);
                String label = jsonRes.optString("label");

                String toastText = "按钮标识：" + which + "，按钮描述:" + label;
                Toast.makeText(Zxgj.this, toastText, Toast.LENGTH_LONG).show();
                // 0 keeps the game running; any other value calls finish.
                switch (which) {
                    case 0:
                        break;
                    default:
                        // 退出游戏。
                        finish();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
	
    /**
     * Sends {"result": code, "orderID": msg} to the saved Lua function and then releases it, so
     * each saved id is called once.
     */
    public void onGotPayInfo(int error_code, String msg) {
    	JSONObject mydata = new JSONObject();
		try {
			mydata.put("result", error_code);
			mydata.put("orderID", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nLuaFunctionId,
				mydata.toString());
		Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nLuaFunctionId);
    }
    
    public void onGotTokenInfo(TokenInfo tokenInfo) {
        // Checked again here because this method is public and may be called with a token that did
        // not pass procGotTokenInfoResult's check.
        if (tokenInfo == null || !tokenInfo.isValid()) {
            ProgressUtil.dismiss(mProgress);
            Toast.makeText(Zxgj.this, R.string.get_token_fail, Toast.LENGTH_LONG).show();
            return;
        }
        
        // Stores the token for later payments and marks it valid before the user-info request
        // starts.
        this.mTokenInfo = tokenInfo;
        isAccessTokenValid = true;
        
        // A new task is made for each login; the cancel listener below reads the field, so it
        // cancels the newest task.
        mUserInfoTask = QihooUserInfoTask.newInstance();
        // The progress dialog stays until onGotUserInfo dismisses it; cancelling it cancels the
        // pending request.
        mProgress = ProgressUtil.show(this, R.string.get_user_info_title, R.string.get_user_info_message, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUserInfoTask != null) {
                    mUserInfoTask.doCancel();
                }
            }
        });
        // Requests user info with the token and the app key; this activity, as the listener,
        // receives the answer in onGotUserInfo.
        mUserInfoTask.doRequest(this, tokenInfo.getAccessToken(), Matrix.getAppKey(this), this);
    }
    
    /**
     * 用户信息获取回调。
     * 将账号id和名称传递给 Lua。
     */
	@Override
	public void onGotUserInfo(QihooUserInfo result) {
		// Dismissed first, so the progress dialog closes whatever the result.
		ProgressUtil.dismiss(mProgress);

	    // A null or invalid result returns without calling Lua, so the pending Lua function stays
	    // unreleased.
	    if (result == null) {
	        Toast.makeText(Zxgj.this, R.string.get_user_fail, Toast.LENGTH_LONG).show();
	        return;
	    } else if (result.isValid()) {
	        Toast.makeText(Zxgj.this, R.string.user_login_successed, Toast.LENGTH_LONG).show();
	    } else {
	        if (TextUtils.isEmpty(result.getError())) {
	            Toast.makeText(Zxgj.this, R.string.get_user_fail, Toast.LENGTH_LONG).show();
	        } else {
	            Toast.makeText(Zxgj.this, result.getError(), Toast.LENGTH_LONG).show();
	        }
	        return;
	    }
	    
	    // The user id is stored in mPayInfo, where getPayIntent later reads it as qihoo_user_id.
	    String puid = result.getId();
        mPayInfo.setQihooUserId(puid);
        String name = result.getName();
        JSONObject mydata = new JSONObject();
		try {
			mydata.put("puid", puid);
			mydata.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nLuaFunctionId,
				mydata.toString());
		// Released after one call, like every other Lua result.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nLuaFunctionId);
	}
	
	/**
	 * An overload, not the listener callback: it sends the given values to Lua directly and does
	 * not update mPayInfo.
	 */
	public void onGotUserInfo(String puid, String name) {
		JSONObject mydata = new JSONObject();
		try {
			mydata.put("puid", puid);
			mydata.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_nLuaFunctionId,
				mydata.toString());
		Cocos2dxLuaJavaBridge.releaseLuaFunction(m_nLuaFunctionId);
	}
	
	@Override
    protected void onDestroy() {
        // Matrix is torn down before the superclass's onDestroy, and the process is then ended
        // through Cocos2dxHelper.
        Matrix.destroy(Zxgj.this);
        super.onDestroy();
        Cocos2dxHelper.terminateProcess();
    }
}
