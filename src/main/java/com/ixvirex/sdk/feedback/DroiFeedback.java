package com.ixvirex.sdk.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.feedback.colors.ColorStateUtils;
import com.talletia.feedback.client.FeedbackLog;

import java.io.File;
import java.util.List;

/**
 * Static facade over one FeedbackClient; nearly every call logs an error and does nothing until
 * initialize has set the client.
 */
public class DroiFeedback {
	private static FeedbackClient service;

	/**
	 * 初始化Feedback,必须在调用其他接口前进行，一般情况可以在Application.onCreate中执行
	 *
	 * @param context context
	 * @param apiKey  用户的ApiKey
	 */
	public static void initialize(Context context, String apiKey) {
		// Calling initialize again replaces the stored client with whatever getInstance returns
		// for the new context and key.
		service = FeedbackClient.getInstance(context, apiKey);
	}

	/**
	 * 设置APIKEY
	 *
	 * @param apiKey apikey
	 */
	public static void setApiKey(String apiKey) {
		if (service != null) {
			service.setApiKey(apiKey);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 设置自定义图片加载接口
	 *
	 * @param engine engine
	 */
	public static void setImageEngine(ImageEngine engine) {
		if (service != null) {
			service.setImageEngine(engine);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 获取图片加载接口
	 *
	 * @return 图片加载接口
	 */
	public static ImageEngine getImageEngine() {
		// Unlike the other accessors this has no null check, so calling it before initialize
		// throws NullPointerException.
		return service.getImageEngine();
	}

	/**
	 * 设置用户UserId
	 *
	 * @param userId userId
	 */
	public static void setUserId(String userId) {
		// Writes the config directly, so it works even before initialize; getUserId reads from the
		// client instead.
		FeedbackConfig.userId = userId;
	}

	/**
	 * 设置TitleBar的背景色
	 *
	 * @param color 颜色值
	 */
	public static void setTitleBarColor(int color) {
		if (service != null) {
			// Zero clears the custom color, so fully transparent black cannot be chosen as a title
			// bar color.
			if (color == 0) {
				FeedbackConfig.titleBarColor = null;
			} else {
				FeedbackConfig.titleBarColor = ColorStateList.valueOf(color);
			}
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 为按钮设置颜色
	 *
	 * @param normalColor 按钮普通颜色
	 * @param pressColor  按钮按下颜色
	 */
	public static void setSendButtonColor(@ColorInt int normalColor, @ColorInt int pressColor) {
		if (service != null) {
			// Shares buttonBackground with setButtonBackground; whichever is called last wins.
			FeedbackConfig.buttonBackground = ColorStateUtils.createStateDrawable(normalColor, pressColor);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 设置提交按钮背景
	 *
	 * @param background 按钮背景
	 */
	public static void setButtonBackground(Drawable background) {
		if (service != null) {
			FeedbackConfig.buttonBackground = background;
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 设置提交按钮的背景
	 *
	 * @param resid 资源id，包括颜色和drawable
	 */
	public static void setButtonBackground(@DrawableRes int resid) {
		if (service != null) {
			// Resource id 0 clears the background instead of failing the resource lookup.
			setButtonBackground(resid != 0 ? service.context.getResources().getDrawable(resid) : null);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 提交反馈
	 *
	 * @param content 反馈内容
	 * @param contact 联系方式
	 * @param error   错误信息
	 * @return 是否提交成功
	 */
	public static boolean submitFeedback(String content, String contact, DroiError error) {
		// Without a client this returns false and leaves error untouched, so callers cannot tell
		// it apart from a failed send.
		if (service != null)
			return service.submitFeedback(content, contact, null, error);
		else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
		// Reached only when the client is missing.
		return false;
	}

	/**
	 * 异步提交反馈
	 *
	 * @param content  反馈内容
	 * @param contact  联系方式
	 * @param listener 结果回调
	 */
	public static void submitFeedbackInBackground(String content, String contact, DroiFeedbackSendListener listener) {
		if (service != null) {
			// The text-only variants pass null as the file list.
			service.submitFeedbackInBackground(content, contact, null, listener);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 提交带图片的反馈
	 *
	 * @param content 反馈内容
	 * @param contact 联系方式
	 * @param files   图片的文件列表
	 * @param error   错误信息
	 * @return 是否提交成功
	 */
	public static boolean submitFeedback(String content, String contact, List<File> files, DroiError error) {
		if (service != null)
			return service.submitFeedback(content, contact, files, error);
		else
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		return false;
	}

	/**
	 * 异步提交带图片的反馈
	 *
	 * @param content  反馈内容
	 * @param contact  联系方式
	 * @param files    图片文件列表
	 * @param listener 结果回调
	 */
	public static void submitFeedbackInBackground(String content, String contact, List<File> files, DroiFeedbackSendListener listener) {
		if (service != null)
			service.submitFeedbackInBackground(content, contact, files, listener);
		else
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
	}

	/**
	 * 获取回复信息
	 *
	 * @param error 错误信息
	 * @return 返回回复列表
	 */
	public static List<DroiFeedbackInfo> getReply(DroiError error) {
		if (service != null) {
			return service.getReply(error);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
		// Null here means not initialized, which differs from an empty reply list.
		return null;
	}

	/**
	 * 异步接口，获取回复信息
	 *
	 * @param listener 结果回调
	 */
	public static void getReplyInBackground(DroiFeedbackReplyListener listener) {
		if (service != null) {
			service.getReplyInBackground(listener);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 进入反馈列表界面
	 *
	 * @param activity 当前Activity
	 */
	public static void callFeedback(Activity activity) {
		if (service != null) {
			service.callFeedback(activity);
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
	}

	/**
	 * 获取userId
	 *
	 * @return userid
	 */
	public static String getUserId() {
		if (service != null) {
			return service.getUserId();
		} else {
            FeedbackLog.e("DroiFeedback", "Please initialize DroiFeedback!");
		}
		return null;
	}
}
