/*
 * Keeps the user's liked and disliked categories and tags as four string lists plus a
 * profileVersion counter, all mirrored in preferences. The constructor loads them from storage, so
 * the lists are never null afterwards. updateCategory and updateTags move a value between its like
 * and dislike lists, bump the version and save only the lists that changed. getRequestSyncData
 * packs the current state into a request bean. resetToInterestResponseData replaces everything
 * with a server response and writes all of it back.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.sumebrowser.request.InterestPostBean;
import com.braranor.sumebrowser.request.response.InterestResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地化兴趣分类
 */

public class UserInterestClassification{

    public static final int Type_CATEGORY = 1;
    public static final int Type_TAG = 2;

    /**
     * Preference keys; each list is stored as one comma-joined string.
     */
    private static final String KEY_profileVersion = "Interest_profileVersion";
    private static final String KEY_likeCategorys = "Interest_likeCategorys";
    private static final String KEY_dislikeCategorys = "Interest_dislikeCategorys";
    private static final String KEY_likeTags = "Interest_likeTags";
    private static final String KEY_dislikeTags = "Interest_dislikeTags";

    private List<String> likeCategorys;
    private List<String> dislikeCategorys;
    private List<String> likeTags;
    private List<String> dislikeTags;

    /**
     * Raised by one on each local change that alters a list, and replaced by the server value on
     * reset.
     */
    private int profileVersion = 0;

    private Context mContext;

    /**
     * The context is kept for every preference read and write and for the analytics events.
     */
    public UserInterestClassification(Context context){

        mContext = context;

        restoreDataFromLocalStorage();
    }

    /**
     * 是否有过兴趣评价
     */
    public boolean isEmpty(){
        // The lists exist once the constructor has run, so this is safe to call at any time after
        // construction.
        return likeCategorys.isEmpty()&&dislikeCategorys.isEmpty()&&likeTags.isEmpty()&&dislikeTags.isEmpty();
    }

    /**
     * 从本地数据初始化兴趣(profileVersion)
     */
    private void restoreDataFromLocalStorage(){

        // The cast unboxes the stored value, so this preference must hold an Integer.
        profileVersion = (int)PreferenceUtils.get(mContext, KEY_profileVersion, 0);

        //like category
        likeCategorys = parseStorageToList(KEY_likeCategorys);
        dislikeCategorys = parseStorageToList(KEY_dislikeCategorys);
        likeTags = parseStorageToList(KEY_likeTags);
        dislikeTags = parseStorageToList(KEY_dislikeTags);

    }

    /**
     * 本地字符串分割成 数据集合
     */
    private List<String> parseStorageToList(String key){

        List<String> out_data = new ArrayList<>();

        // With the default "" an unset key gives an empty list; otherwise "a,b" becomes [a, b],
        // and a value that itself contains a comma comes back as two entries.
        String tag_string = ((String)PreferenceUtils.get(mContext, key, "")).trim();
        if(!TextUtils.isEmpty(tag_string)){
            String[] str = tag_string.split(",");
            for(String item : str){
                out_data.add(item);
            }
        }

        return out_data;
    }

    /**
     * list 保存数据到本地 种key ","拼凑
     */
    private void saveListToStorage(String key, List<String> souce_list){
        String tag_string = parseListToString(souce_list);
        PreferenceUtils.put(mContext, key, tag_string);
    }


    /**
     * Joins with commas and no spaces, so [a, b] becomes "a,b" and an empty list becomes ""; the
     * list must not be null.
     */
    private String parseListToString(List<String> souce_list){

        StringBuffer tag_string = new StringBuffer("");
        if(!souce_list.isEmpty()){
            int size = souce_list.size() ;
            for(int index = 0; index < size; index ++ ){
                if(index==0){
                    tag_string.append(souce_list.get(index));
                }else{
                    tag_string.append(",").append(souce_list.get(index));
                }
            }
        }
        return tag_string.toString();
    }

    /**
     * Null or empty names are ignored. Each path sets both flags, so repeating the same choice
     * changes nothing and saves nothing, though the analytics event is still sent.
     */
    public  void updateCategory( String aCategory, boolean isLike){
        if(TextUtils.isEmpty(aCategory))
            return;
        boolean likeChanged = true;
        boolean dislikeChanged = true;
        Log.i("HomeData", "updateCategory :" + aCategory + " isLike :" + isLike);
        if(isLike){
            // Example: liking "x" while it is disliked removes it from the dislike list and adds
            // it to the like list, so both flags are true, the version rises by one and both lists
            // are saved.
            dislikeChanged = dislikeCategorys.remove(aCategory);
            if(!likeCategorys.contains(aCategory)){
                likeCategorys.add(aCategory);
                likeChanged = true;
            }else{
                likeChanged = false;
            }
            MobclickAgent.onEvent( mContext, "likeCategory", aCategory);
        }else{
            likeChanged = likeCategorys.remove(aCategory);
            if(!dislikeCategorys.contains(aCategory)){
                dislikeCategorys.add(aCategory);
                dislikeChanged = true;
            }else{
                dislikeChanged = false;
            }
            MobclickAgent.onEvent( mContext, "dislikeCategory", aCategory);
        }
        if(likeChanged || dislikeChanged){
            ++profileVersion;
            PreferenceUtils.put(mContext, KEY_profileVersion, profileVersion);
            if(likeChanged)
                saveListToStorage(KEY_likeCategorys,likeCategorys);
            if(dislikeChanged)
                saveListToStorage(KEY_dislikeCategorys,dislikeCategorys);
        }
    }
    /**
     * 兴趣等级 1喜欢 0默认 -1 讨厌
     */
    public int getTagFavoriteLevel(String aTag){
        // Like is checked first, so a tag in both lists reads as 1; an unknown or null tag gives
        // 0.
        if(likeTags.contains(aTag))
            return 1;
        else if(dislikeTags.contains(aTag))
            return -1;
        return 0;
    }

