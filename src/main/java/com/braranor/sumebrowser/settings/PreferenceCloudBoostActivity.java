/*
 * Shows the cloud-boost settings: an on/off switch, a picture-quality row that opens
 * PreferencePicQualityActivity, and a readout of the cached size that the user can reset by
 * tapping it. The boost mode lives in the settings model as an int, where -1 means off and 0 to 3
 * select picture-quality levels. Turning boost back on restores the mode stored in default
 * SharedPreferences under CLOUD_BOOST_KEY. onResume re-reads the mode so changes made on the
 * quality screen appear on return, and one onClick handler serves all five clickable views by id.
 */
package com.braranor.sumebrowser.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.math.BigDecimal;

public class PreferenceCloudBoostActivity extends Activity implements View.OnClickListener{
    View actionBarView;
    TextView actionBarBackTitle;
    ImageView actionBarBackIcon;
    
    View spareView;
    Context context;
    View boostItem;
    
    View picItem;
    TextView boostTitle;
    TextView picTitle;
    TextView picMessage;
    CheckBox boostSwitch;
    
    LinearLayout imageDataLayout;
    ImageView picIcon;
    LinearLayout boostImageLayout;
    TextView imageTotalText;
    LinearLayout mainLayout;
    ScrollView speedScrollView;
    
    TextView subtitleView;
    private ISettingsModel settingsModel;
    private SharedPreferences prefs;
    /**
     * Key in the default SharedPreferences for the mode restored when boost is switched on; 3 is
     * used when the key is absent.
     */
    public final static String CLOUD_BOOST_KEY = "cloud_boost_key";
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the lookups below so findViewById can find the views;
        // super.onCreate runs later, after theming.
        setContentView(R.layout.preference_cloud_boost);
        settingsModel = WebEngine.getInstance().getSettingsModel();
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      
        boostItem = findViewById(R.id.maa_boost_item);
        picItem = findViewById(R.id.maa_pic_item);
        boostSwitch = ((CheckBox)findViewById(R.id.maa_boost_switch));
        boostTitle = (TextView)findViewById(R.id.maa_boost_title);
        picTitle = (TextView)findViewById(R.id.maa_pic_title);
        picMessage = (TextView)findViewById(R.id.maa_pic_message);
        picIcon = ((ImageView)findViewById(R.id.maa_pic_icon));
        boostImageLayout = (LinearLayout)findViewById(R.id.window_boost_image);
        imageTotalText = (TextView)findViewById(R.id.window_boost_image_total);
        imageDataLayout = (LinearLayout)findViewById(R.id.window_boost_image_data);
        mainLayout = (LinearLayout)findViewById(R.id.window_maa_boost_main);
        speedScrollView = (ScrollView)findViewById(R.id.scroll_cloud_speed);
       
        imageDataLayout.setOnClickListener(this);
        imageTotalText.setOnClickListener(this);
        boostItem.setOnClickListener(this);
        picItem.setOnClickListener(this);
        boostSwitch.setOnClickListener(this);
        // context must be set before initActionBar and applyTheme, since both read it.
        context = this;
        initActionBar();
        applyTheme();
        boostItem.setVisibility(View.VISIBLE);
        
