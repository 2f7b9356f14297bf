/*
 * Static helpers that let a web-based screen work with the logged-in user. They read the object id
 * and session token, and they can log the user out or open the login screen. They also save one
 * profile field and build a QR code bitmap. Another helper reads a coin-to-money transaction since
 * yesterday's UTC midnight and returns it as JSON. The two static fields are refreshed on every
 * getter call, so they only hold the latest result.
 */
package com.braranor.selfspread.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.DroiCondition;
import com.ixvirex.ume.baassdk.model.CoinTransaction;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.log.Logger;
import com.braranor.selfspread.BaseWebViewActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class UserHelper {
    private static String sessionToken = "";
    private static String userObjectId = "";

    /**
     * Builds a fixed two-key JSON object with the values "test" and "token".
     */
    static String buildTestPayload() {
        JSONObject params = new JSONObject();
        try {
            params.put("object", "test");
            params.put("token", "token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();

    }

    /**
     * The last known id is cached while a user is logged in and cleared once no user is logged
     * in.
     */
    static String getUserObjectId() {
        // Checks both for a user object and for a logged-in session, so a stored but logged-out
        // user also yields an empty string.
        UMeUser umeUser = UMeUser.getCurrentUser(UMeUser.class);
        if (umeUser != null && umeUser.isLoggedIn()) {
            userObjectId = umeUser.getObjectId();
        } else {
            userObjectId = "";
        }
        return userObjectId;
    }

    /**
     * Like the object id, the cached token is cleared after logout; an empty value is returned
     * whenever no user is logged in.
     */
    static String getSessionToken() {
        UMeUser umeUser = UMeUser.getCurrentUser(UMeUser.class);
        if (umeUser != null && umeUser.isLoggedIn()) {
            sessionToken = umeUser.getSessionToken();
        } else {
            sessionToken = "";
        }
        return sessionToken;
    }

    /**
     * Returns a square width by width bitmap, or null when encoding throws WriterException.
     */
    static Bitmap createQrCode(String text, int width) {
        // 生成 BitMatrix
        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
       Bitmap bitmap=null;
        com.google.zxing.common.BitMatrix bitMatrix = null;
        try {
            bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, width);

            bitmap  = Bitmap.createBitmap(width,width, Bitmap.Config.RGB_565);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < width; j++) {
                    // Set modules become opaque black and the rest opaque white. With RGB_565
                    // there is no alpha channel, so the image is fully opaque; a width of 300
                    // means 90,000 setPixel calls.
                    bitmap.setPixel(i,j,bitMatrix.get(i,j)?0xFF000000: 0xFFFFFFFF);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return  bitmap;

    }


    /**
     * Logging out only happens when a logged-in user exists; otherwise the call does nothing.
     */
    static void logoutUser() {
        UMeUser umeUser = UMeUser.getCurrentUser(UMeUser.class);
        if (umeUser != null && umeUser.isLoggedIn()) {
            umeUser.logout();
        }
    }

    /**
     * Starts the login screen by its action string, with NEW_TASK so that a non-activity context
     * can launch it.
     */
    static void startLoginActivity(Context context) {
        Intent intent = new Intent("com.braranor.liaoduo.login");
        intent.putExtra("INTENT_FROM", -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows loading, applies one field from the JSON and saves the user in the background; the
     * callback hides loading and shows a toast for the outcome.
     */
    static void updateUserProfile(final Activity activity, String jsonStr) {
        if (activity instanceof BaseWebViewActivity) {
            BaseWebViewActivity webViewActivity = (BaseWebViewActivity) activity;
            webViewActivity.showLoading();
        }
        try {
            // With no current user the loading is hidden and nothing is saved.
            UMeUser umeUser = UMeUser.getCurrentUser(UMeUser.class);
            if (umeUser == null) {
                if (activity instanceof BaseWebViewActivity) {
                    ((BaseWebViewActivity) activity).hideLoading();
                }
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only the first key found in the order nickname, job, age, education, gender is
            // applied, so {"job":"x","age":30} updates Job alone. When none matches, the user is
            // still saved unchanged.
            if (jsonObject.has("nickname")) {
                umeUser.Nickname = jsonObject.getString("nickname");
            } else if (jsonObject.has("job")) {
                umeUser.Job = jsonObject.getString("job");
            } else if (jsonObject.has("age")) {
                umeUser.Age = jsonObject.getInt("age");
            } else if (jsonObject.has("education")) {
                umeUser.Education = jsonObject.getString("education");
            } else if (jsonObject.has("gender")) {
                umeUser.Gender = jsonObject.getString("gender");
            }
            umeUser.saveInBackground(new DroiCallback<Boolean>() {
                @Override
                public void result(Boolean aBoolean, DroiError droiError) {
                    handleSaveResult(aBoolean, droiError);
                }

                public void handleSaveResult(Boolean aBoolean, DroiError droiError) {
                    if (activity instanceof BaseWebViewActivity) {
                        ((BaseWebViewActivity) activity).hideLoading();
                    }
                    if (droiError.isOk()) {
                        Toast.makeText(activity.getApplicationContext(), "更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
                    }
                    // Posted after either outcome, so listeners are told that the save has
                    // finished.
                    EventBus.getInstance().post(new BusEventData(296));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works from the current time rather than the argument. It steps back one calendar day in UTC
     * and zeroes the time, so 15:40 UTC today becomes 00:00 UTC yesterday.
     */
    private static Date getYesterdayMidnight(Date today) {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCal.setTime(new Date());
        utcCal.add(Calendar.DATE, -1);
        // HOUR_OF_DAY is the 24-hour field, so any time of day gives midnight.
        utcCal.set(Calendar.HOUR_OF_DAY, 0);
        utcCal.set(Calendar.MINUTE, 0);
        utcCal.set(Calendar.SECOND, 0);
        utcCal.set(Calendar.MILLISECOND, 0);
        return utcCal.getTime();
    }


    /**
     * Returns null when there is no user, no matching transaction, a null first entry, or a JSON
     * failure.
     */
    @Nullable
    static String getLatestCoinTransactionJson() {
        String retValue = null;

        if (UMeUser.getCurrentUser(UMeUser.class) == null) {
            Logger.log("Coin =%s", "umeUser is null");
            return null;
        }

        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        int limit = 1;
        Date today = new Date();

        Date utcYesterdayMidnight = getYesterdayMidnight(today);
        // Matches transactions of type CoinToMoney whose Time is at or after yesterday's UTC
        // midnight.
        DroiCondition startCondition = DroiCondition.gtOrEq("Time", utcYesterdayMidnight);
        DroiCondition coinToMoneyCondition = DroiCondition.eq("Type", "CoinToMoney");
        List<CoinTransaction> transactionList = null;
        DroiCondition condition = coinToMoneyCondition.and(startCondition);
        if (currentUser != null) {
            DroiError error = new DroiError();
            // The limit is 1 and the offset 0, and null is passed where an ordering would go, so
            // the single entry is whichever the query yields first.
            transactionList = currentUser.getCoinTransactions(condition, limit, 0, null, error);

            if (transactionList != null && transactionList.size() > 0) {
                CoinTransaction coinTransaction = transactionList.get(0);
                if (coinTransaction == null) {
                    return retValue;
                }
                // coin is the absolute value of Source and change is Target; Source -500 with
                // Target 0.5 gives {"coin":500.0,"change":0.5}.
                double change = coinTransaction.Target;
                Double coin = Math.abs(coinTransaction.Source);
                JSONObject coinJsonObject = new JSONObject();
                try {
                    coinJsonObject.put("coin", coin);
                    coinJsonObject.put("change", change);
                    retValue = coinJsonObject.toString();
                    Logger.logFormat("Coin =%s", retValue);
                    return retValue;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        Logger.log("Coin =%s", "umeUser is null");
        // Reached when the query returns nothing, or when building the JSON fails; retValue is
        // still null here.
        return retValue;
    }
}
