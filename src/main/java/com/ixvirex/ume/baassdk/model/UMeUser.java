package com.ixvirex.ume.baassdk.model;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.sdk.core.DroiGroup;
import com.ixvirex.sdk.core.DroiPermission;
import com.ixvirex.sdk.core.DroiUser;
import com.ixvirex.sdk.core.OAuthProvider;
import com.ixvirex.sdk.core.TaskDispatcher;
import com.ixvirex.ume.baassdk.UMeCloudCode;
import com.ixvirex.ume.baassdk.UMeSdk;
import com.ixvirex.ume.baassdk.UMeUtil;

import java.util.Date;
import java.util.HashMap;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

/**
 * User record that also carries invite, apprentice, coin and balance data; most calls require that
 * this instance passes UMeUtil.checkUserMatch before touching the server.
 */
public class UMeUser extends DroiUser {
    private static final String TAG = "UMeUser";
    public static final String UserObjectIdKey = "UserObjectId";
    public static final String MasterObjectIdKey = "MasterObjectId";

    @DroiExpose
    public Date LastLoginTime;

    @DroiExpose
    public String InviteCode;
    @DroiExpose
    public String Nickname;
    @DroiExpose
    public DroiFile Icon;
    @DroiExpose
    public String Gender;
    @DroiExpose
    public int Age;
    @DroiExpose
    public String Job;
    @DroiExpose
    public String Education;

    @DroiExpose
    public String AwakeStatus;
    @DroiExpose
    public String ActivateStatus;
    @DroiExpose
    public double Coin;
    @DroiExpose
    public double CoinFromApprentice;
    @DroiExpose
    public double Balance;
    @DroiExpose
    public double ExchangeRate;

    @DroiExpose
    public int Sign;
    
    @DroiExpose
    public int Prev_user_id;
    @DroiExpose
    public String Prev_user_token;
    @DroiExpose
    public boolean Prev_need_bm_syn;
    @DroiExpose
    public int Bm_version;

    @Override
    public DroiError save() {
        DroiError error = UMeUtil.checkCurrentUser(false);
        if (error.isOk()) {
            error = UMeUtil.checkUserMatch(this);
            if (error.isOk()) {
                DroiPermission perm = this.getPermission();
                // With no permission on the object, the default permission object is the one that
                // gets the group grants.
                if (perm == null)
                    perm = DroiPermission.getDefaultPermission();
                // As in UMeBaseObject: without the UMe groups (ACL setup failed) nothing is saved.
                if (UMeSdk.groups == null)
                    UMeSdk.initAcl();
                if (UMeSdk.groups == null)
                    return new DroiError(30012, "Setup UME default ACL fail, make sure user login");
                for (DroiGroup g: UMeSdk.groups) {
                    perm.setGroupReadPermission(g.getObjectId(), true);
                    perm.setGroupWritePermission(g.getObjectId(), true);
                }
                // The save only runs after the current-user and match checks both pass; otherwise
                // their error is returned and nothing is written.
                error = super.save();
            }            
        }
        return error;
    }

    /**
     * Login UMeUser anonymously
     * @param error a DroiError instance will be input to indicate errors during current request
     * @return login succeed, the UMeUser instance will be returned. Otherwise null will be returned
     * */
    public static UMeUser loginAnonymously(DroiError error){
        // The caller may pass null, and the result is then only known by a null return.
        if (error == null)
            error = new DroiError();
        UMeUser user = loginWithAnonymous(UMeUser.class, error);
        // null on failure, so callers never get a half-logged-in user.
        return error.isOk()? user : null;
    }
    
    /**
     * Sign up this UMeUser.
     * If the current default UMeUser has loged in, DroiError with code 30002
     * will be returned.
     * */
    @Override
    public DroiError signUp() {
        // Refuses with 30002 while any user is logged in; only then is the instance match checked
        // and the sign-up sent.
        DroiError error;
        DroiUser currentUser = DroiUser.getCurrentUser();
        if (currentUser != null && currentUser.isLoggedIn())
            error = new DroiError(30002, "User already login");
        else {
            error = UMeUtil.checkUserMatch(this);
            if (error.isOk())
                error = super.signUp();
        }
        return error;
    }

