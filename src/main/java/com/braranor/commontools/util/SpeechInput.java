/*
 * Shows the speech SDK's recognizer dialog and assembles its JSON result fragments into one string
 * for a callback. Each onResult call parses one fragment and appends the first candidate of every
 * word slot to the static buffer. On the last fragment it passes the joined text to the callback
 * and drops the buffer. Because the buffer is static and shared, one recognition should finish
 * before another starts.
 */
package com.braranor.commontools.util;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @summary:语音识别输入
 */
public class SpeechInput {
    private static final int RESULT_FIRST = 1;
    private static final int RESULT_LAST = 2;
    private static StringBuffer resultBuffer;

    public interface ResultCallback {
        void onTextRecognized(String result);
    }

    /**
     * Results arrive later through the listener, because this method returns as soon as the dialog
     * is shown. If the callback is null, the text is only logged.
     */
    public static void startRecognition(Context context, final ResultCallback callback) {
        //获得语音依赖
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        //识别结果
        RecognizerDialogListener listener = new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                Log.d("onResult1", recognizerResult.getResultString());
                // 解析识别结果
                String result = recognizerResult.getResultString();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(result);
                    // The "sn" field numbers the result fragments. Only fragment 1 starts the
                    // buffer, and the fragment marked last delivers it.
                    int sn = jsonObj.getInt("sn");
                    // Each "ws" entry is one word slot holding a "cw" array of candidates.
                    JSONArray result_array = jsonObj.getJSONArray("ws");
                    // Later fragments append to the buffer created here, so the fragment with sn 1
                    // must arrive first.
                    if (sn == RESULT_FIRST) {
                        resultBuffer = new StringBuffer("");
                    }
                    for (int i = 0; i < result_array.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) result_array.get(i);
                        JSONArray jsonArray = jsonObject1.getJSONArray("cw");
                        // Only the first candidate counts: slots with candidates A,B and C,D yield
                        // AC.
                        JSONObject jsonObj1 = (JSONObject) jsonArray.get(0);
                        String text = jsonObj1.getString("w");
                        Log.d("onResult2", text);
                        // Text from every fragment is added to the buffer.
                        if (sn >= RESULT_FIRST) {
                            resultBuffer.append(text);
                        }

                    }
                    // b marks the final fragment; earlier fragments only accumulate text.
                    if (b) {
                        //只显示最终结果
                        Log.d("onResult3", resultBuffer.toString());
                        if (callback != null) {
                            callback.onTextRecognized(resultBuffer.toString());
                        }
                        resultBuffer = null;
                    }

                } catch (JSONException e) {
                    // A fragment that fails to parse is skipped. If it was the final fragment, the
                    // callback is never called.
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the callback is not called when recognition fails.
            @Override
            public void onError(SpeechError speechError) {

            }
        };

        //初始化识别Dialog
        RecognizerDialog iatDialog = new RecognizerDialog(context, null);
        if (iatDialog == null) {
            Log.d("iatDialog", "111");
        } else {
            Log.d("iatDialog", "222");
        }

        //设置回调接口
        iatDialog.setListener(listener);
        iatDialog.show();
    }
}
