/*
 * A single settings row with a title, description, red dot, checkbox and right arrow, configured
 * from XML attributes or setters. The constructor inflates the row layout into itself, binds the
 * children, then applies each attribute present in XML. Taps on the checkbox or on the row are
 * reported to optional listeners along with the current title text.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.demo.gudd.liaoduo.R;

public class SettingItemView extends LinearLayout {

  @BindView(R.id.root_view)                  LinearLayout mRootView;
  @BindView(R.id.new_function_icon)          ImageView    mRedPoint;
  @BindView(R.id.header_switch)              CheckBox     mCheckbox;
  @BindView(R.id.setting_popup_icon)         ImageView    mRightArrow;
  @BindView(R.id.tv_title)                   TextView     mTitle;
  @BindView(R.id.tv_value)                   TextView     mDesc;

  private OnCheckedListener      checkListener;
  private OnSettingItemClickListener itemClickListener;
  /**
   * Kept for the color setters, which turn a color resource id into a color value.
   */
  private Context context;

  public SettingItemView(Context context) {
    this(context, null);
  }

  public SettingItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // With attachToRoot true, the inflated children are added straight into this LinearLayout.
    LayoutInflater.from(context).inflate(R.layout.settings_twoline_layout, this, true);
    // Binding must happen before the attribute loop, because each attribute branch writes to one
    // of the bound views.
    ButterKnife.bind(this);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.settingItemStyle, defStyleAttr, 0);
    // getIndexCount counts only attributes actually set in XML, so the loop visits just those. Any
    // view without an attribute keeps the look defined by the layout.
    int n = a.getIndexCount();
    for (int k = 0; k < n; k++){
      int attr = a.getIndex(k);
      if (attr == R.styleable.settingItemStyle_title_text) {
        String text = a.getString(attr);
        mTitle.setText(text);
      }else if (attr == R.styleable.settingItemStyle_title_textColor) {
        int defaultColor = ContextCompat.getColor(context, R.color.setting_title_day);
        int color = a.getColor(attr, defaultColor);
        mTitle.setTextColor(color);
      }else if (attr == R.styleable.settingItemStyle_title_textSize_sp) {
        // The size is read as an integer and applied through setTextSize(float), which treats it
        // as sp; 15 is the fallback.
        int size = a.getInteger(attr, 15);
        mTitle.setTextSize(size);
      }else if (attr == R.styleable.settingItemStyle_redPoint_visibility) {
        // Visibility attributes use 0, 1 or 2; the fallback 2 hides the view with GONE.
        int visibility = a.getInteger(attr, 2);
        applyVisibility(mRedPoint, visibility);
      }else if (attr == R.styleable.settingItemStyle_checkbox_visibility) {
        int visibility = a.getInteger(attr, 2);
        applyVisibility(mCheckbox, visibility);
      }else if (attr == R.styleable.settingItemStyle_checkbox_background_resource) {
        int background = a.getResourceId(attr, R.drawable.setting_common_checkbox);
        mCheckbox.setButtonDrawable(background);
      }else if (attr == R.styleable.settingItemStyle_desTitle_text) {
        String text = a.getString(attr);
        mDesc.setText(text);
      }else if (attr == R.styleable.settingItemStyle_desTitle_textColor) {
        int defaultColor = ContextCompat.getColor(context, R.color.t2);
        int color = a.getColor(attr, defaultColor);
        mDesc.setTextColor(color);
      }else if (attr == R.styleable.settingItemStyle_desTitle_textSize_sp) {
        int size = a.getInteger(attr, 12);
        mDesc.setTextSize(size);
      }else if(attr == R.styleable.settingItemStyle_desTitle_visibility ){
        int visibility = a.getInteger(attr, 2);
        applyVisibility(mDesc, visibility);
      }else if (attr == R.styleable.settingItemStyle_rightArrow_visibility) {
        // Here the fallback is View.VISIBLE, whose value is 0, so applyVisibility shows the arrow.
        int visibility = a.getInteger(attr, View.VISIBLE);
        applyVisibility(mRightArrow, visibility);
      }
    }
    // Releases the TypedArray after the last read, as obtainStyledAttributes requires.
    a.recycle();
  }

  public boolean isChecked() {
    return mCheckbox.isChecked();
  }
  public void setCheck(boolean checked){
    mCheckbox.setChecked(checked);
  }

  public void setTitle(String title){
    mTitle.setText(title);
  }

  public void setTitleColor(int color){
    // Expects a color resource id, not a color value; getColor resolves it through the stored
    // context.
    mTitle.setTextColor(ContextCompat.getColor(context, color));
  }

  public void setTitleTextSize(float textSize){
    mTitle.setTextSize(textSize);
  }

  public void setRedPointVisibility(int visibility){
     applyVisibility(mRedPoint, visibility);
  }

  public void setCheckboxVisibility(int visibility){
    applyVisibility(mCheckbox, visibility);
  }

  public void setCheckBoxBackgroundResource(int bg){
    mCheckbox.setButtonDrawable(bg);
  }

  public void setRightArrowVisibility(int visibility){
    applyVisibility(mRightArrow, visibility);
  }

  public void setDescText(String descString){
    mDesc.setText(descString);
  }

  public void setDescTextColor(int color){
    mDesc.setTextColor(ContextCompat.getColor(context,color));
  }

  public void setDescTextSize(float textSize){
    mDesc.setTextSize(textSize);
  }

  // Maps the attribute values 0/1/2 to VISIBLE/INVISIBLE/GONE
  private void applyVisibility(View view, int visibility) {
    // Any value other than 0, 1 or 2 matches no case and leaves the view's visibility unchanged.
    switch (visibility) {
      case 0:
        view.setVisibility(View.VISIBLE);
        break;
      case 1:
        view.setVisibility(View.INVISIBLE);
        break;
      case 2:
        view.setVisibility(View.GONE);
        break;
    }
  }

  @OnClick({R.id.header_switch,R.id.root_view}) public void onClick(View v) {
    switch (v.getId()) {
      // CheckBox toggles itself before calling the click listener, so isChecked already holds the
      // new state.
      case R.id.header_switch:
        if (checkListener != null) {
          checkListener.onChecked(mTitle.getText().toString(), isChecked());
        }
        break;
      // A tap anywhere on the row reports the title text; with no listener set, the tap is
      // ignored.
      case R.id.root_view:
        if (itemClickListener != null) {
          itemClickListener.onClick(mTitle.getText().toString());
        }
        break;
    }
  }
  /**
   * Only one listener of each kind is kept; a new call replaces the previous one, and null turns
   * callbacks off.
   */
  public void setOnCheckBoxListener(OnCheckedListener listener){
    this.checkListener = listener;
  }

  public void setOnSettingItemClickListener(OnSettingItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public interface OnCheckedListener{
    void onChecked(String settingName, boolean isChecked);
  }

  public interface OnSettingItemClickListener{
    void onClick(String settingName);
  }
}
