package com.braranor.sumebrowser.request;

import com.braranor.sumebrowser.request.module.RewardAppBody;
import com.braranor.sumebrowser.request.module.comment.CommentsDeleteReq;
import com.braranor.sumebrowser.request.module.comment.CommentsLikeReq;
import com.braranor.sumebrowser.request.module.comment.CommentsRequest;
import com.braranor.sumebrowser.request.module.comment.CountRequest;
import com.braranor.sumebrowser.request.module.comment.response.CommentsShareReq;
import com.braranor.sumebrowser.request.response.AppInfoListResponse;
import com.braranor.sumebrowser.request.response.InterestResponse;
import com.braranor.sumebrowser.request.response.AppRewardResponse;
import com.braranor.sumebrowser.request.response.SensitiveWordsResponce;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The browser server's calls, made through RequestDelegate. The product's server API is not
 * published, so the paths below are this project's own naming of each call.
 */
public interface RequestClient {

    /** Home page styles and resources newer than the given update times. */
    @GET("home/resources")
    Call<ResponseBody> getHomePageResources(@Query("version") String versionName,
                                            @Query("app_id") String appId,
                                            @Query("style_time") long pageStyleUpdateTime,
                                            @Query("res_time") long resourcesUpdateTime,
                                            @Query("screen_id") String screenId,
                                            @Query("uid") String userId,
                                            @Query("action") String action,
                                            @Query("before") long beforeTime,
                                            @Query("after") long afterTime);

    /** Comment, like and share counts of the resources named in the request's news_id list. */
    @POST("home/resources/count")
    Call<ResponseBody> getStatsCountInfoOfRes(@Body CountRequest request);

    /** Bottom bar tabs changed since the timestamp. */
    @GET("home/bottombar")
    Call<ResponseBody> getBottombarConfig(@Query("time") long timestamp);

    /** Sends the local interests and answers with the merged profile. */
    @POST("interest/sync")
    Call<InterestResponse> sync(@Body InterestPostBean postBean);

    /** Objects of a class from the backend's object store, as in "api/obj?class=...&where=...". */
    @GET("droi/api/obj")
    Call<ResponseBody> getHourlyNews(@Query("class") String objectClass, @Query("where") String where,
                                     @Query("order") String order, @Query("limit") int limit);

    /**
     * Recommended apps for a device, paged by offset and limit.
     */
    @GET("apps/recommend")
    Call<AppInfoListResponse> getRecommendAppList(@Query("did") String deviceId, @Query("offset") int offset,
                                                  @Query("limit") int limit);

    /**
     * Claims the trial reward for an app; the body carries the RequestToken fields.
     */
    @POST("apps/reward")
    Call<AppRewardResponse> rewardApp(@Body RewardAppBody body);

    /** Any file by its full address. */
    @GET
    Call<ResponseBody> download(@Url String url);

    /** Sensitive word lists changed since the given time. */
    @GET("comments/sensitive_words")
    Call<SensitiveWordsResponce> getSensitiveWordsInfo(@Query("time") long lastUpdateTime);

    /**
     * The comment calls answer with a raw ResponseBody, so each caller parses the JSON itself.
     * Retrofit URL-encodes newsId into the path. The page address and author travel in the body.
     */
    @POST("comments/news/{newsId}")
    Call<ResponseBody> commentNews(@Path("newsId") String newsId, @Body CommentsRequest request);

    /**
     * Like and unlike take the same body type; only the path tells them apart.
     */
    @POST("comments/{commentId}/like")
    Call<ResponseBody> like(@Path("commentId") String commentId, @Body CommentsLikeReq request);

    @POST("comments/{commentId}/unlike")
    Call<ResponseBody> unLike(@Path("commentId") String commentId, @Body CommentsLikeReq request);

    /**
     * Deletes a comment of the user named by the body's author uid.
     */
    @POST("comments/{commentId}/delete")
    Call<ResponseBody> deleteMyComment(@Path("commentId") String commentId, @Body CommentsDeleteReq request);

    /**
     * One page of a news item's comments; page picks the page, row its size, and uid names the
     * viewing user.
     */
    @GET("comments/news/{newsId}")
    Call<ResponseBody> getUrlComments(@Path("newsId") String newsId, @Query("page") int page,
                                      @Query("row") int row, @Query("uid") String uid);

    /**
     * Comments written by uid, paged the same way as getUrlComments.
     */
    @GET("comments/user/{uid}")
    Call<ResponseBody> getMyComments(@Path("uid") String uid, @Query("page") int page, @Query("row") int row);

    /**
     * Number of comments on one news item.
     */
    @GET("comments/news/{newsId}/count")
    Call<ResponseBody> getCommentCount(@Path("newsId") String newsId);

    /**
     * Counts one share of the news item on the server.
     */
    @POST("comments/news/{newsId}/share")
    Call<ResponseBody> reportShareCount(@Path("newsId") String newsId, @Body CommentsShareReq request);
}
