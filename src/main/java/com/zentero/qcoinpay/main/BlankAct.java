/*
 * Runs one hidden step of the Qcoin pay flow behind a loading screen inside a QcoinActivity. The
 * step is either setting a mobile password or binding a mobile, or creating an order, and the
 * launching intent decides which. onCreate reads the intent extras, shows loading and picks a
 * Road. The set-password road asks the server which page to open next and hands off through
 * PageNav. The order road first checks whether a mobile password exists. If it does not, it runs
 * the set-password flow with itself as the caller and waits for that flow's result broadcast
 * before creating the order. Failures, a user cancel and a created order all end in handleError or
 * handleGood, which broadcast to the caller and close the activities from the saved start tag.
 */
package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.zentero.framework.LogUtil;
import com.zentero.framework.http.HttpManager;
import com.zentero.framework.http.RequestParams;
import com.zentero.framework.login.LoginInfo;
import com.zentero.framework.login.UserConnection;
import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.PayRequest;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.account.UserSession;
import com.zentero.qcoinpay.common.ResourceStrings;
import com.zentero.qcoinpay.common.ResourceStrings.ResourceKey;
import com.zentero.qcoinpay.json.models.ErrorModel;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.payview.page.MainPage;
import com.zentero.qcoinpay.utils.BroadcastUtils;
import com.zentero.qcoinpay.utils.PageNav;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ActView callbacks for its host QcoinActivity; its only UI is the MainPage loading
 * screen, and it keeps all flow state in the fields below.
 */
public class BlankAct implements ActView {

    /**
     * JavaScript bridge for a WapAct page, which calls bindMobileSuccess once a mobile is bound.
     * It reads the outer static mIfSetPassword, so it follows whatever value the most recent
     * BlankAct read from its intent.
     */
    public static class VerifyMailboxCallback extends WapAct.JavaScriptCallback implements NoProGuard {
        /**
         * Only the three-argument constructor sets this; with the other two it stays null and the
         * bind-only branch does nothing.
         */
        private WapAct wapAct;

        public VerifyMailboxCallback(Activity wapAct) {
            super(wapAct);
        }

        public VerifyMailboxCallback(Activity activity, Object param) {
            super(activity, param);
        }

        public VerifyMailboxCallback(Activity activity, Object param, WapAct wapAct) {
            super(activity, param);
            this.wapAct = wapAct;
        }

