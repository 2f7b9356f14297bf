/*
 * Turns a comma-separated list of item types into an ordered list of slots and a derived page
 * layout id, then fills those slots from a pool of HomeResource items. findResourcesIn first
 * matches items to slots by exact type and queues the rest by type. It then fills missing slots
 * from queued items of interchangeable types, as listed by getCanTransferTypes. Each such
 * substitution rewrites the slot type in styles and can recompute pageLayoutId, so the object
 * changes as it is used. On success the chosen items are removed from the caller's list and can be
 * wrapped in a HomePageData.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面布局
 */
public class PageStyle implements Serializable{

    /**
     * Item type codes; updatePageLayoutId also returns these values as layout ids.
     */
    public static final int STYLE_Cover = 1;
    public static final int STYLE_FullScreen_Article = 2;
    public static final int STYLE_HalfScreen_Pic = 3;
    public static final int STYLE_HalfScreen_Video = 4;
    public static final int STYLE_QuarterScreen_Pic = 5;
    public static final int STYLE_QuarterScreen_Video = 6;
    public static final int STYLE_ThirdScreen_ThreePic = 7;
    public static final int STYLE_FullScreen_Pic_Ads = 8;
    public static final int STYLE_STYLE_QuarterScreen_Pic_Ads = 9;
    public static final int STYLE_STYLE_ThirdScreen_ThreePic_Ads = 10;
    public static final int STYLE_FullScreen_API_Ads = 11;
    public static final int STYLE_STYLE_QuarterScreen_Pic_API_Ads = 12;
    public static final int STYLE_STYLE_ThirdScreen_ThreePic_API_Ads = 13;

    private String pageLayoutString;
    /**
     * Zero means no known layout for the current slot list, which makes isValid false.
     */
    private int pageLayoutId;

    private List<Integer> styles = new ArrayList();

    public PageStyle(){

    }

    public PageStyle(String pageLayoutString){

        //pageLayoutString 为逗号分隔的style类型
        if(!TextUtils.isEmpty(pageLayoutString)){

            this.pageLayoutString = pageLayoutString;

            try{
                // Entries must be plain integers; "3,x" or "3, 4" throws in parseInt, leaving
                // styles with the values parsed so far and pageLayoutId at 0.
                String[] strings = pageLayoutString.split(",");
                for(int index=0,length=strings.length;index<length;index++){
                    styles.add(Integer.parseInt(strings[index]));
                }

                pageLayoutId = updatePageLayoutId();

            }catch (Exception e){
                Log.e("HomeData","PageStyle fail for > "+pageLayoutString + " < with error :"+e.toString());
            }
        }

    }

    public boolean isValid(){
        return styles.size()>0 && pageLayoutId != 0;
    }


    public int getPageLayoutId(){
        return pageLayoutId;
    }

    public String getPageLayoutString(){
        return pageLayoutString;
    }

    /***
     *
     * @param resources 待处理的res数据集合
     * @param outputPageList 产生的当前页的数据集合 , if not null ,the method impl would call outputPageList.add
     */
    public HomeResource[] findResourcesIn(List<HomeResource> resources, List<HomePageData> outputPageList){
        if(resources == null || resources.size() < styles.size() || !isValid()){
            return null;
        }

        //条件满足
        int type_list_size = styles.size();
        HomeResource[] fix_resources = new HomeResource[type_list_size];
        //找出当前页的数据
        int found_position = 0;
        List<HomeResource> backUpList;
        // Items that matched no slot in the first pass, grouped by type in their original order.
        HashMap<Integer,List<HomeResource>> used_map = new HashMap<>();

        resLoop:
        for(HomeResource res : resources){

            for(int index=0;index<type_list_size;index++){
                if(fix_resources[index]!=null){
                    //已经满足，跳过
                    continue;
                }
                // Each item fills at most one slot, the first empty one of its exact type; once
                // every slot is filled the scan stops, and later items are not queued.
                if(res.getType() == styles.get(index)){
                    fix_resources[index] = res;
                    //就地推出本轮 跳转到一下条数据
                    found_position++;
                    if(found_position==type_list_size){
                        break resLoop;
                    }else{
                        continue resLoop;
                    }
                }
            }

            //本轮未命中style的 res数据
            cacheUnusedRes(res,used_map);
        }

        //尝试通过类型转换来匹配 缺少的模型type 以保证数据正常显示
        if(found_position<type_list_size){
            // Example: styles [3,3] with items of types [3,4]; slot 0 takes the type-3 item, slot
            // 1 finds type 4 in the queue and takes it, styles becomes [3,4], and the layout id
            // goes from 9 to 5.
            for(int index=0;index<type_list_size;index++){
                List<Integer> changeTypes = getCanTransferTypes(styles.get(index));
                if(fix_resources[index]==null && !changeTypes.isEmpty()){

                    for(int type : changeTypes){
                        backUpList = used_map.get(type);

                        if(backUpList!=null && !backUpList.isEmpty()){
                            // Takes the earliest queued item of the first listed replacement type
                            // that has one; a change made here stays in styles even if other slots
                            // remain empty and the method returns null.
                            fix_resources[index] = backUpList.get(0);
                            backUpList.remove(0);
                            //style to change
                            styles.set(index,type);
                            break;
                        }
                    }

                    if(fix_resources[index]!=null){
                        //匹配成功
                        found_position++;
                    }
                }
            }
            // The layout id is recomputed only when every slot is filled.
            if(found_position==type_list_size){
                //强制匹配成功 刷新数据
                pageLayoutId = updatePageLayoutId();
            }
        }

        if(found_position<type_list_size){
            //未找到
            return null;
        }

        // remove drops the first equal element, which for HomeResource is the same instance, so
        // matched items leave the caller's list and cannot be used by the next page.
        for(HomeResource item : fix_resources){
            resources.remove(item);
        }

        if(outputPageList!=null){
            outputPageList.add(new HomePageData(this,fix_resources));
        }

        return fix_resources;
    }