        super.onCreate(savedInstanceState);
        // Fills the size readout once; clearCachedData refreshes it again after a reset.
        refreshTotalSize();
    }

    private void refreshTotalSize() {
        // A negative stored size is shown as zero.
        long totalSize = settingsModel.getCacheSize();
        if(totalSize<0){
            totalSize = 0;
        }
        
        int cloudMode = settingsModel.getTrafficBoost();
        
        // share of the cached size kept by the current picture mode
        Double curMode = 1.0;
        // Modes below 1 (off at -1, original at 0) keep the full size, modes 1 to 3 keep 75, 50
        // and 25 percent, and any value above 3 keeps the initial 1.0.
        if(cloudMode < 1){
           curMode = 1.0;
        }else if(cloudMode == 1){
           curMode = 0.75;
        }else if(cloudMode == 2){
           curMode = 0.50;
        }else if(cloudMode == 3){
           curMode = 0.25;
        }     
        // The stored size is divided by 1024 twice; for example, 10,485,760 in mode 2 gives
        // 5,242,880 / 1024 / 1024 = 5.0, displayed as "5.0".
        Double dataM = (totalSize*curMode)/1024/1024;
        imageTotalText.setText(""+roundToDecimals(dataM, 1));
    }
    
    /**
     * Rounds half-up to c decimals, falling back to 1 decimal for a negative c and to 0.0 for
     * null; dividing by one only applies the scale. Going through Double.toString keeps the
     * decimal form, so 2.35 rounds to 2.4 rather than to 2.3 from its binary expansion.
     */
    private double roundToDecimals(Double d, int c) {
        int temp = c;
        if(c < 0){
            temp = 1;
        }
        BigDecimal bd = d == null ? new BigDecimal("0.0") : new BigDecimal(
                Double.toString(d));
        BigDecimal bd2 = new BigDecimal("1");
        return bd.divide(bd2,temp,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * Mode -1 hides the quality row and its divider and unticks the switch; any other mode shows
     * the row with its description and ticks the switch.
     */
    private void refreshBoostState() {
        int cloudMode = settingsModel.getTrafficBoost();
        if(cloudMode == -1){
            picItem.setVisibility(View.GONE);
            findViewById(R.id.speed_bottom_line2).setVisibility(View.GONE);
            boostSwitch.setChecked(false);
        }else{
            picItem.setVisibility(View.VISIBLE);
            picMessage.setText(getSpeedDescription());
            findViewById(R.id.speed_bottom_line2).setVisibility(View.VISIBLE);
            boostSwitch.setChecked(true);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a mode chosen on the picture-quality screen is reflected when
        // the user comes back.
        refreshBoostState();
        ThemeManager.getInstance(this).register(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // The total text and the data area both reset the same stored size.
        case R.id.window_boost_image_total:
            clearCachedData();
            break;
        case R.id.window_boost_image_data:
            clearCachedData();
            break;
        // A CheckBox flips its own state before its click listener runs, so a tap on the switch
        // sees the new state (true) while a tap on the row sees the old state and must invert it
        // (false).
        case R.id.maa_boost_item:
            boolean tempType = false;
            Log.d("maaaaaaaaa", "1222222");
            applyBoostSwitch(tempType);
            break;
        case R.id.maa_boost_switch:
            boolean tempType1 = true;
            Log.d("maaaaaaaaa", "7777777");
            applyBoostSwitch(tempType1);
            break;
        case R.id.maa_pic_item:
            openPicQuality();
            break;
            default:break;
        }
    }

    private void clearCachedData() {
        // The stored size is reset and the shown total is refreshed.
        settingsModel.setCacheSize(0);
        refreshTotalSize();
        Toast.makeText(PreferenceCloudBoostActivity.this, R.string.cloud_speed_cleared_data, Toast.LENGTH_SHORT).show();
    }

    /**
     * With type true the switch state is the wanted state; with type false it is inverted. For
     * example, a row tap while the switch is ticked sets -1, and a switch tap from off to on
     * restores the saved mode.
     */
    private void applyBoostSwitch(boolean type) {
        if(type){
            if(boostSwitch.isChecked()){
                settingsModel.setTrafficBoost(prefs.getInt(CLOUD_BOOST_KEY, 3));
            }else{
                settingsModel.setTrafficBoost(-1);
            }
        }else{
            if(boostSwitch.isChecked()){
                settingsModel.setTrafficBoost(-1);
            }else{
                settingsModel.setTrafficBoost(prefs.getInt(CLOUD_BOOST_KEY, 3));
            }
        }
        
        // Reads the mode back through getTrafficBoost to set the switch and the quality row.
        refreshBoostState();
    }

    /**
     * Opens the picture-quality screen; onResume then refreshes this screen's row when the user
     * returns.
     */
    private void openPicQuality() {
        if(context!=null){
            context.startActivity(new Intent(context,PreferencePicQualityActivity.class));
        }
    }
    
    /**
     * Maps the mode to a description: -1 off, 0 original picture, 1 to 3 the colorful, standard
     * and low-color texts, and any other value the auto text.
     */
    private String getSpeedDescription(){
        String tip = context.getResources().getString(R.string.cloud_speed_close);
   
        int cloudMode = settingsModel.getTrafficBoost();
        if(cloudMode == -1){
            tip = context.getResources().getString(R.string.cloud_speed_close);
        }else if(cloudMode==0){
            tip = context.getResources().getString(R.string.cloud_speed_original_pic);
        }else if(cloudMode==1){
            tip = context.getResources().getString(R.string.cloud_speed_colorful_describe);
        }else if(cloudMode==2){
            tip = context.getResources().getString(R.string.cloud_speed_standard_describe);
        }else if(cloudMode==3){
            tip = context.getResources().getString(R.string.cloud_speed_lowcolor_describe);
        }else{
            tip = context.getResources().getString(R.string.cloud_speed_auto_describe);
        }
        
        return tip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    /**
     * Picks day or night colors from the settings model's night flag and applies them to the rows,
     * texts, switch, dividers and backgrounds; the data area gets one color in both modes.
     */
    private void applyTheme() {
        imageDataLayout.setBackgroundColor(getResources().getColor(R.color.cloud_speed_msg_bg));
        int bg;
        int titleColor;
        Drawable preferenceMoreIcon;
        int msgTitleColor;
        int line;
        if(settingsModel.isNightModeEnabled()){
            boostImageLayout.setBackgroundResource(R.drawable.window_boost_image_night);
            bg = getResources().getColor(R.color.setting_item_night_bg);
            preferenceMoreIcon = getResources().getDrawable(R.drawable.setting_more_bg_night);
            titleColor = getResources().getColor(R.color.setting_title_night);
            msgTitleColor = getResources().getColor(R.color.cloud_speed_msg_title_night);
            line = getResources().getColor(R.color.setting_background_night);
        } else {
            boostImageLayout.setBackgroundResource(R.drawable.window_boost_image);
            bg = getResources().getColor(R.color.setting_item_day_bg);
            preferenceMoreIcon = getResources().getDrawable(R.drawable.setting_more_bg);
            titleColor = getResources().getColor(R.color.setting_title_day);
            msgTitleColor = getResources().getColor(R.color.cloud_speed_msg_title_day);
            line=getResources().getColor(R.color.setting_background_day);
        }
        boostItem.setBackgroundColor(bg);
        picItem.setBackgroundColor(bg);
        picIcon.setBackgroundDrawable(preferenceMoreIcon);
        boostTitle.setTextColor(titleColor);
        picTitle.setTextColor(titleColor);
        picMessage.setTextColor(msgTitleColor);
        // Both rows get padding_large on the left and right and no vertical padding.
        boostItem.setPadding((int)( context.getResources().getDimension(R.dimen.padding_large)),
                0, (int)( context.getResources().getDimension(R.dimen.padding_large)), 0);
        picItem.setPadding((int)( context.getResources().getDimension(R.dimen.padding_large)),
                0, (int)( context.getResources().getDimension(R.dimen.padding_large)), 0);
        if(settingsModel.isNightModeEnabled())
            boostSwitch.setBackgroundResource(R.drawable.setting_checkbox_night);
        else
            boostSwitch.setBackgroundResource(R.drawable.setting_checkbox);
        
        findViewById(R.id.speed_frame_pic).setBackgroundColor(bg);
        // The dividers, the main layout and the scroll view share one color, so gaps between rows
        // show the divider color.
        findViewById(R.id.speed_bottom_line1).setBackgroundColor(line);
        findViewById(R.id.speed_bottom_line2).setBackgroundColor(line);
        findViewById(R.id.speed_bottom_line3).setBackgroundColor(line);
        mainLayout.setBackgroundColor(line);
        speedScrollView.setBackgroundColor(line);
    }

    /**
     * Builds a custom action bar with a back icon and the cloud-speed title, themed from
     * ThemeManager's night flag.
     */
    private void initActionBar(){
        actionBarView = getLayoutInflater().inflate(R.layout.preference_action_bar, null);
        actionBarView.findViewById(R.id.preference_back);
        
        actionBarBackIcon = (ImageView)actionBarView.findViewById(R.id.action_back_icon);
        actionBarBackTitle = (TextView)actionBarView.findViewById(R.id.action_back_title);
        // Night mode is read from ThemeManager here, while applyTheme reads it from the
        // settings model.
        if((ThemeManager.getInstance(context).isNightMode() )){
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_night));
            actionBarBackTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_night));
            actionBarBackIcon.setImageResource(R.drawable.icon_setting_back_night);
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.GONE);
        }else{
            actionBarView.findViewById(R.id.actionbar_bottom_line).setVisibility(View.VISIBLE);
            actionBarView.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_day));
            actionBarBackTitle.setTextColor(getResources().getColor(R.color.actionbar_title_color_day));
            actionBarBackIcon.setImageResource(R.drawable.icon_setting_back_day);
        }
        actionBarBackTitle.setText(R.string.cloud_speed);
        getActionBar().setCustomView(


actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, -2));
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setBackgroundDrawable(null);
        // 16 is DISPLAY_SHOW_CUSTOM and the mask 26 covers SHOW_HOME, SHOW_TITLE and SHOW_CUSTOM,
        // so only the custom view is shown.
        getActionBar().setDisplayOptions(16, 26);
        // The back icon closes the screen the same way the system back action would.
        actionBarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
}