    /**
     * Sign up this UMeUser with an invite code.
     * The invite code is checked first; after a successful sign-up the apprentice relation is established.
     *
     * @param inviteCode invite code to sign up a User.
     * @return If the current default UMeUser has loged in, DroiError with code 30002
     * will be returned. An invalid invite code gives code 30006.
     * */
    public DroiError signUpWithInviteCode(String inviteCode){
        // Being logged in is checked first, so 30002 wins over any invite-code problem.
        DroiUser currentUser = DroiUser.getCurrentUser();
        DroiError error;
        if (currentUser != null && currentUser.isLoggedIn())
            error = new DroiError(30002, "User already login");
        else{
            error = UMeUtil.checkUserMatch(this);
            if(error.isOk()){
                // The code is checked before sign-up, so an invalid code (30006) or a failed check
                // never creates an account.
                boolean valid = UMeCloudCode.checkInviteCode(this, inviteCode, error);
                if(error.isOk()) {
                    if (!valid)
                        error = new DroiError(30006, "Invalid invite code");
                    else {
                        error = super.signUp();
                        if (error.isOk()){
                            // The relation is only attempted after sign-up succeeded; if it fails,
                            // the account stays signed up and this call returns the relation
                            // error.
                            error = UMeCloudCode.establishApprenticeRelation(this, inviteCode);
                            if(!error.isOk()) {
                            }
                        }
                    }
                }
            }
        }
        return error;
    }

    /**
     * Binds an invite code to the signed-in user and establishes the apprentice relation.
     *
     * @param inviteCode the invite code attribute of type String
     * @return error code will be returned
     * */
    public DroiError bindInviteCode(String inviteCode) {
        DroiError error = UMeUtil.checkCurrentUser(true);
        if (error.isOk()){
            error = UMeUtil.checkUserMatch(this);
            if (error.isOk()) {
                // Same order as signUpWithInviteCode: validate the code first, and only link the
                // relation for a valid code.
                boolean valid = UMeCloudCode.checkInviteCode(this, inviteCode, error);
                if (error.isOk()) {
                    if (!valid)
                        error = new DroiError(30006, "Invalid invite code");
                    else {
                        error = UMeCloudCode.establishApprenticeRelation(this, inviteCode);
                        if(!error.isOk()) {
                        }
                    }
                }
            }
        }
        return error;
    }

    
    
    /**
     * To get sign count.
     * @return sign count, the value of the Sign attribute of UMe user.
     * */
    public int getSign() {
        return Sign;
    }

    /**
     * To request an one-time-password for particular phone number
     * @param phone the phone number to request OTP
     * @return if successful, error's code will be DroiError.OK.
     * 
     */
    public static DroiError requestOtp(String phone) {
        DroiError otpError;
        // An empty or null phone is rejected locally with 30005 and never sent.
        if (phone == null || phone.length() == 0)
            otpError = new DroiError(30005, "Input should not be null/empty");
        else
            otpError = requestOTP(phone, OtpType.PHONE);
        return otpError;
    }

    /***
     * Non-blocking call to request otp, see requestOtp() for detailed description.
     * 
     * @param phone the phone number to request OTP
     * @param callback callback function to receive result code. Can be null if not needed
     * @return task ID of this request. null is returned when the task could not be enqueued
     */
    public String requestOtpAsync(final String phone, final DroiCallback<Boolean> callback) {
        // The UUID is the dispatcher task id, and it is returned only if the task was queued.
        final String taskId = UUID.randomUUID().toString();
        // The dispatcher of the calling thread is captured here, so the callback runs back on that
        // thread and not on the worker.
        final TaskDispatcher currentDispatcher = TaskDispatcher.currentTaskDispatcher();
        TaskDispatcher dispatcher = TaskDispatcher.getDispatcher("umesdk-worker");
        final boolean enqueued = dispatcher.enqueueTask(new Runnable() {
            @Override
            public void run() {
                final DroiError error = requestOtp(phone);
                // A null callback is allowed; the request still runs, but its result is dropped.
                if (callback != null)
                    currentDispatcher.enqueueTask(new Runnable() {
   
                        @Override
                        public void run() {
                            callback.result(error.isOk(), error);
                        }
                        
                    });
            }
            
        }, taskId);
        return enqueued ? taskId : null;
    }
    
    /**
     * Use phone number and one time password (OTP) to login UMe.
     * @param phone the phone number to login
     * @param phoneOtp the OTP
     * @param error a DroiError instance will be input to indicate errors during current request
     * @return Login succeed, the UMeUser instance will be returned. Otherwise null will be returned
     */
    public static UMeUser loginWithOtp(String phone, String phoneOtp, DroiError error) {
        if (error == null)
            error = new DroiError();
        UMeUser user = null;
        
        // The logged-in check comes before input validation, so 30002 is reported even for empty
        // input.
        DroiUser old = DroiUser.getCurrentUser(UMeUser.class);
        if (old != null && old.isLoggedIn()) {
            error.setCode(30002);
            error.setAppendedMessage("User already login");
        } else if (phone == null || phone.length() == 0 || 
                phoneOtp == null || phoneOtp.length() == 0){
            error.setCode(30005);
            error.setAppendedMessage("Input should not be null/empty");
        }
        else
            user = loginOTP(phone, OtpType.PHONE, phoneOtp, UMeUser.class, error);
        return user;
    }
    