    /**
     * 可替换当前style的类型
     */
    public List<Integer> getCanTransferTypes(int type){

        // Lists replacement types for a slot type: 3 and 4 swap with each other, and each of 5, 6
        // and 9 lists the other two in the order 5, 6, 9; every other type gets an empty list.
        List<Integer> types = new ArrayList<>();
        switch (type){

            case PageStyle.STYLE_HalfScreen_Pic:
                types.add(PageStyle.STYLE_HalfScreen_Video);
                break;
            case PageStyle.STYLE_HalfScreen_Video:
                types.add(PageStyle.STYLE_HalfScreen_Pic);
                break;
            case PageStyle.STYLE_QuarterScreen_Pic:
            case PageStyle.STYLE_QuarterScreen_Video:
            case PageStyle.STYLE_STYLE_QuarterScreen_Pic_Ads:

                if(type!=PageStyle.STYLE_QuarterScreen_Pic){
                    types.add(PageStyle.STYLE_QuarterScreen_Pic);
                }
                if(type!=PageStyle.STYLE_QuarterScreen_Video){
                    types.add(PageStyle.STYLE_QuarterScreen_Video);
                }
                if(type!=PageStyle.STYLE_STYLE_QuarterScreen_Pic_Ads){
                    types.add(PageStyle.STYLE_STYLE_QuarterScreen_Pic_Ads);
                }

                break;
            default:
                break;
        }

        return types;
    }


    /**
     * Appends res to the list for its type, creating that list on first use; null is ignored.
     */
    public void cacheUnusedRes(HomeResource res,HashMap<Integer,List<HomeResource>> used_map ){
        if(res==null){
            return;
        }
        int type = res.getType();
        List<HomeResource> list = used_map.get(type);
        if(list==null){
            list = new ArrayList<>();
            list.add(res);
            used_map.put(type,list);
        }else{
            list.add(res);
        }
    }

    /**
     * Derives a layout id from the number of slots: one slot uses getPageLayoutID, two slots
     * depend on the pair, three use getPageLayoutIDForThree, four always give 8, and any other
     * count gives 0.
     */
    private int updatePageLayoutId(){
        int output_value;
        switch (styles.size()){
            case 1:
                output_value = getPageLayoutID(styles.get(0));
                break;
            case 2:
                // For example [3,3] gives 9, [3,x] gives 5 when x is not 3, [4,3] gives 6, [4,x]
                // gives 10 when x is not 3, and a first slot other than 3 or 4 gives 0.
                if(styles.get(0)==STYLE_HalfScreen_Pic){
                    output_value = (styles.get(1)==STYLE_HalfScreen_Pic ? STYLE_STYLE_QuarterScreen_Pic_Ads : STYLE_QuarterScreen_Pic);
                    break;
                }else if(styles.get(0)==STYLE_HalfScreen_Video){
                    output_value = styles.get(1)==STYLE_HalfScreen_Pic ? STYLE_QuarterScreen_Video : STYLE_STYLE_ThirdScreen_ThreePic_Ads;
                    break;
                }
                output_value = 0;
                break;
            case 4:
                output_value = STYLE_FullScreen_Pic_Ads;
                break;
            case 3:
                output_value = getPageLayoutIDForThree();
                break;
            default:
                output_value = 0;
                break;

        }

        return output_value;
    }

    /**
     * Types 1 and 8 give 1, type 2 gives 2, and every other type gives 0.
     */
    private int getPageLayoutID(int aStyle){
        int output_value;
        switch (aStyle){

            case STYLE_Cover:
            case STYLE_FullScreen_Pic_Ads:
                output_value = 1;
                break;
            case STYLE_FullScreen_Article:
                output_value = 2;
                break;
            default:
                output_value = 0;
                break;
        }
        return output_value;
    }

    /**
     * A first slot of 7 or 10 gives 7; otherwise any slot of 3 gives 3, then any slot of 4 gives
     * 4, else 0.
     */
    private int getPageLayoutIDForThree(){

        int output = 0;

        int first_style = styles.get(0);
        if (first_style == STYLE_STYLE_ThirdScreen_ThreePic_Ads) {
            return STYLE_ThirdScreen_ThreePic;
        }

        if(first_style==STYLE_ThirdScreen_ThreePic){
            //三张图
            return STYLE_ThirdScreen_ThreePic;
        }

        if(styles.contains(STYLE_HalfScreen_Pic)){
            return STYLE_HalfScreen_Pic;
        }

        if(styles.contains(STYLE_HalfScreen_Video)){
            return STYLE_HalfScreen_Video;
        }

        return output;
    }


}