    /**
     * Follows the same move-and-persist rules as updateCategory on the tag lists, and logs the
     * state before and after.
     */
    public void updateTags(String aTag, boolean isLike){
        if(TextUtils.isEmpty(aTag))
            return;
        boolean likeChanged = true;
        boolean dislikeChanged = true;
        Log.i("HomeData", profileVersion + " before updateTags :" + aTag + " isLike :" + isLike +  " dislikeTags :"+dislikeTags + " likeTags :"+likeTags);

        if(isLike){
            dislikeChanged = dislikeTags.remove(aTag);
            if(!likeTags.contains(aTag)){
                likeTags.add(aTag);
                likeChanged = true;
            }else{
                likeChanged = false;
            }
            MobclickAgent.onEvent( mContext, "likeTags", aTag);
        }else{
            likeChanged = likeTags.remove(aTag);
            if(!dislikeTags.contains(aTag)){
                dislikeTags.add(aTag);
                dislikeChanged = true;
            }else{
                dislikeChanged = false;
            }
            MobclickAgent.onEvent( mContext, "dislikeTags", aTag);
        }
        if(likeChanged || dislikeChanged ){
            ++profileVersion ;
            PreferenceUtils.put(mContext, KEY_profileVersion, profileVersion);
            if(likeChanged)
                saveListToStorage(KEY_likeTags,likeTags);
            if(dislikeChanged)
                saveListToStorage(KEY_dislikeTags,dislikeTags);
        }
        Log.i("HomeData",profileVersion +" after updateTags :" + aTag + " isLike :" + isLike + " dislikeTags :"+dislikeTags + " likeTags :"+likeTags);
    }

    /**
     * 获取请求同步的兴趣分类数据
     * @param imei
     * @param channel
     * @param userId
     */
    public InterestPostBean getRequestSyncData(String imei, String channel, String userId){
        // Each list is sent as a comma-joined string, the same form used in storage.
        InterestPostBean updateData = new InterestPostBean();
        updateData.setProfileVersion(profileVersion);
        updateData.setLikeCates(parseListToString(likeCategorys));
        updateData.setDislikeCates(parseListToString(dislikeCategorys));

        updateData.setLikeTags(parseListToString(likeTags)) ;

        updateData.setDislikeTags(parseListToString(dislikeTags));
        updateData.setImei(imei);
        updateData.setChannel(channel);
        updateData.setUserId(userId);
        Log.i("HomeData","getRequestSyncData  :" + updateData.toString());
        return updateData;
    }

    /**
     * The response must not be null; a null category or tags part, or a null like or dislike list,
     * leaves the matching lists empty rather than keeping old values.
     */
    public void resetToInterestResponseData(InterestResponse response) {

        InterestResponse.CategoryBean category_obj = response.getCategory();
        InterestResponse.TagsBean tag_obj = response.getTags();
        profileVersion = response.getProfile_version();

        // Clearing before copying makes the local state exactly the server's, with no merging.
        likeCategorys.clear();
        dislikeCategorys.clear();
        likeTags.clear();
        dislikeTags.clear();

        if(category_obj!=null){
            if(category_obj.getLike()!=null)
                likeCategorys.addAll(category_obj.getLike());
            if(category_obj.getDislike()!=null)
                dislikeCategorys.addAll(category_obj.getDislike());
        }

        if(tag_obj!=null){
            if(tag_obj.getLike()!=null)
                likeTags.addAll(tag_obj.getLike());
            if(tag_obj.getDislike()!=null)
                dislikeTags.addAll(tag_obj.getDislike());
        }

        Log.i("HomeData","resetToInterestResponseData end with "
                +"likeTags :" + likeTags.size()
                +" dislikeTags :" + dislikeTags.size()
                +" likeCategorys :" + likeCategorys.size()
                +" dislikeCategorys :" + dislikeCategorys.size());

        //save
        PreferenceUtils.put(mContext, KEY_profileVersion, profileVersion);
        // All four lists and the version are written even when unchanged.
        saveListToStorage(KEY_likeCategorys,likeCategorys);
        saveListToStorage(KEY_dislikeCategorys,dislikeCategorys);
        saveListToStorage(KEY_likeTags,likeTags);
        saveListToStorage(KEY_dislikeTags,dislikeTags);
    }
}