    /***
     * Non-blocking call to login with otp, see loginWithOtp() for detailed description.
     * @param phone the phone number 
     * @param otpCode OTP sent to the above phone  
     * @param callback callback function to receive result. Can be null if not needed
     * @return task ID of this request. null is returned when the task could not be enqueued
     */
    public String loginWithOtpAsync(final String phone, final String otpCode, final DroiCallback<UMeUser> callback) {
        final String taskId = UUID.randomUUID().toString();
        // As in requestOtpAsync, the result goes back to the caller's dispatcher.
        final TaskDispatcher currentDispatcher = TaskDispatcher.currentTaskDispatcher();
        TaskDispatcher dispatcher = TaskDispatcher.getDispatcher("umesdk-worker");
        final boolean enqueued = dispatcher.enqueueTask(new Runnable() {
            @Override
            public void run() {
                // A fresh error object is made so that the callback always gets a non-null error.
                final DroiError error = new DroiError();
                final UMeUser user = loginWithOtp(phone, otpCode, error);
                if (callback != null)
                    currentDispatcher.enqueueTask(new Runnable() {
   
                        @Override
                        public void run() {
                            callback.result(user, error);
                        }
                        
                    });
            }
            
        }, taskId);
        return enqueued ? taskId : null;
    }
    
    /**
     * Login in UMeUser with QQ
     *
     * @param context
     * @param callback
     * @return If the current default UMeUser has loged in, DroiError with code 30002
     * will be returned.
     */
    public static DroiError loginWithQq(final Activity context, final DroiCallback<UMeUser> callback) {
        // QQ login only starts the OAuth flow; the real outcome arrives in the callback.
        DroiError error = null;
        UMeUser old = null;
        old = DroiUser.getCurrentUser(UMeUser.class);
        // Fails with 30002 before looking at the arguments when a user is already logged in.
        if (old != null && old.isLoggedIn())
            return new DroiError(30002, "User already login");
        if (context == null || callback == null) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            // OAuth keys are fetched once if needed; a fetch failure is returned as is and no
            // provider is created.
            if (!OAuthProvider.isOAuthKeysReady()) {
                error = OAuthProvider.fetchOAuthKeys();
                if (!error.isOk())
                    return error;
            }
            OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.QQ,
                    context.getApplicationContext());
            if (UMeSdk.getOAuthProvider() != null)
                Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
            // The provider is kept in UMeSdk so handleActivityResult can pass activity results to
            // it; it replaces any earlier provider.
            UMeSdk.setOAuthProvider(newProvider);
            boolean ans = loginOAuthAsync(context, newProvider, callback, UMeUser.class);
            // false means the flow could not start. The stored provider is cleared so later
            // activity results are not sent to it, and 30011 tells the caller to look at the
            // callback's error.
            if (ans != true) {
                Log.i(TAG, "loginQQAsync return: " + ans);
                UMeSdk.setOAuthProvider(null);
                error = new DroiError(30011,
                        "Auth fails, check the DroiError in DroiCallback first");
            } else
                error = new DroiError();
        }
        return error;
    }
    
    /**
     * Bind QQ account to current login user
     * @param context
     * @param callback
     * @return error code will be returned
     */
    public DroiError bindQq(final Activity context, final DroiCallback<Boolean> callback) {
        // Binding needs a non-null context and callback and a current user matching this instance;
        // it follows the same provider handling as loginWithQq.
        DroiError error = null;
       
        if (context == null || callback == null) {
             error = new DroiError(30005, "Input should not be null/empty");
        } else {
            error = UMeUtil.checkCurrentUser(false);
            if (error.isOk()){
                error = UMeUtil.checkUserMatch(this);
                if(error.isOk()){
                    OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.QQ,
                            context.getApplicationContext());
                    if (UMeSdk.getOAuthProvider() != null)
                        Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
                    UMeSdk.setOAuthProvider(newProvider);
                    boolean ans = bindOAuth(context, newProvider, callback);
                    if (ans != true) {
                        Log.i(TAG, "bindOAuth return: " + ans);
                        UMeSdk.setOAuthProvider(null);
                        error = new DroiError(30011,
                                "Auth fails, check the DroiError in DroiCallback first");
                    } else
                        error = new DroiError();
                }
            }
        }
        return error;
    }
    
    /**
     * Unbind current QQ account to current login user
     * 
     * @param context
     * @param callback
     * @return error code will be returned
     */
    public DroiError unbindQq(Activity context, DroiCallback<Boolean> callback) {
        // Same steps as bindQq, but removes the QQ link; the result arrives in the callback.
        DroiError error = null;
        if ((context == null) || (callback == null)) {
             error = new DroiError(30005, "Input should not be null/empty");
        } else {
            error = UMeUtil.checkCurrentUser(false);
            if (error.isOk()){
                error = UMeUtil.checkUserMatch(this);
                if(error.isOk()){
                    OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.QQ,
                            context.getApplicationContext());
                    if (UMeSdk.getOAuthProvider() != null)
                        Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
                    UMeSdk.setOAuthProvider(newProvider);
                    boolean ans = unbindOAuth(context, newProvider, callback);
                    if (ans != true) {
                        Log.i(TAG, "bindOAuth return: " + ans);
                        UMeSdk.setOAuthProvider(null);
                        error = new DroiError(30011,
                                "Auth fails, check the DroiError in DroiCallback first");
                    } else
                        error = new DroiError();
                }
            }
        }
        return error;
    }

    /**
     * Weixin version of loginWithQq: same order of checks, key fetch, provider registration and
     * 30011 on a failed start.
     */
    public static DroiError loginWithWeixin(Activity context, DroiCallback<UMeUser> callback) {
        DroiError error = null;
        UMeUser old = null;
        old = DroiUser.getCurrentUser(UMeUser.class);
        if (old != null && old.isLoggedIn())
            return new DroiError(30002, "User already login");
        if (context == null || callback == null) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            if (!OAuthProvider.isOAuthKeysReady()) {
                error = OAuthProvider.fetchOAuthKeys();
                if (!error.isOk())
                    return error;
            }
            OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.Weixin,
                    context.getApplicationContext());
            if (UMeSdk.getOAuthProvider() != null)
                Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
            UMeSdk.setOAuthProvider(newProvider);
            boolean ans = loginOAuthAsync(context, newProvider, callback, UMeUser.class);
            if (ans != true) {
                Log.i(TAG, "loginWeixinAsync return: " + ans);
                UMeSdk.setOAuthProvider(null);
                error = new DroiError(30011,
                        "Auth fails, check the DroiError in DroiCallback first");
            } else
                error = new DroiError();
        }
        return error;
    }

    /**
     * Weixin version of bindQq.
     */
    public DroiError bindWeixin(Activity context, final DroiCallback<Boolean> callback) {
        DroiError error = null;
        if ((context == null) || (callback == null)) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            error = UMeUtil.checkCurrentUser(false);
            if (error.isOk()){
                error = UMeUtil.checkUserMatch(this);
                if(error.isOk()){
                    OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.Weixin,
                        context.getApplicationContext());
                    if (UMeSdk.getOAuthProvider() != null)
                        Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
                    UMeSdk.setOAuthProvider(newProvider);
                    boolean ans = bindOAuth(context, newProvider, callback);
                    if (ans != true) {
                        Log.i(TAG, "bindOAuth return: " + ans);
                        UMeSdk.setOAuthProvider(null);
                        error = new DroiError(30011,
                                "Auth fails, check the DroiError in DroiCallback first");
                    } else
                        error = new DroiError();
                }
            }
        }
        return error;
    }

    /**
     * Weixin version of unbindQq.
     */
    public DroiError unbindWeixin(Activity context, DroiCallback<Boolean> callback) {
        DroiError error = null;
        if ((context == null) || (callback == null)) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            error = UMeUtil.checkCurrentUser(false);
            if (error.isOk()){
                error = UMeUtil.checkUserMatch(this);
                if(error.isOk()){
                    OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.Weixin,
                        context.getApplicationContext());
                    if (UMeSdk.getOAuthProvider() != null)
                        Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
                    UMeSdk.setOAuthProvider(newProvider);
                    boolean ans = unbindOAuth(context, newProvider, callback);
                    if (ans != true) {
                        Log.i(TAG, "bindOAuth return: " + ans);
                        UMeSdk.setOAuthProvider(null);
                        error = new DroiError(30011,
                                "Auth fails, check the DroiError in DroiCallback first");
                    } else
                        error = new DroiError();
                }
            }
        }
        return error;
    }

    private final static String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_APP_ID/info/advanced";

    /**
     * Sina version of loginWithQq; the provider also needs the redirect URL set before it is
     * registered.
     */
    public static DroiError loginWithSina(final Activity context, final DroiCallback<UMeUser> callback) {
        DroiError error = null;
        UMeUser old = null;
        old = DroiUser.getCurrentUser(UMeUser.class);
        if (old != null && old.isLoggedIn())
            return new DroiError(30002, "User already login");
        if (context == null || callback == null) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            if (!OAuthProvider.isOAuthKeysReady()) {
                error = OAuthProvider.fetchOAuthKeys();
                if (!error.isOk())
                    return error;
            }
            OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.Sina,
                    context.getApplicationContext());
            // The redirect URL is set before the provider is stored and the flow starts.
            newProvider.setRedirectedUrl(REDIRECT_URL);
            if (UMeSdk.getOAuthProvider() != null)
                Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
            UMeSdk.setOAuthProvider(newProvider);
            boolean ans = loginOAuthAsync(context, newProvider, callback, UMeUser.class);
            if (ans != true) {
                Log.i(TAG, "loginSinaAsync return: " + ans);
                UMeSdk.setOAuthProvider(null);
                error = new DroiError(30011,
                        "Auth fails, check the DroiError in DroiCallback first");
            } else
                error = new DroiError();
        }
        return error;
    }

    /**
     * Sina version of bindQq; the redirect URL is set before binding.
     */
    public DroiError bindSina(Activity context, final DroiCallback<Boolean> callback) {
        DroiError error = null;
        if ((context == null) || (callback == null)) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            error = UMeUtil.checkCurrentUser(false);
            if (error.isOk()){
                error = UMeUtil.checkUserMatch(this);
                if(error.isOk()){
                    OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.Sina,
                        context.getApplicationContext());
                    if (UMeSdk.getOAuthProvider() != null)
                        Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
                    newProvider.setRedirectedUrl(REDIRECT_URL);
                    UMeSdk.setOAuthProvider(newProvider);
                    boolean ans = bindOAuth(context, newProvider, callback);
                    if (ans != true) {
                        Log.i(TAG, "bindSinaOAuth return: " + ans);
                        UMeSdk.setOAuthProvider(null);
                        error = new DroiError(30011,
                                "Auth fails, check the DroiError in DroiCallback first");
                    } else
                        error = new DroiError();
                }
            }
            
        }
        return error;
    }

    /**
     * Sina version of unbindQq; the redirect URL is set before unbinding.
     */
    public DroiError unbindSina(Activity context, DroiCallback<Boolean> callback) {
        DroiError error = null;
        if ((context == null) || (callback == null)) {
            error = new DroiError(30005, "Input should not be null/empty");
        } else {
            error = UMeUtil.checkCurrentUser(false);
            if (error.isOk()){
                error = UMeUtil.checkUserMatch(this);
                if(error.isOk()){
                    OAuthProvider newProvider = OAuthProvider.createAuthProvider(OAuthProvider.AuthProvider.Sina,
                        context.getApplicationContext());
                    if (UMeSdk.getOAuthProvider() != null)
                        Log.d(TAG, "Set new provider " + newProvider.getOAuthProviderName());
                    newProvider.setRedirectedUrl(REDIRECT_URL);
                    UMeSdk.setOAuthProvider(newProvider);
                    boolean ans = unbindOAuth(context, newProvider, callback);
                    if (ans != true) {
                        Log.i(TAG, "unbindSinaOAuth return: " + ans);
                        UMeSdk.setOAuthProvider(null);
                        error = new DroiError(30011,
                                "Auth fails, check the DroiError in DroiCallback first");
                    } else
                        error = new DroiError();
                }
            }
        }
        return error;
    }
    
    /**
     * Exchanges money through cloud code and returns the cloud result string, or "failed" when it
     * is not called.
     */
    public String withdraw(int money, DroiError error) {
        String res = "failed";
        if (error == null)
            error = new DroiError();
        DroiError checkError = UMeUtil.checkCurrentUser(true);
        if (checkError.isOk()){
            checkError = UMeUtil.checkUserMatch(this);
            if(checkError.isOk()){
                // Amounts must be positive and no larger than the locally held Balance, so a stale
                // Balance can refuse or allow a request.
                if (money <= 0) {
                    checkError.setCode(30005);
                    checkError.setAppendedMessage("money should bigger than 0");
                }
                else if (this.Balance < money) {
                    checkError.setCode(30005);
                    checkError.setAppendedMessage(String.format("not enough balance %f < %d", this.Balance, money));
                }
                else {
                    // After a successful exchange the user is fetched again so that Balance and
                    // the coin fields show the server's values.
                    res = UMeCloudCode.makeExchange(this, money, checkError);
                    if (checkError.isOk())
                        if (!this.fetch().isOk()) {
                        }
                }
            }
        }
        report(checkError, error);
        return res;
    }
    
    /**
     * Return all tasks that current user receives.
     * */
    public List<UserTask> getUserTasks(int limit, int offset, DroiError error) {
        return getUserTasksByCondition(null, limit, offset, null, error); 
    }
    
    public List<UserTask> getUserTasksByCondition(DroiCondition condition, int limit, int offset, 
                                                  HashMap<String, Boolean> orderMap, DroiError error) {
        List<UserTask> results = null;
        if (error == null)
            error = new DroiError();
        // Negative offsets are treated as 0; limit is passed through unchanged.
        if (offset < 0)
            offset = 0;
        DroiError droiError = UMeUtil.checkCurrentUser(true);        
        if (droiError.isOk()){
            droiError = UMeUtil.checkUserMatch(this);
            if (droiError.isOk()){
                // The owner filter is always ANDed in, so a caller condition can narrow the
                // results but never reach other users' tasks.
                DroiCondition cond = (condition == null) ? DroiCondition.eq(UserObjectIdKey, this.getObjectId())
                                    : condition.and(DroiCondition.eq(UserObjectIdKey, this.getObjectId()));
                results = (List<UserTask>) UMeUtil.queryList(UserTask.class, cond, limit, offset, orderMap, droiError);
            }
        }
        report(droiError, error);
        return results;
           
    }
    
    /**
     * Return tasks of current user with the given event ID, finished within a day of the given date
     * @param taskId specify the event ID. It will be ignored if an empty string or null is input
     * @param dateInMs the Unix timestamp in milliseconds, truncated to day. Ignored if not positive
     * @param status true to get finished tasks only; false for no filter on the status
     * @return the tasks satisfying above conditions will be returned as List. null will be returned if error occurs
     * */
    public List<UserTask> getFinishedTasksByEvent(String taskId, long dateInMs, boolean status, int limit, int offset, DroiError error) {
        List<UserTask> results = null;
        if (error == null)
            error = new DroiError();
        if (offset < 0)
            offset = 0;
        DroiError droiError = UMeUtil.checkCurrentUser(true);        
        if (droiError.isOk()){
            droiError = UMeUtil.checkUserMatch(this);
            if (droiError.isOk()){
                DroiCondition cond = DroiCondition.eq(UserObjectIdKey, this.getObjectId());
                // A null or empty taskId adds no event filter.
                if (taskId != null && taskId.length() > 0)
                    cond = cond.and(DroiCondition.eq("MetaTask.EventId", taskId));
                // Non-positive timestamps add no date filter.
                if (dateInMs > 0) {
                    Date date = new Date();
                    date.setTime(dateInMs);
                    Date startDate = UMeUtil.truncateToDay(date);
                    if (startDate != null) {
                        long start = startDate.getTime();
                        Date min = new Date();
                        // The window is strictly between one day before and one day after the
                        // start of the given day, in 86,400,000 ms steps. For a date at noon on
                        // some day, it runs from midnight of the day before to midnight at the end
                        // of the given day, so 48 hours minus the edges.
                        min.setTime(start - 24*60*60*1000);
                        Date max = new Date();
                        max.setTime(start + 24*60*60*1000);
                        // Both bounds are exclusive, so a FinishDate exactly on midnight of the
                        // previous day is left out.
                        cond = cond.and(DroiCondition.gt("FinishDate", min).and(DroiCondition.lt("FinishDate", max)));
                    }
                }
                // false adds no Finish filter; it does not select only unfinished tasks.
                if (status)
                    cond = cond.and(DroiCondition.eq("Finish", true));
                results = (List<UserTask>) UMeUtil.queryList(UserTask.class, cond, limit, offset, null, droiError);
            }
        }
        report(droiError, error);
        return results;
    }

    /**
     * Return all activated apprentices of current user.
     * */
    public List<Apprentice> getActivatedApprentices(int limit, int offset, DroiError error) {
        DroiCondition cond = DroiCondition.eq(MasterObjectIdKey, this.getObjectId()).and(DroiCondition.eq("Status", "activated"));
        return getActivatedApprenticesByCondition(cond, limit, offset, null, error);
    }
    
    /**
     * Return list of activated apprentices of current user that satisfies the given condition.
     * */
    public List<Apprentice> getActivatedApprenticesByCondition(DroiCondition condition, Integer limit, Integer offset, HashMap<String, Boolean> orderMap, DroiError error) {
        // The owner and "activated" filters are always applied; the caller's condition is ANDed on
        // top.
        DroiCondition cond = DroiCondition.eq(MasterObjectIdKey, this.getObjectId()).and(DroiCondition.eq("Status", "activated"));
        if (condition != null)
            cond = cond.and(condition);
        List<Apprentice> results = queryActivatedApprentices(cond, limit, offset,  orderMap, error);
        return results;
    }
    
    /**
     * Return all awaken apprentices of current user.
     * */
    public List<Apprentice> getAwakenApprentices(int limit, int offset, DroiError error) {
        DroiCondition cond = DroiCondition.eq(MasterObjectIdKey, this.getObjectId()).and(DroiCondition.eq("Status", "awaken"));
        return getAwakenApprenticesByCondition(cond, limit, offset, null, error);
    }
    
    /**
     * Return list of awaken apprentices of current user that satisfies the given condition.
     * */
    public List<Apprentice> getAwakenApprenticesByCondition(DroiCondition condition, Integer limit, Integer offset, HashMap<String, Boolean> orderMap, DroiError error) {
        // The owner and "awaken" filters are always applied; the caller's condition is ANDed on
        // top.
        DroiCondition cond = DroiCondition.eq(MasterObjectIdKey, this.getObjectId()).and(DroiCondition.eq("Status", "awaken"));
        if (condition != null)
            cond = cond.and(condition);
        List<Apprentice> results = (List<Apprentice>)UMeUtil.queryList(Apprentice.class, cond, limit, offset, orderMap, error);
        return results;
    }
    
    /**
     * Runs the current-user and match checks before querying Apprentice with the given condition.
     */
    private List<Apprentice> queryActivatedApprentices(DroiCondition condition, Integer limit, Integer offset, HashMap<String, Boolean> orderMap, DroiError error) {
        List<Apprentice> results = null;
        if (error == null)
            error = new DroiError();
        // Integer offset is unboxed here, so a null offset throws.
        if (offset < 0)
            offset = 0;
        DroiError droiError = UMeUtil.checkCurrentUser(true);       
        if (droiError.isOk()) {
            droiError = UMeUtil.checkUserMatch(this);
            if(droiError.isOk()){
                results = (List<Apprentice>) UMeUtil.queryList(Apprentice.class, condition, limit, offset, orderMap, droiError);
            }
        }
        report(droiError, error);
        return results;         
    }
    
    /**
     * Query coin transactions of current user that satisfies the given condition
     * @param condition condition to query transactions. Send empty condition to get all transactions of this user
     * @param limit the maximum number of transactions returned
     * @param offset the total number of skipped records
     * @param orderMap the order of the results
     * @return the transactions satisfying the condition will be returned as list. null will be returned if error occurs
     * */
    public List<CoinTransaction> getCoinTransactions(DroiCondition condition, int limit, int offset, HashMap<String, Boolean> orderMap, DroiError error) {
        List<CoinTransaction> results = null;
        DroiError droiError;
        if (error == null)
            error = new DroiError();
        if (offset < 0)
            offset = 0;
        droiError = UMeUtil.checkCurrentUser(true);        
        if (droiError.isOk()){
            droiError = UMeUtil.checkUserMatch(this);
            if(droiError.isOk()){                             
                DroiCondition cond;           
                // Results are limited to this user's rows whatever condition is passed; a null
                // condition returns all of this user's transactions.
                cond = DroiCondition.eq(UserObjectIdKey, this.getObjectId());
                if (condition != null)
                    cond = cond.and(condition);
                results = (List<CoinTransaction>)UMeUtil.queryList(CoinTransaction.class, cond, limit, offset, orderMap, droiError);
            }
        }
        report(droiError, error);
        return results;          
    }
    
    /**
     * Query money transactions of current user that satisfies the given condition
     * @param condition condition to query transactions. Send empty condition to get all transactions of this user
     * @param limit the maximum number of transactions returned
     * @param offset the total number of skipped records
     * @param orderMap the order of the results
     * @return the transactions satisfying the condition will be returned as list. null will be returned if error occurs
     * */
    public List<MoneyTransaction> getMoneyTransactions(DroiCondition condition, int limit, int offset, HashMap<String, Boolean> orderMap, DroiError error) {
        List<MoneyTransaction> results = null;
        if (error == null)
            error = new DroiError();
        if (offset < 0)
            offset = 0;
        DroiError droiError = UMeUtil.checkCurrentUser(true);        
        if (droiError.isOk()){
            droiError = UMeUtil.checkUserMatch(this);
            if(droiError.isOk()){
                Log.d(TAG, "User:" + this.getObjectId());
                // "UserObjectId" has the same value as UserObjectIdKey, so this filters the same
                // way as the other queries.
                DroiCondition cond = DroiCondition.eq("UserObjectId", this.getObjectId());
                if (condition != null)
                    cond = cond.and(condition);
                results = (List<MoneyTransaction>)UMeUtil.queryList(MoneyTransaction.class, cond, limit, offset, orderMap, droiError);
            }
        }
        report(droiError, error);
        return results;          
    }

    /**
     * Return all notifications of current user.
     * <code>null</code> will be returned if error occurs
     * @return all notifications of current user.
     * */
    public List<Notification> getNotifications(int limit, int offset, DroiError error) {
        // Notifications are filtered by owner only; queryNotifications itself adds no owner
        // filter, so other callers must add it.
        DroiCondition cond = DroiCondition.eq(UserObjectIdKey, this.getObjectId());
        return queryNotifications(cond, limit, offset, null, error);
    }
    
    /**
     * Return notifications specified by given condition.
     * */
    public List<Notification> queryNotifications(DroiCondition condition, Integer limit, Integer offset, HashMap<String, Boolean> orderMap, DroiError error) {
        List<Notification> results = null;
        if (error == null)
            error = new DroiError();
        // Integer offset is unboxed here, so a null offset throws.
        if (offset < 0)
            offset = 0;
        DroiError droiError = UMeUtil.checkCurrentUser(true);       
        if (droiError.isOk()) {
            droiError = UMeUtil.checkUserMatch(this);
            if (droiError.isOk()) {
                results = (List<Notification>)UMeUtil.queryList(Notification.class, condition, limit, offset, orderMap, droiError);
            }
        }
        report(droiError, error);
        return results; 
    }

    // The queries above (and the model lists beside this class) check into a local error; this
    // copies it into the caller's holder, which would otherwise stay OK when they fail.
    static void report(DroiError from, DroiError to) {
        to.setCode(from.getCode());
        to.setAppendedMessage(from.getAppendedMessage());
    }

    // Letters and digits for invite codes; I and O are left out.
    private static final Character[] INVITE_CODE_CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y',
            'Z', '0','1','2','3','4','5','6','7','8','9'};
    /**
     * Builds a 7-character code from the 34 symbols above, so there are 34^7 = 52,523,350,144
     * possible codes.
     */
    private static String generateInviteCode() {
        // use a cryptographically strong random source
        SecureRandom generator = new SecureRandom();
        String inviteCode = "";
        final int LENGTH = 7;
        for (int i = 0; i < LENGTH; ++i)
            inviteCode += INVITE_CODE_CHARS[generator.nextInt(INVITE_CODE_CHARS.length)].toString();
        return inviteCode;
    }
    
    /**
     * Every newly constructed instance gets a fresh random invite code.
     */
    public UMeUser() {
        this.InviteCode = generateInviteCode();
    }    
    
    /**
     * The callback function for the OAuth provider.
     * <p>Applications call this function in {@code onActivityResult}
     * for the callback of UMe can work with third-party OAuth services.
     *
     * @param requestCode: the request code returned by {@code onActivityResult}
     * @param resultCode:  the result code returned by {@code onActivityResult}
     * @param data:        the data returned by {@code onActivityResult}
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the activity result to the provider registered by the last QQ, Weixin or Sina
        // call; with none registered it only logs.
        OAuthProvider provider = UMeSdk.getOAuthProvider();
        if (provider != null) {
            Log.i(TAG, String.format("handleActivityResult(), provider:%s", provider.toString()));
            provider.handleActivityResult(requestCode, resultCode, data);
        } else
            Log.e(TAG, "handlerOAuthActivityResult(): Core.authProvider not exist");
    }
    
    /**
     * Get the coin count of current user by calling cloud code.
     * @param error a DroiError instance will be input to indicate errors during current request
     * @return number of coins will be returned. If there occurs error, <code>-1</code> will be returned. Use DroiError to verify
     * 
     * */    
    public int fetchCoinCount(DroiError error) {
        // -1 means failure; error must not be null, because check failures are copied into it.
        int coin = -1;       
        DroiError localError = UMeUtil.checkCurrentUser(true);
        if (!localError.isOk()){
            error.setCode(localError.getCode());
            error.setAppendedMessage(localError.getAppendedMessage());
        } else {
            localError = UMeUtil.checkUserMatch(this);
            if (!localError.isOk()) {
                error.setCode(localError.getCode());
                error.setAppendedMessage(localError.getAppendedMessage());
            } else { 
                // The coin count comes from cloud code using this user's session token.
                String session = this.getSessionToken();
                coin = UMeCloudCode.checkLogin(session, error);
            }
        }
        return coin;    
    }
       
    /**
     * To unbind the session token of the UMeUser by calling cloud code.
     * If success, default <code>DroiError</code> will be returned. Otherwise DroidError containing
     * specific error will be returned.
     * */
    public DroiError unbindSession(){
        // Only after the current-user and match checks pass is the session token logged out
        // through cloud code.
        DroiError error = UMeUtil.checkCurrentUser(true);
        if (error.isOk()){
            error = UMeUtil.checkUserMatch(this);
            if(error.isOk()){
                error = UMeCloudCode.logoutRemote(this.getSessionToken());
            }
        }
        return error;
    }
     
}
