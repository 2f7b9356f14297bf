/*
 * Holds one content entry as parsed by Gson, with the JSON key _id mapped to id. getImage chooses
 * the picture to show for the entry.
 */
package com.braranor.sumebrowser.flipboarddemo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageItem implements Serializable {

    @SerializedName("_id")
    public String id;
    public String createAt;
    public String publishedAt;
    public String desc;
    public String url;
    public String type;
    public String subTitle; // 副标题
    public String title;
    public List<String> images;
    public boolean like;
    public String day;
    public String who;
    public int newsType = -1;
    public String image;


    /**
     * Uses the explicit image first, then url when type is "福利", and otherwise the first element
     * of images, or null when images is null or empty.
     */
    public String getImage() {
        if(image != null) {
            return image;
        }
        if(type.equals("福利"))
            return url;
        return images == null || images.size() == 0 ? null : images.get(0);
    }
}
