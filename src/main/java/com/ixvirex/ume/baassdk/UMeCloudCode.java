/*
 * Wraps the backend's REST cloud functions for invite codes, apprentice relations, exchanges, task
 * completion, login checks and remote logout. Each call builds a small DroiExpose request object
 * and sends it by POST through DroiCloud.callRestApi, together with the shared API key and a
 * session token. The reply is read back as a Response or a CheckLoginResponse. Transport errors
 * land in the DroiError given to callRestApi; when that stays OK, a null body becomes
 * CODE_NO_RESPONSE, and otherwise the server's Code and Message are copied in. setApiKey must run
 * first, since every call reads apiKey.
 */
package com.ixvirex.ume.baassdk;

import android.text.TextUtils;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiUser;

public class UMeCloudCode {

    private static final String CHECK_INVITE_CODE_PATH = "/api/v2/user/check_invite_code";
    private static final String ESTABLISH_APPRENTICE_PATH = "/api/v2/user/establish_apprentice_relation";
    private static final String MAKE_EXCHANGE_PATH = "/api/v2/user/make_exchange";
    private static final String COMPLETE_TASK_PATH = "/api/v2/task/complete";
    private static final String CHECK_LOGIN_PATH = "/api/v2/user/check_login";
    private static final String LOGOUT_REMOTE_PATH = "/api/v2/user/logout_remote";
    /**
     * Shared by every call; it stays null until setApiKey succeeds.
     */
    private static String apiKey;

    /**
     * Request body for the invite code check; the DroiExpose field is what callRestApi serializes.
     */
    public static class CheckInviteCodeRequest extends DroiObject {

        @DroiExpose
        public String InviteCode;
    }

    public static class EstablishApprenticeRelationRequest extends DroiObject {

        @DroiExpose
        public String ObjectId;

        @DroiExpose
        public String InviteCode;
    }

    public static class MakeExchangeRequest extends DroiObject {

        @DroiExpose
        public String ObjectId;

        @DroiExpose
        public int Money;
    }

    public static class CompleteTaskRequest extends DroiObject {

        @DroiExpose
        public String UserTaskID;

        @DroiExpose
        public String TaskID;
    }

    /**
     * Inside this class the name Response resolves to this nested type, not the package-level
     * Response. Code 0 means success; Code is a float and is cast to int before it goes into a
     * DroiError.
     */
    public static class Response extends DroiObject {

        @DroiExpose
        public float Code;

        @DroiExpose
        public float Count;

        @DroiExpose
        public String Message;
    }

    /**
     * Reply of the login check; checkLogin returns Result when Code is 0.
     */
    public static class CheckLoginResponse extends DroiObject {

        @DroiExpose
        public float Code;

        @DroiExpose
        public float Result;

        @DroiExpose
        public String Message;
    }

    public static void setApiKey(String key) {
        // Rejects null, empty and whitespace-only keys such as "  " by trimming first. The stored
        // key keeps its original spaces.
        if (key == null || TextUtils.isEmpty(key.trim())) {
            throw new RuntimeException("Invalid cloud code apikey: null, empty or space only.");
        }
        apiKey = key;
    }

    public static boolean checkInviteCode(DroiUser user, String inviteCode, DroiError droiError) {
        boolean result = false;

        // A caller may pass null, but then it never sees the error details, because only this
        // local object is filled.
        if (droiError == null) {
            droiError = new DroiError();
        }

        // Without a user, the call goes out with an empty session token.
        String sessionToken = "";
        if (user != null) {
            sessionToken = user.getSessionToken();
        }

        CheckInviteCodeRequest request = new CheckInviteCodeRequest();
        request.InviteCode = inviteCode;

        Response response = DroiCloud.callRestApi(apiKey, CHECK_INVITE_CODE_PATH, DroiCloud.Method.POST, request, Response.class, sessionToken, droiError);

        // Server-level results are inspected only when the transport reported no error; otherwise
        // the DroiError from callRestApi is left as is and false is returned.
        if (droiError.isOk()) {
            if (response == null) {
                droiError.setCode(ErrorCodes.CODE_NO_RESPONSE);
                droiError.setAppendedMessage(ErrorCodes.MSG_NO_RESPONSE);
            } else if (response.Code == 0) {
                result = true;
            } else {
                // For example, a server Code of 30010.0 is cast to 30010 and stored with the
                // server's message.
                droiError.setCode((int) response.Code);
                droiError.setAppendedMessage(response.Message);
            }
        }

        return result;
    }