        /**
         * WebView calls JavascriptInterface methods off the UI thread, so the page change is
         * posted through getHandler instead of running here. The param given at construction must
         * be a SetMPProcessModel, or the cast inside the Runnable throws.
         */
        @JavascriptInterface
        public void bindMobileSuccess() {
            if (mIfSetPassword) {
                LogUtil.info(TAG, "get method bindMobileSuccess()");
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        PageNav.toSetPwdAfterBind(getActivity(),
                                (SetMPProcessModel) mParam, null);
                    }
                });
            } else {
                // When no password is to be set, binding is the whole task, so the WapAct is told
                // directly that it succeeded.
                if (wapAct != null) {
                    wapAct.handleSetSucc();
                }
            }
        }

    }

    /**
     * The flow this screen runs. chooseRoad fixes it once in onCreate, and the broadcast helpers
     * check it to pick which result to send.
     */
    public enum Road {
        set_mp, create_order,
    }

    /**
     * Tells the receiver of an error broadcast whether pcErrorCode or ucErrorCode holds the code
     * that matters.
     */
    public enum ErrorSource {
        PC, UC
    }


    /**
     * Gets the result of the set-password flow that ifHasMobilePwd starts with "blank_is_caller"
     * as its caller. It unregisters itself before anything else, so it handles only one result.
     */
    private class SetResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unregistResultReceiver();
            Bundle b = intent.getExtras();
            int setState = b.getInt("set_state");
            mErrorModel.pcErrorCode = b.getString("pc_error_code");
            mErrorModel.ucErrorCode = b.getString("uc_error_code");
            mErrorModel.errorMsg = b.getString("error_msg");
            LogUtil.verbose(TAG, "SetResultReceiver setState " + setState);
            LogUtil.verbose(TAG, "SetResultReceiver mPCErrorCode " + mErrorModel.pcErrorCode);
            LogUtil.verbose(TAG, "SetResultReceiver mUCErrorCode " + mErrorModel.ucErrorCode);
            LogUtil.verbose(TAG, "SetResultReceiver mErrorMsg " + mErrorModel.errorMsg);
            // A pc code wins when both codes are set. When neither is set, errorSource keeps
            // whatever value it already had.
            if (!TextUtils.isEmpty(mErrorModel.pcErrorCode)) {
                mErrorModel.errorSource = ErrorSource.PC;
            } else if (!TextUtils.isEmpty(mErrorModel.ucErrorCode)) {
                mErrorModel.errorSource = ErrorSource.UC;
            }
            // A pc code of "1008" is reported as failure 500 whatever set_state says. Otherwise
            // set_state 300 means the password is now set, so the order is created. Any other
            // state, for example 0 when the extra is missing, is failure 500.
            if ("1008".equals(mErrorModel.pcErrorCode)) {
                handleError(false, 500);
            } else if (setState == 300) {
                createOrder();
            } else {
                handleError(false, 500);
            }
        }
    }

    private static final String TAG = "BlankAct";

    /**
     * Taken from the container in onCreate and passed to RootActivity.finishFromTag on every exit
     * path; it is static, so all instances share it.
     */
    private static int mStartTag;

    /**
     * From the blank_caller extra; every result broadcast is addressed to it. It is static and
     * shared.
     */
    private static String mCaller;

    private QcoinActivity mContainer;

    private MainPage mMainPage;

    private Road mRoad;

    private String mLoadingHint;

    private String mIfReset;

    /**
     * True for the set-mobile-password flow, false for bind only. It is static, starts as true, is
     * overwritten by initIntentParam and is also read by VerifyMailboxCallback.
     */
    private static boolean mIfSetPassword = true;

    /**
     * Stays null until startSetMP runs, so callbacks on the order road must check it before use.
     */
    private SetMPProcessModel mModel;

    /**
     * One instance reused by every failure path, each of which sets the source, code and message
     * just before handleError broadcasts it.
     */
    private ErrorModel mErrorModel;

    private String bindLabel;

    private String bindSmsLabel;

    /**
     * Non-null only while it is registered; the register and unregister helpers keep this true.
     */
    private SetResultReceiver mReceiver;

    /**
     * Only the exact value "Y" selects the create_order road.
     */
    private String mIfCOrder;

    private String mPayAmount;

    private String mOrderAmount;

    /**
     * Filled from the trade_id of the createOrder response and sent in the success broadcast.
     */
    private String mTradeID;

    private String mRebateAmount;

    private String mActID;

    public BlankAct(QcoinActivity activity) {
        mContainer = activity;
        mErrorModel = new ErrorModel();
    }

    /**
     * Asks the server how to set the mobile password. reset_flag is "Y" only when if_reset was
     * exactly "Y"; null or any other value sends "N". The "case" field of the response picks the
     * next page.
     */
    private void checkOnline() {
        RequestParams params = new RequestParams();
        params.addParam("reset_flag", "Y".equals(mIfReset) ? "Y" : "N");
        LogUtil.debug(TAG, "checkonline mIfReset " + mIfReset);
        new PayRequest(mContainer).request("https://pay.wallet.example/YaMobi/openPhonePwd",
                params, new QcoinBaseResponseHandler() {

                    @Override
                    public void onFailed(String result_code, String result_msg,
                            String showContent) {
                        mMainPage.hideLoading();
                        LogUtil.debug(TAG, "onFailed result_code " + result_code
                                + " result_msg " + showContent);
                        if (TextUtils.isEmpty(showContent)) {
                            showContent = ResourceStrings
                                    .getString(ResourceKey.request_setpwd_fail);
                        }
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = result_code;
                        mErrorModel.errorMsg = showContent;
                        // startSetMP sets mModel before this request, so it is non-null here.
                        // Models started from the order road report 600, the rest report 500.
                        if (mModel.isQcoinPay()) {
                            handleError(false, 600);
                        } else {
                            handleError(false, 500);
                        }
                    }

                    @Override
                    public void onNetWorkError(int errorCode, String errorMsg) {
                        mMainPage.hideLoading();
                        LogUtil.debug(TAG, "onNetWorkError errorCode " + errorCode
                                + " errorMsg " + errorMsg);
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceStrings
                                    .getString(ResourceKey.request_setpwd_fail);
                        }
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = Integer.toString(errorCode);
                        mErrorModel.errorMsg = errorMsg;
                        handleError(false, 1900);
                    }

                    @Override
                    public void onSuccessed(JSONObject record) {
                        LogUtil.debug(TAG,
                                "checkOnline succ record : " + record.toString());
                        String c = null;
                        String mobile = null;
                        String ucpage = null;
                        // If "case" is missing, getString throws before the other reads, so c,
                        // mobile and ucpage stay null and the code falls through to the native
                        // bind page. optString gives "" for a missing key, which isEmpty treats as
                        // absent.
                        try {
                            c = record.getString("case");
                            mobile = record.optString("mobile");
                            ucpage = record.optString("uc_page");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("mobile".equals(c)) {
                            if (mIfSetPassword) {
                                PageNav.toSetMobilePwd(mContainer, mobile, mModel);
                            } else {
                                ToastUtils.showWithGravity(mContainer
                                                .getApplicationContext(),
                                        ResourceStrings.getString(ResourceKey.has_bind_mobile),
                                        Gravity.BOTTOM);
                                mContainer.finish();
                            }
                        } else if ("mail".equals(c)) {
                            // The session cookies go into a LoginInfo, which gotoBindPhone trades
                            // for an rd to build the web login jump URL.
                            LoginInfo info = new LoginInfo();
                            info.tCookie = UserSession.tCookie;
                            info.qCookie = UserSession.qCookie;
                            info.qid = UserSession.qid;
                            // Without a uc_page there is no web page to open, so the native bind
                            // page is used instead.
                            if (TextUtils.isEmpty(ucpage)) {
                                PageNav.toBindMobile(mContainer, mModel, mIfSetPassword,
                                        bindLabel, bindSmsLabel);
                            } else {
                                gotoBindPhone(info, ResourceStrings.getString(ResourceKey.mobile_pwd), ucpage);
                            }
                        } else {
                            PageNav.toBindMobile(mContainer, mModel, mIfSetPassword,
                                    bindLabel, bindSmsLabel);
                        }
                    }
                });
    }

    /**
     * The bind-only check. It reads has_ucmobile, has_ucemail and the web page under "ucpage".
     * Both kinds of failure report 1600. If has_ucmobile is missing, getString throws, the two
     * later reads are skipped, and the flow ends at the native bind page.
     */
    private void checkOnline4Bind() {
        RequestParams params = new RequestParams();
        params.addParam("reset_flag", "Y".equals(mIfReset) ? "Y" : "N");
        LogUtil.debug(TAG, "checkonline mIfReset " + mIfReset);
        new PayRequest(mContainer).request("https://pay.wallet.example/yaMobi/getUserInfo",
                params, new QcoinBaseResponseHandler() {

                    @Override
                    public void onFailed(String result_code, String result_msg,
                            String showContent) {
                        mMainPage.hideLoading();
                        LogUtil.debug(TAG, "onFailed result_code " + result_code
                                + " result_msg " + showContent);
                        if (TextUtils.isEmpty(showContent)) {
                            showContent = ResourceStrings
                                    .getString(ResourceKey.request_setpwd_fail);
                        }
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = result_code;
                        mErrorModel.errorMsg = showContent;
                        handleError(false, 1600);
                    }

                    @Override
                    public void onNetWorkError(int errorCode, String errorMsg) {
                        mMainPage.hideLoading();
                        LogUtil.debug(TAG, "onNetWorkError errorCode " + errorCode
                                + " errorMsg " + errorMsg);
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceStrings
                                    .getString(ResourceKey.request_setpwd_fail);
                        }
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = Integer.toString(errorCode);
                        mErrorModel.errorMsg = errorMsg;
                        handleError(false, 1600);
                    }

                    @Override
                    public void onSuccessed(JSONObject record) {
                        LogUtil.debug(TAG,
                                "checkOnline succ record : " + record.toString());
                        String hasUCMOBILE = null;
                        String hasUCEMAIL = null;
                        String ucpage = null;
                        try {
                            hasUCMOBILE = record.getString("has_ucmobile");
                            hasUCEMAIL = record.optString("has_ucemail");
                            ucpage = record.optString("ucpage");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("Y".equals(hasUCMOBILE)) {
                            ToastUtils.showWithGravity(mContainer
                                            .getApplicationContext(),
                                    ResourceStrings.getString(ResourceKey.has_bind_mobile),
                                    Gravity.BOTTOM);
                            // The caller is told the mobile is already bound before finishFromTag
                            // closes the stack.
                            BroadcastUtils.sendHasBoundMobile(mContainer, mCaller);
                            RootActivity.finishFromTag(mStartTag);
                        } else if ("Y".equals(hasUCEMAIL)) {
                            LoginInfo info = new LoginInfo();
                            info.tCookie = UserSession.tCookie;
                            info.qCookie = UserSession.qCookie;
                            info.qid = UserSession.qid;
                            if (TextUtils.isEmpty(ucpage)) {
                                PageNav.toBindMobile(mContainer, mModel, mIfSetPassword,
                                        bindLabel, bindSmsLabel);
                            } else {
                                gotoBindPhone(info, ResourceStrings.getString(ResourceKey.bind_mobile),
                                        ucpage);
                            }
                        } else {
                            PageNav.toBindMobile(mContainer, mModel, mIfSetPassword,
                                    bindLabel, bindSmsLabel);
                        }
                    }
                });
    }

    /**
     * Anything other than exactly "Y" picks set_mp; a missing extra (null) is set_mp.
     */
    private Road chooseRoad() {
        Road ret = Road.set_mp;
        if ("Y".equals(mIfCOrder)) {
            ret = Road.create_order;
        }
        return ret;
    }

    /**
     * Creates the order. pay_amount and order_amount are always added as read from the intent,
     * even when null. rebate_amount and mer_act_id are added only when non-empty. Both
     * ifHasMobilePwd and SetResultReceiver call this, and on the first of these mModel is still
     * null, hence the null check.
     */
    private void createOrder() {
        RequestParams params = new RequestParams();
        params.addParam("pay_amount", mPayAmount);
        params.addParam("order_amount", mOrderAmount);
        if (!TextUtils.isEmpty(mRebateAmount)) {
            params.addParam("rebate_amount", mRebateAmount);
        }
        if (!TextUtils.isEmpty(mActID)) {
            params.addParam("mer_act_id", mActID);
        }
        new PayRequest(mContainer).requestWithHeaders("https://pay.wallet.example/YaMobi/addOrderByMobi", null, params,
                new QcoinBaseResponseHandler() {
                    @Override
                    public void onFailed(String result_code, String result_msg,
                            String showContent) {
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = result_code;
                        mErrorModel.errorMsg = showContent;
                        if (mModel != null && mModel.isQcoinPay()) {
                            handleError(false, 600);
                        } else {
                            handleError(false, 500);
                        }
                    }

                    @Override
                    public void onNetWorkError(int errorCode, String errorMsg) {
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = Integer.toString(errorCode);
                        mErrorModel.errorMsg = errorMsg;
                        // Network errors here always report 1900, whatever the model is.
                        handleError(false, 1900);
                    }

                    @Override
                    public void onSuccessed(JSONObject record) {
                        // If trade_id is missing, mTradeID stays null but success is still
                        // reported through handleGood.
                        try {
                            mTradeID = record.getString("trade_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handleGood();
                    }
                });
    }

    /**
     * Trades the session LoginInfo for an rd through UserConnection. On success it opens the WAP
     * bind page with the given title, at the login jump URL built from url and that rd.
     */
    private void gotoBindPhone(LoginInfo info, String title, String url) {
        UserConnection login = new UserConnection(mContainer);
        login.requestForUserRD(info,
                new UserConnection.LoginCallBack() {

                    @Override
                    public void onError(int error_code, String error_msg) {
                        mMainPage.hideLoading();
                        if (TextUtils.isEmpty(error_msg)) {
                            error_msg = ResourceStrings.getString(ResourceKey.user_login_error);
                        }
                        // Login failures are marked UC, so the code goes into ucErrorCode, and
                        // they report 1600.
                        mErrorModel.errorSource = ErrorSource.UC;
                        mErrorModel.ucErrorCode = Integer.toString(error_code);
                        mErrorModel.errorMsg = error_msg;
                        handleError(false, 1600);
                    }

                    @Override
                    public void onSucess(LoginInfo info) {
                        mMainPage.hideLoading();
                        PageNav.toBindMobileWap(mContainer, mModel, mIfSetPassword, title,
                                login.getWapLoginJumpUrl(url, info.rd));
                    }

                });
    }

    /**
     * Every call in this class passes showToast false. The broadcast must go out before
     * finishFromTag closes the activities.
     */
    private void handleError(boolean showToast, int qpayError) {
        if (showToast && !TextUtils.isEmpty(mErrorModel.errorMsg)) {
            ToastUtils.show(mContainer, mErrorModel.errorMsg);
        }
        handleErrorBroadcast(qpayError);
        RootActivity.finishFromTag(mStartTag);
    }

    /**
     * On set_mp the error goes out as a set-password or a bind error, depending on mIfSetPassword.
     * The create-order error does not carry qpayError. If mRoad is still null, nothing is sent.
     */
    private void handleErrorBroadcast(int qpayError) {
        if (mRoad == Road.set_mp) {
            if (mIfSetPassword) {
                BroadcastUtils.sendSetPwdError(mContainer, mErrorModel, qpayError, mCaller);
            } else {
                BroadcastUtils.sendBindError(mContainer, mErrorModel, qpayError, mCaller);
            }
        } else if (mRoad == Road.create_order) {
            BroadcastUtils.sendCreateOrderError(mContainer, mErrorModel, mCaller);
        }
    }

    private void handleGood() {
        handleGoodBroadcast();
        RootActivity.finishFromTag(mStartTag);
    }

    /**
     * Only the order road broadcasts success, with state 1100 and the trade id. handleGood is
     * reached only through createOrder, and createOrder runs only on that road.
     */
    private void handleGoodBroadcast() {
        Intent intent = new Intent();
        if (mRoad == Road.create_order) {
            intent.putExtra("create_order_state", 1100);
            intent.putExtra("qcoin_trade_id", mTradeID);
            ViewUtils.sendToCaller(mContainer, intent, mCaller);
        }
    }

    /**
     * Checks whether the account already has a password, with pwdtype ALL. If yaphonepwd is "Y",
     * the order is created at once. Otherwise, including when the key is missing, the set-password
     * flow runs first. Network errors here map to 600 or 500, not 1900.
     */
    private void ifHasMobilePwd() {
        RequestParams params = new RequestParams();
        params.addParam("pwdtype", "ALL");
        new PayRequest(mContainer).requestWithHeaders("https://pay.wallet.example/YaMobi/hasPasswd", null, params,
                new QcoinBaseResponseHandler() {

                    @Override
                    public void onFailed(String result_code, String result_msg,
                            String showContent) {
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = result_code;
                        mErrorModel.errorMsg = showContent;
                        // mModel is only set once the set-password flow has started
                        if (mModel != null && mModel.isQcoinPay()) {
                            handleError(false, 600);
                        } else {
                            handleError(false, 500);
                        }
                    }

                    @Override
                    public void onNetWorkError(int errorCode, String errorMsg) {
                        mErrorModel.errorSource = ErrorSource.PC;
                        mErrorModel.pcErrorCode = Integer.toString(errorCode);
                        mErrorModel.errorMsg = errorMsg;
                        if (mModel != null && mModel.isQcoinPay()) {
                            handleError(false, 600);
                        } else {
                            handleError(false, 500);
                        }
                    }

                    @Override
                    public void onSuccessed(JSONObject record) {
                        String yaphonepwd = null;
                        try {
                            yaphonepwd = record.getString("yaphonepwd");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("Y".equals(yaphonepwd)) {
                            createOrder();
                        } else {
                            // The receiver is registered before the flow starts, so the result
                            // addressed to "blank_is_caller" already has a listener when the flow
                            // ends.
                            registResultReceiver();
                            startSetMP("Y");
                        }
                    }
                });
    }

    /**
     * Each string extra is null when absent. if_set_password defaults to true. This overwrites the
     * static mIfSetPassword and mCaller shared with other instances.
     */
    private void initIntentParam() {
        mLoadingHint = mContainer.getIntent().getStringExtra("loading_hint");
        mIfReset = mContainer.getIntent().getStringExtra("if_reset");
        mIfSetPassword = mContainer.getIntent().getBooleanExtra("if_set_password", true);
        bindLabel = mContainer.getIntent().getStringExtra("bind_mobile_label");
        bindSmsLabel = mContainer.getIntent().getStringExtra("bind_mobile_sms_label");
        mCaller = mContainer.getIntent().getStringExtra("blank_caller");
        mIfCOrder = mContainer.getIntent().getStringExtra("if_c_order");
        mPayAmount = mContainer.getIntent().getStringExtra("create_pay_amount");
        mOrderAmount = mContainer.getIntent().getStringExtra("create_order_amount");
        mRebateAmount = mContainer.getIntent().getStringExtra("create_rebate_amount");
        mActID = mContainer.getIntent().getStringExtra("act_id");
    }

    private void registResultReceiver() {
        if (mReceiver == null) {
            try {
                // The action is the package name joined directly to "blank_is_caller", with no
                // separator. That is the address startSetMP gives the model.
                IntentFilter filter = new IntentFilter(mContainer.getPackageName()
                        + "blank_is_caller");
                mReceiver = new SetResultReceiver();
                // On Android 13 and later the receiver is registered as not exported, so only this
                // app can send it the result. The null check above makes repeated calls do
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContainer.registerReceiver(mReceiver, filter,
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContainer.registerReceiver(mReceiver, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared on failure so the field still reads as unregistered and a later call can
                // try again.
                mReceiver = null;
            }
        }
    }

    /**
     * "Y" builds the model with "blank_is_caller" as its caller, so the outcome comes back to
     * SetResultReceiver and the order can follow. "N" sends the outcome straight to the external
     * caller. mIfSetPassword then picks the online check to run.
     */
    private void startSetMP(String qcoinPay) {
        if ("Y".equals(qcoinPay)) {
            mModel = new SetMPProcessModel(mIfReset,
                    "blank_is_caller", mStartTag, qcoinPay);
        } else {
            mModel = new SetMPProcessModel(mIfReset, mCaller,
                    mStartTag, qcoinPay);
        }
        if (mIfSetPassword) {
            checkOnline();
        } else {
            checkOnline4Bind();
        }
    }

    /**
     * Called from both onReceive and onDestroy; the null check stops a second unregister.
     * mReceiver is cleared only when unregister succeeds.
     */
    private void unregistResultReceiver() {
        if (mReceiver != null) {
            try {
                mContainer.unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing in this flow depends on configuration, pause or resume, so these ActView callbacks
     * are left empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Android requires requestWindowFeature to run before setContentView. The loading text comes
     * from loading_hint, or the default is shown when that extra is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initIntentParam();
        mMainPage = new MainPage(mContainer);
        mContainer.setContentView(mMainPage.getView());
        if (!TextUtils.isEmpty(mLoadingHint)) {
            mMainPage.showLoading(mLoadingHint);
        } else {
            mMainPage.showDefaultLoading();
        }
        // The start tag is saved before any request starts, so every exit path can close the stack
        // from it.
        mStartTag = mContainer.getStartTag();
        LogUtil.verbose(TAG, "onCreate StartTag : " + mStartTag);
        mRoad = chooseRoad();
        if (mRoad == Road.set_mp) {
            startSetMP("N");
        } else if (mRoad == Road.create_order) {
            ifHasMobilePwd();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver in case the activity is destroyed before a set-password result
        // arrives.
        unregistResultReceiver();
        if (mMainPage != null) {
            mMainPage.release();
        }
    }

    @Override
    public void onFinish() {
        if (mMainPage != null) {
            mMainPage.release();
        }
        // The order is release first, then hiding the loading view if MainPage still reports it
        // showing.
        if (mMainPage != null && mMainPage.isLoadingShowing()) {
            mMainPage.hideLoading();
        }
    }

    /**
     * A first back press (repeat count 0) while loading cancels every request for this context and
     * reports a user cancel: pc code 1300, failure 1500. If a dialog is showing, back only
     * dismisses it. Back is consumed in every case, even when neither is showing, so it never
     * closes this screen by itself. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mMainPage != null && mMainPage.isLoadingShowing()) {
                mMainPage.hideLoading();
                HttpManager.cancelAll(mContainer);
                mErrorModel.errorSource = ErrorSource.PC;
                mErrorModel.pcErrorCode = Integer
                        .toString(1300);
                mErrorModel.errorMsg = ResourceStrings
                        .getString(ResourceKey.user_cancel_loading);
                handleError(false, 1500);
            } else if (mMainPage != null && mMainPage.isDialogShowing()) {
                mMainPage.dismissDialog();
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


}
