/*
 * Wraps the Facebook SDK behind one shared instance that logs the user in, fetches their id and
 * name, and then either reports to a login callback or opens a share-link or game-request dialog.
 * login, request and feed each store their callback and data, set pendingAction and call getToken.
 * A usable cached token goes straight to a Graph "me" request; otherwise a publish-permission
 * login runs, and its callback resumes the same chain. handleUserInfoByPendingAction then acts on
 * pendingAction, the state that ties these asynchronous steps together. init must run first, and
 * the host activity must forward onActivityResult, onResume, onPause and the save and restore
 * calls.
 */
package com.rensara.sdk.third.fbv4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.rensara.utils.UiUtil;
import com.rensara.utils.LogUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fb {
    private static final String TAG = "Fb";
    /**
     * Key under which pendingAction's name is stored in the saved-instance Bundle, so that
     * onCreate can read it back.
     */
    private final  String PENDING_ACTION_BUNDLE_KEY = "com.rensara.sdk.third.fb.any:PendingAction";

    /**
     * Holds the single instance that getInstance creates on first use.
     */
    private static Fb mFb;

    /**
     * Non-null only after a Graph "me" request returned a user; each step treats null as failure.
     * The id and name themselves live in FbUserInfo's static fields.
     */
    public FbUserInfo mLastUser;

    /**
     * Each callback holds the latest caller's listener, so a second call made before the first
     * finishes replaces the earlier listener.
     */
    private LoginCallback mLoginCallback;
    private InviteCallback mInviteCallback;
    private FeedCallback mFeedCallback;
    /**
     * Keys read by the feed step: Title, Desc, Url and the optional ImageUrl.
     */
    private Map<String, String> mFeedInfo;
    /**
     * Keys read by the request step: Message, ToIds, ActionType and ObjectId.
     */
    private Map<String,String> mRequestInfo;
    /**
     * When false, a loading indicator shows during the Graph request. Only login sets it, so
     * request and feed reuse whatever the last login chose.
     */
    private boolean mLoginSilent = true;

    private Activity mActivity;
    /**
     * Single CallbackManager shared by the login, share and game-request callbacks; their results
     * arrive only when onActivityResult passes them to it.
     */
    private CallbackManager callbackManager;

    /**
     * Records which operation the token and user-info steps should complete once the asynchronous
     * work returns.
     */
    private enum PendingAction{
        NONE,LOGIN,REQUEST,FEED,POST_STATUS_UPDATE,POST_PHOTO;
    };
    /**
     * Starts as NONE. With a null token and NONE, getUserInfoByToken still reports -1 to the login
     * callback through notifyResult.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    private ShareDialog shareDialog;
    GameRequestDialog requestDialog ;
    /**
     * Feed results use 0 for success, -1 for error and -2 for cancel; the same codes also come
     * from getUserInfoByToken and handleUserInfoByPendingAction on failure.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            LogUtils.d("HelloFacebook", "Canceled");
            if (mFeedCallback != null) mFeedCallback.onFeedResult(-2);
        }

        @Override
        public void onError(FacebookException error) {
            if (mFeedCallback != null) mFeedCallback.onFeedResult(-1);
            LogUtils.d("HelloFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            LogUtils.d("HelloFacebook", "Success!");
            if (mFeedCallback != null) mFeedCallback.onFeedResult(0);
        }
    };


    /**
     * Creates the instance lazily on the first call and returns that same object afterward.
     */
    public static Fb getInstance(){
        if( mFb == null )
        {
            mFb = new Fb();
        }
        return mFb;
    }

    /**
     * Must run before any other method, because it sets the activity the dialogs are bound to and
     * creates the callback manager that onActivityResult feeds.
     */
    public void  init(Activity activity){
        mActivity = activity;
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtils.d(TAG,"onSuccess token:"+loginResult.getAccessToken());
                        // Stores the fresh token so that getUserInfoByToken runs its Graph request
                        // with it.
                        mToken = loginResult.getAccessToken();
                        getUserInfoByToken();
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d(TAG,"onCancel");
                        // Cancel leaves mToken as getToken last read it. A cached but expired or
                        // under-permitted token therefore still goes on to the Graph request,
                        // while a null one reports failure.
                        getUserInfoByToken();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtils.d(TAG,"onError:" + exception.getLocalizedMessage());
                        // Cleared so that getUserInfoByToken reports failure to whichever
                        // operation is pending.
                        mToken = null;
                        getUserInfoByToken();
                    }
                });

        // Both dialogs stay bound to the activity passed to init; setActivity does not rebuild
        // them.
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, shareCallback);

        requestDialog = new GameRequestDialog(mActivity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                LogUtils.d(TAG,"req result ok " );
                // Success passes the recipient count, for example 3 for three friends, which keeps
                // it apart from the negative error and cancel codes.
                if( mInviteCallback != null) mInviteCallback.onInviteResut(result.getRequestRecipients().size());
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG,"req result cancel");
                if( mInviteCallback != null) mInviteCallback.onInviteResut(-2);
            }

            @Override
            public void onError(FacebookException error) {
                if (error != null) {
                    Toast.makeText(mActivity, "Request error:"+ error.toString(), Toast.LENGTH_SHORT).show();
                }
                if( mInviteCallback != null) mInviteCallback.onInviteResut(-1);
                LogUtils.d(TAG,"req result failed " + error.toString());
            }
        });

    }

    /**
     * Replaces only the activity used for UI-thread posts, login, the loading indicator, app
     * events and purchase logging.
     */
    public void setActivity(Activity activity){
        mActivity = activity;
    }
    /**
     * Restores the pending action written by onSaveInstanceState, so a login result arriving later
     * still finishes the operation that was in flight.
     */
    public void onCreate(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }
    }
    public void login(boolean silent,LoginCallback callback){
        LogUtils.d(TAG,"login");
        mLoginSilent = silent;
        mLoginCallback = callback;
        pendingAction = PendingAction.LOGIN;
        getToken();
    }
    AccessToken mToken ;

    /**
     * For LOGIN, any unexpired cached token is enough. REQUEST and FEED also need publish_actions
     * on the current token, so a token from a login without that permission goes through
     * logInWithPublishPermissions instead, and its outcome comes back through the callback
     * registered in init.
     */
    private void getToken(){
        LogUtils.d(TAG,"1. getToken");
        mToken = AccessToken.getCurrentAccessToken();

        if( mToken != null && !mToken.isExpired() &&
                (pendingAction == PendingAction.LOGIN || hasPublishPermission()))
        {
            LogUtils.d(TAG,"1. getToken cached");
            getUserInfoByToken();
        }
        else
        {
            // Posted to the UI thread because login, unlike request and feed, does not post itself
            // there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG,"1. getToken by logInWithPublishPermissions");
                    LoginManager.getInstance()
                            .logInWithPublishPermissions(mActivity,
                                    Arrays.asList("publish_actions"));
                }
            });
        }
    }
    /**
     * With no token, reports -1 to whichever callback the pending action uses. Otherwise it runs
     * an asynchronous Graph "me" request and hands the result to handleUserInfoByPendingAction.
     */
    private void getUserInfoByToken(){
        LogUtils.d(TAG,"2. getUserInfoByToken");
        if( mToken == null ) {
            mLastUser = null;
            // In FEED mode both the feed and invite callbacks receive -1, since either may be
            // waiting. REQUEST tells its invite callback; LOGIN goes through notifyResult.
            if( pendingAction == PendingAction.FEED)
            {
                if( mFeedCallback != null ) mFeedCallback.onFeedResult(-1);
                if( mInviteCallback != null ) mInviteCallback.onInviteResut(-1);
            }
            else if( pendingAction == PendingAction.REQUEST)
            {
                if( mInviteCallback != null ) mInviteCallback.onInviteResut(-1);
            }
            else
            {
                notifyResult(null, -1);
            }
            LogUtils.d(TAG,"2. getUserInfoByToken null");
        }else
        {
            // The indicator shows only for non-silent logins, but the completion handler below
            // dismisses it in every case.
            if( !mLoginSilent ) UiUtil.showLoading(mActivity, "Loading");
            LogUtils.d(TAG,"2. getUserInfoByToken requestme");
            GraphRequest request = GraphRequest.newMeRequest(
                    mToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject user,
                                GraphResponse response) {
                            LogUtils.d(TAG,"2. getUserInfoByToken requestme ok");
                            UiUtil.dissmissLoading(mActivity);
                            // Reset before parsing, so a response without a user object leaves
                            // mLastUser null and the next step reports failure.
                            mLastUser = null;
                            if( user != null )
                            {
                                LogUtils.d(TAG,"got user info:"+user.toString());
                                mLastUser = new FbUserInfo();
                                // Uid and Name are static, so these writes replace the values seen
                                // through every FbUserInfo instance.
                                FbUserInfo.Uid = user.optString("id");
                                FbUserInfo.Name = user.optString("name");
                            }
                            handleUserInfoByPendingAction();
                        }
                    });
            request.executeAsync();
        }
    }
    /**
     * Finishes the pending operation. LOGIN reports 0 or -1; FEED and REQUEST open their dialog
     * only when a user was fetched and their data is present, and otherwise report -1.
     */
    private void handleUserInfoByPendingAction(){
        LogUtils.d(TAG,"3. handleUserInfoByPendingAction");
        if( pendingAction == PendingAction.LOGIN)
        {
            notifyResult(mLastUser,mLastUser != null?0:-1);
        }
        else if( pendingAction == PendingAction.FEED)
        {
            // Checked before the condition so that the failure log can include whether the dialog
            // could be shown.
            boolean canPresent = ShareDialog.canShow(ShareLinkContent.class);
            if( mLastUser != null && mFeedInfo != null && canPresent )
            {
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    LogUtils.d(TAG,"feed can show now");
                    String imgUrl = mFeedInfo.get("ImageUrl");
                    final ShareLinkContent.Builder cb = new ShareLinkContent.Builder()
                            .setContentTitle(mFeedInfo.get("Title"))
                            .setContentDescription(mFeedInfo.get("Desc"))
                            .setContentUrl(Uri.parse(mFeedInfo.get("Url")));
                    // Only ImageUrl is optional; Title, Desc and Url are passed to the builder as
                    // given.
                    if( imgUrl != null )
                        cb.setImageUrl(Uri.parse(imgUrl));
                    LogUtils.d(TAG," Title="+mFeedInfo.get("Title"));
                    LogUtils.d(TAG," Desc="+mFeedInfo.get("Desc"));
                    LogUtils.d(TAG," Url="+mFeedInfo.get("Url"));
                    LogUtils.d(TAG," ImageUrl="+mFeedInfo.get("ImageUrl"));

                    // The dialog is shown on the UI thread, and its outcome arrives later through
                    // shareCallback.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareDialog.show(cb.build());
                        }
                    });

                }
            }
            else
            {
                if( mFeedCallback != null ) mFeedCallback.onFeedResult(-1);
                LogUtils.d(TAG,"feed failed. "+ mLastUser+"/"+mFeedInfo+"/"+canPresent);
            }

        }else if( pendingAction == PendingAction.REQUEST )
        {
            if( mLastUser != null && mRequestInfo != null)
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG,"request dialog now");
                        // request only fills Message, so on that path toIds, actionType and objId
                        // are null and the type becomes TURN.
                        String toIds = mRequestInfo.get("ToIds");
                        String actionType = mRequestInfo.get("ActionType");
                        String objId = mRequestInfo.get("ObjectId");

                        GameRequestContent.Builder cb = new GameRequestContent.Builder();
                        if( toIds != null )
                        {
                            cb.setTo(toIds);
                        }
                        // Maps "askfor" to ASKFOR and "send" to SEND. Any other non-null string
                        // leaves the type unset, and null selects TURN.
                        if( actionType != null )
                        {
                            if( actionType.contentEquals("askfor")) cb.setActionType(GameRequestContent.ActionType.ASKFOR);
                            else if( actionType.contentEquals("send")) cb.setActionType(GameRequestContent.ActionType.SEND);
                        }
                        else
                        {
                            cb.setActionType(GameRequestContent.ActionType.TURN);
                        }
                        if( objId != null )
                        {
                            cb.setObjectId(objId);
                        }
                        cb.setMessage(mRequestInfo.get("Message"));
                        requestDialog.show(cb.build());
                    }
                });
            }else
            {
                LogUtils.d(TAG,"request failed");
                if( mInviteCallback != null ) mInviteCallback.onInviteResut(-1);
            }

        }
    }
    /**
     * Clears the SDK login only; mLastUser and FbUserInfo's static id and name keep their last
     * values.
     */
    public void logout(){
        LogUtils.d(TAG,"logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * The callback is stored at once, but the data and pendingAction are set only when the posted
     * task runs, right before getToken.
     */
    public void request(final String message, InviteCallback callback){
        LogUtils.d(TAG,"message="+message);
        mInviteCallback = callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequestInfo = new HashMap<String,String>();
                mRequestInfo.put("Message", message);
                pendingAction = PendingAction.REQUEST;

                getToken();
            }
        });
    }

    /**
     * The caller's map is kept by reference, so changes made to it before the share dialog is
     * built are used.
     */
    public void feed(final Map<String, String> info, FeedCallback callback){
        mFeedCallback = callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFeedInfo = info;
                pendingAction = PendingAction.FEED;
                getToken();
            }
        });
    }

    /**
     * Takes no callback and does nothing when AppInviteDialog cannot be shown.
     */
    public void invite(final String appLinkUrl, final String previewImageUrl){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();
                    AppInviteDialog.show(mActivity, content);
                }
            }
        });
    }
    /**
     * BigDecimal.valueOf goes through Double.toString, so 1.99 is logged as 1.99.
     * Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217 code
     * such as "USD".
     */
    public void logPurchase( double money,String curr){
        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        logger.logPurchase(BigDecimal.valueOf(money), Currency.getInstance(curr));
    }
    /**
     * Paired with onPause so that app events count the activity's active time.
     */
    public void onResume(){
        AppEventsLogger.activateApp(mActivity);
    }
    public void onPause(){
        AppEventsLogger.deactivateApp(mActivity);
    }
    public void onDestroy(){

    }
    /**
     * Without this forwarding, the login, share and game-request callbacks never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        LogUtils.d(TAG,"onActivityResult");
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Saves the pending action by name so that onCreate can rebuild it with valueOf.
     */
    public void onSaveInstanceState(Bundle outState){
        LogUtils.d(TAG,"onSaveInstanceState");
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }
    /**
     * A null user (failed or cancelled login) always reaches the login callback as -1. A
     * non-null user is passed with the code unchanged.
     */
    private void  notifyResult(FbUserInfo user, int code){
        LogUtils.d(TAG,"notifyResult:"+code+" user:"+user);
        // Overwrites mLastUser so later reads match what the callback received.
        mLastUser = user;
        if( user == null )
        {
            if (mLoginCallback != null) {
                LogUtils.d(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.onLoginResult(user, -1);
            }
        } else
        {
            LogUtils.d(TAG,"Goet user.code:"+code);
            LogUtils.d(TAG,"Goet user.name:"+FbUserInfo.Name);
            LogUtils.d(TAG,"Goet user.id:"+FbUserInfo.Uid);
            if (mLoginCallback != null) {
                LogUtils.d(TAG, "Notify OnLoginCallback.onLoginResult");
                mLoginCallback.onLoginResult(user, code);
            }
        }
    }
    /**
     * Its fields and getId are static, so all instances share the most recently fetched id and
     * name; a non-null instance only signals that a fetch succeeded.
     */
    public static class FbUserInfo{
        public static String Uid;
        public static String Name;
        public static String getId(){return Uid;}
    }
    public interface LoginCallback{
        void onLoginResult(FbUserInfo user,int code);
    }
    /**
     * Receives a recipient count on success, -1 on error and -2 on cancel.
     */
    public interface InviteCallback{
        void onInviteResut(int code);
    }
    public interface FeedCallback{
        void onFeedResult(int code);
    }

    /**
     * Reads the SDK's current token rather than mToken; when called from getToken they are the
     * same object, since mToken was just loaded from it.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }
}