    /**
     * Unlike checkInviteCode, user must not be null here: its object id and session token are read
     * directly.
     */
    public static DroiError establishApprenticeRelation(DroiUser user, String inviteCode) {
        DroiError droiError = new DroiError();

        EstablishApprenticeRelationRequest request = new EstablishApprenticeRelationRequest();
        request.ObjectId = user.getObjectId();
        request.InviteCode = inviteCode;

        Response response = DroiCloud.callRestApi(apiKey, ESTABLISH_APPRENTICE_PATH, DroiCloud.Method.POST, request, Response.class, user.getSessionToken(),
                droiError);

        if (droiError.isOk()) {
            if (response == null) {
                droiError.setCode(ErrorCodes.CODE_NO_RESPONSE);
                droiError.setAppendedMessage(ErrorCodes.MSG_NO_RESPONSE);
            } else {
                // Code is copied even when it is 0, so a success leaves code 0 (the same value as
                // CODE_OK) with the server's message appended.
                droiError.setCode((int) response.Code);
                droiError.setAppendedMessage(response.Message);
            }
        }

        return droiError;
    }

    /**
     * droiError is used without a null check, so callers must supply one.
     */
    public static String makeExchange(DroiUser droiUser, int money, DroiError droiError) {
        // Returned unchanged on a transport failure or a null response. Otherwise the server's
        // Message replaces it, whether or not Code signals success.
        String result = "make exchange failed";

        MakeExchangeRequest request = new MakeExchangeRequest();
        request.ObjectId = droiUser.getObjectId();
        request.Money = money;

        Response response = DroiCloud.callRestApi(apiKey, MAKE_EXCHANGE_PATH, DroiCloud.Method.POST, request, Response.class, droiUser.getSessionToken(), droiError);

        if (droiError.isOk()) {
            if (response == null) {
                droiError.setCode(ErrorCodes.CODE_NO_RESPONSE);
                droiError.setAppendedMessage(ErrorCodes.MSG_NO_RESPONSE);
            } else {
                droiError.setCode((int) response.Code);
                droiError.setAppendedMessage(response.Message);
                result = response.Message;
            }
        }

        return result;
    }

    /**
     * The user supplies only the session token; the task is identified by the two ids.
     */
    public static DroiError completeTask(DroiUser user, String userTaskID, String taskID) {
        DroiError droiError = new DroiError();


        CompleteTaskRequest request = new CompleteTaskRequest();
        request.UserTaskID = userTaskID;
        request.TaskID = taskID;

        Response response = DroiCloud.callRestApi(apiKey, COMPLETE_TASK_PATH, DroiCloud.Method.POST, request, Response.class, user.getSessionToken(), droiError);

        if (droiError.isOk()) {
            if (response == null) {
                droiError.setCode(ErrorCodes.CODE_NO_RESPONSE);
                droiError.setAppendedMessage(ErrorCodes.MSG_NO_RESPONSE);
            } else {
                droiError.setCode((int) response.Code);
                droiError.setAppendedMessage(response.Message);
            }
        }

        return droiError;
    }

    public static int checkLogin(String sessionToken, DroiError droiError) {
        // -1 marks failure: not logged in, a transport error, no body, or a non-zero server Code.
        int result = -1;

        if (droiError == null) {
            droiError = new DroiError();
        }

        DroiUser droiUser = DroiUser.getCurrentUser();
        // Checked locally first, so no request goes out without a logged-in current user. The
        // token sent is the argument, not the current user's token.
        if (droiUser == null || !droiUser.isLoggedIn()) {
            droiError.setCode(ErrorCodes.CODE_NOT_LOGGED_IN);
            droiError.setAppendedMessage(ErrorCodes.MSG_NOT_LOGGED_IN);
        } else {
            // Sent with no body; only the session token goes with the request.
            CheckLoginResponse r = DroiCloud.callRestApi(apiKey, CHECK_LOGIN_PATH, DroiCloud.Method.POST, null, CheckLoginResponse.class, sessionToken, droiError);
            if (droiError.isOk()) {
                if (r == null) {
                    droiError.setCode(ErrorCodes.CODE_NO_RESPONSE);
                    droiError.setAppendedMessage(ErrorCodes.MSG_NO_RESPONSE);
                } else if (r.Code == 0) {
                    // Result is a float; for example, 2.0 is returned as 2.
                    result = (int) r.Result;
                } else {
                    droiError.setCode((int) r.Code);
                    droiError.setAppendedMessage(r.Message);
                }
            }
        }

        return result;
    }

    public static DroiError logoutRemote(String session) {
        DroiError droiError;

        DroiUser droiUser = DroiUser.getCurrentUser();
        if (droiUser == null || !droiUser.isLoggedIn()) {
            droiError = new DroiError(ErrorCodes.CODE_NOT_LOGGED_IN, ErrorCodes.MSG_NOT_LOGGED_IN);
        } else {
            droiError = new DroiError();
            Response r = DroiCloud.callRestApi(apiKey, LOGOUT_REMOTE_PATH, DroiCloud.Method.POST, null, Response.class, session, droiError);
            // If the body is null and there is no transport error, the freshly created DroiError
            // is returned unchanged.
            if (droiError.isOk() && r != null) {
                if (r.Code == 0) {
                    // On success the message holds Count printed with no decimals, so 3.0 becomes
                    // "3", and callers read the count from the message text.
                    droiError = new DroiError((int) r.Code, String.format("%.0f", r.Count));
                } else {
                    droiError = new DroiError((int) r.Code, r.Message);
                }
            }
        }

        return droiError;
    }
}
