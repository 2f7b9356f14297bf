/*
 * Carries the data for a global dialog: a title, body text, a link, the texts and colors of the
 * two buttons, a title image resource and whether a touch outside finishes it. Being Serializable,
 * it can be written out as a whole object. Every field is public, so the getters, the setters and
 * direct field access all read and write the same state.
 */
package com.braranor.usercenter.model;

import java.io.Serializable;

/**
 * 全局对话框数据
 */
public class GlobalDialogDataBean implements Serializable{
	/**
	 * Fixed so that serialized copies stay readable as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 2867211451344542084L;

	/**
	 * Leaves every field at its default: empty strings, zero for the colors and the image
	 * resource, and false for finishOnTouchOutside.
	 */
	public GlobalDialogDataBean() {}
	
	/**
	 * Sets every field except finishOnTouchOutside, which stays false; a null argument is stored
	 * as null and replaces the empty-string default.
	 */
	public GlobalDialogDataBean(String title, String content, String url,
			String negativeButtonText, String positiveButtonText,
			int negativeButtonTextColor, int positiveButtonTextColor,
			int titleImageRes) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.negativeButtonText = negativeButtonText;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonTextColor = negativeButtonTextColor;
		this.positiveButtonTextColor = positiveButtonTextColor;
		this.titleImageRes = titleImageRes;
	}

	/**
	 * 标题
	 */
	public String title = "";
	/**
	 * 内容
	 */
	public String content = "";
	/**
	 * 链接
	 */
	public String url = "";
	/**
	 * 负按钮文本
	 */
	public String negativeButtonText = "";
	/**
	 * 正按钮文本
	 */
	public String positiveButtonText = "";
	/**
	 * 负按钮文本颜色
	 */
	public int negativeButtonTextColor = 0;
	/**
	 * 正按钮文本颜色
	 */
	public int positiveButtonTextColor = 0;
	/**
	 * 标题图片资源
	 */
	public int titleImageRes = 0;
	/**
	 * 是否外部点击finish
	 */
	public boolean finishOnTouchOutside = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	public void setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
	}

	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	public void setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
	}

	public int getNegativeButtonTextColor() {
		return negativeButtonTextColor;
	}

	public void setNegativeButtonTextColor(int negativeButtonTextColor) {
		this.negativeButtonTextColor = negativeButtonTextColor;
	}

	public int getPositiveButtonTextColor() {
		return positiveButtonTextColor;
	}

	public void setPositiveButtonTextColor(int positiveButtonTextColor) {
		this.positiveButtonTextColor = positiveButtonTextColor;
	}

	public int getTitleImageRes() {
		return titleImageRes;
	}

	public void setTitleImageRes(int titleImageRes) {
		this.titleImageRes = titleImageRes;
	}

	public boolean isFinishOnTouchOutside() {
		return finishOnTouchOutside;
	}

	/**
	 * Besides direct field access, this is the only way to change this flag, since neither
	 * constructor takes it.
	 */
	public void setFinishOnTouchOutside(boolean finishOnTouchOutside) {
		this.finishOnTouchOutside = finishOnTouchOutside;
	}
}
