/*
 * Sends comment actions (post, like, unlike, delete, share report) and comment queries (page of a
 * news item's comments, page of the user's own comments, comment count) to the server, and screens
 * new comments against a list of banned words first. Each request builds its body, runs the
 * Retrofit call synchronously on RxJava's io scheduler, and delivers the result on the Android
 * main thread. Single-object answers pass through `observer` into getData and reach
 * OnResponseCallback tagged with a ResponseType. List and count answers pass through `observerv2`
 * into getDataArray and reach OnResponseJsonArrayCallback. The word list lives in a static
 * character trie shared by all instances; checkSensitiveWordStatus downloads a newer list, and the
 * next instance constructed rebuilds the trie from it.
 */
package com.braranor.sumebrowser.request.module.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvirex.sdk.core.DroiUser;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.ToastHelper;
import com.braranor.sumebrowser.request.RequestDelegate;
import com.braranor.sumebrowser.request.module.comment.response.CommentListResponse;
import com.braranor.sumebrowser.request.module.comment.response.CommentsShareReq;
import com.braranor.sumebrowser.request.response.SensitiveWordsResponce;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * About comments data getting processing.
 */
public class CommentsDataManager extends CommentsTools {
    /**
     * Used for toasts, the private word-list file, the bundled asset and the saved update time.
     */
    private Context mContext;
    /**
     * Holds every subscription made by both observers so disPosable can cancel them together.
     * RxJava disposes anything added to a composite that is already disposed, so this manager
     * cannot start new requests after disPosable.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * One observer instance is shared by commentNews, likeCommentId, unLikeCommentId,
     * deleteMyComments and reportShareCount. Its methods run on the main thread because of
     * observeOn. A successful response goes to getData, and any error's message is shown as a
     * toast.
     */
    private Observer<ResponseResult> observer = new Observer<ResponseResult>() {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onNext(ResponseResult value) {
            getData(value.getResponseType(), value.getBodyResponse());
        }

        @Override
        public void onError(Throwable e) {
            ToastHelper.showToast(mContext, e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    };
    /**
     * Shared by getUrlComments, getMyComments and getCommentCount. It forwards the raw response to
     * getDataArray and shows errors as toasts, the same way `observer` does.
     */
    private Observer<Response<ResponseBody>> observerv2 = new Observer<Response<ResponseBody>>() {

        @Override
        public void onSubscribe(Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onNext(Response<ResponseBody> value) {
            getDataArray(value);
        }

        @Override
        public void onError(Throwable e) {
            ToastHelper.showToast(mContext, e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    };
    /**
     * Only one listener is kept; each call to setOnResponseCallback replaces it. getData delivers
     * nothing while this is null, so answers that arrive before it is set are dropped.
     */
    private OnResponseCallback mResponseCallback;
    /**
     * Single listener for list and count answers. getDataArray drops answers while this is null.
     */
    private OnResponseJsonArrayCallback mResponseJsonArrayCallback;

    /**
     * Root of the word trie, shared by every instance. Character keys lead to child maps, and each
     * child also holds a String key "isEnd" whose value is "1" when a word ends there and "0"
     * otherwise. The key types differ, so a character never collides with the flag.
     */
    private static HashMap sensitiveWordMap;
    /**
     * Set to true after a verified download has been written to the private file. While it is
     * true, each new instance rebuilds the trie in its constructor.
     */
    private static boolean needReloadSensitiveWords = false;

    /**
     * The trie is built only by the first instance, or again after a new list has been saved. A
     * failure is logged, and the instance is still created with whatever map already existed.
     */
    public CommentsDataManager(Context context) {
        mContext = context;
        mCompositeDisposable = new CompositeDisposable();

        if (sensitiveWordMap == null || needReloadSensitiveWords) {
            try {
                readSensitiveWords();
            } catch (Exception e) {
                Log.e("sensitive" , "CommentsDataManager readSensitiveWords error  :" + e);
            }
        }
    }

    /**
     * Comment news.
     *
     * @param newsUrl the news url
     * @param request the request
     */
    public void commentNews(String newsUrl, CommentsRequest request) {
        // Blank-text checks, word screening and signing happen only when request is non-null. The
        // network call below is made in either case.
        if (request != null) {
            String comment =  request.getContent();

            // Text that is blank after trimming is rejected with a toast, and no request is sent.
            if(comment == null || TextUtils.isEmpty(comment.trim())) {
                ToastHelper.showToast(mContext, "评论不能为空！");
                return;
            }

            // Finding even one banned word aborts the post. For this check the trie must already
            // have been built by the constructor.
            Set<String> words = getSensitiveWord(comment);

            if(words.size() > 0) {
                Log.i("sensitive" , "commentNews find SensitiveWords  :" + words.size());
                ToastHelper.showToast(mContext, "含有敏感内容，评论发布失败");
                return;
            }

            // The inherited token, time and random-string helpers fill the token, _t and _r fields
            // just before sending.
            request.setToken(getToken());
            request.set_t(getTime());
            request.set_r(getRandomStr());
        }
        // subscribe runs on an io thread, so the blocking execute inside commentNewsReq does not
        // block the UI. The emitted result is handled on the main thread by `observer`.
        Observable.create(new ObservableOnSubscribe<ResponseResult>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseResult> e) throws Exception {
                Response<ResponseBody> response = commentNewsReq(getNewsId(newsUrl), request);
                // commentNewsReq returns null when the call threw. In that case nothing is emitted
                // and no onComplete is sent, so the user sees neither a toast nor a callback.
                if (response != null) {
                    // Success is judged by the HTTP status code.
                    if (response.isSuccessful()) {
                        ResponseResult result = new ResponseResult();
                        // The type tag is how the OnResponseCallback listener tells which action
                        // this answer belongs to.
                        result.setResponseType(ResponseType.COMMENT);
                        result.setBodyResponse(response);
                        e.onNext(result);
                    } else {
                        // A non-2xx status becomes an error carrying the HTTP reason phrase, and
                        // `observer` shows it as a toast.
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }

    /**
     * Like comment id.
     *
     * @param newsUrl   the news url
     * @param commentId the comment id
     */
    public void likeCommentId(String newsUrl, String commentId) {
        // The like request is built entirely inside subscribe, so reading the current user and
        // signing both happen on the io thread.
        Observable.create(new ObservableOnSubscribe<ResponseResult>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseResult> e) throws Exception {
                // With no signed-in user, uid is null and the request is still sent with a null
                // author uid.
                String uid = DroiUser.getCurrentUser() == null ? null : DroiUser.getCurrentUser().getObjectId();
                CommentsLikeReq request = new CommentsLikeReq();
                request.setNews_id(getNewsId(newsUrl));
                CommentsLikeReq.AuthorBean author = new CommentsLikeReq.AuthorBean();
                author.setUid(uid);
                request.setAuthor(author);
                request.setToken(getToken());
                request.set_t(getTime());
                request.set_r(getRandomStr());
                // Uses the private like helper. A null result means the call threw, and nothing is
                // emitted.
                Response<ResponseBody> response = like(commentId, request);
                if (response != null) {
                    if (response.isSuccessful()) {
                        ResponseResult result = new ResponseResult();
                        result.setResponseType(ResponseType.LIKE);
                        result.setBodyResponse(response);
                        e.onNext(result);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * UnLike comment id.
     *
     * @param newsUrl   the news url
     * @param commentId the comment id
     */
    public void unLikeCommentId(String newsUrl, String commentId) {
        // Builds the same body as likeCommentId, sends it through the unLike endpoint and tags the
        // result UNLIKE.
        Observable.create(new ObservableOnSubscribe<ResponseResult>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseResult> e) throws Exception {
                String uid = DroiUser.getCurrentUser() == null ? null : DroiUser.getCurrentUser().getObjectId();
                CommentsLikeReq request = new CommentsLikeReq();
                request.setNews_id(getNewsId(newsUrl));
                CommentsLikeReq.AuthorBean author = new CommentsLikeReq.AuthorBean();
                author.setUid(uid);
                request.setAuthor(author);
                request.setToken(getToken());
                request.set_t(getTime());
                request.set_r(getRandomStr());
                Response<ResponseBody> response = unLike(commentId, request);
                if (response != null) {
                    if (response.isSuccessful()) {
                        ResponseResult result = new ResponseResult();
                        result.setResponseType(ResponseType.UNLIKE);
                        result.setBodyResponse(response);
                        e.onNext(result);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Delete my comments.
     *
     * @param newsId    the news id
     * @param commentId the comment id
     */
    public void deleteMyComments(String newsId, String commentId) {
        // Unlike the other actions, this takes a news id directly and does not derive it from a
        // URL.
        Observable.create(new ObservableOnSubscribe<ResponseResult>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseResult> e) throws Exception {
                String uid = DroiUser.getCurrentUser() == null ? null : DroiUser.getCurrentUser().getObjectId();
                CommentsDeleteReq request = new CommentsDeleteReq();
                request.setNews_id(newsId);
                CommentsDeleteReq.AuthorBean author = new CommentsDeleteReq.AuthorBean();
                author.setUid(uid);
                request.setAuthor(author);
                request.setToken(getToken());
                request.set_t(getTime());
                request.set_r(getRandomStr());
                Response<ResponseBody> response = delete(commentId, request);
                if (response != null) {
                    if (response.isSuccessful()) {
                        ResponseResult result = new ResponseResult();
                        result.setResponseType(ResponseType.DELETE_COMMENT);
                        result.setBodyResponse(response);
                        e.onNext(result);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                } else {
                    // Only delete reports a failed call (null response) to the user; it does so
                    // with a fixed error message as a toast.
                    e.onError(new Throwable("删除失败"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }



    /**
     * Prefers the downloaded list in app-private storage under "sensitivewords". It falls back to
     * the bundled asset when that file is missing, unreadable or yields no words, and then
     * rebuilds the trie from whichever set it got.
     */
    private void readSensitiveWords() throws IOException {
        Set<String> sensitiveWordSet = null;

        try {
            FileInputStream fileInputStream = mContext.openFileInput("sensitivewords");
            sensitiveWordSet = readWordsFromStream(fileInputStream);
            Log.i("sensitive" , "format SensitiveWords from /data  get :" + (sensitiveWordSet == null ? null : sensitiveWordSet.size()));
        } catch (Exception e) {
            Log.e("sensitive" , "readSensitiveWords from /data error :" + e);
        }

        // A null set here means reading the private file threw, or readWordsFromStream failed
        // before creating its set.
        if(sensitiveWordSet == null || sensitiveWordSet.isEmpty()) {
            try {
                InputStream inputStream = new BufferedInputStream(mContext.getAssets().open("Sensitivewords.txt"));
                sensitiveWordSet = readWordsFromStream(inputStream);
                Log.i("sensitive" , "format SensitiveWords from asset  get :" + (sensitiveWordSet == null ? null : sensitiveWordSet.size()));
            } catch (Exception e) {
                Log.e("sensitive" , "readSensitiveWords from asseterror :" + e);
            }
        }
        Log.i("sensitive" , "format SensitiveWords result get :" + (sensitiveWordSet == null ? null : sensitiveWordSet.size()));

        // A null or empty set makes addSensitiveWordToHashMap return at once, so any existing trie
        // is kept unchanged.
        addSensitiveWordToHashMap(sensitiveWordSet);
        Log.i("sensitive" , "addSensitiveWordToHashMap SensitiveWords result get :" + sensitiveWordMap.size());
    }

    /**
     * Reads the whole stream into memory, decodes it as GBK, and splits on the ideographic comma
     * "、". Pieces that are empty after trimming are dropped, but kept words are not trimmed. For
     * example, the content "ab、 cd、、" gives the set {"ab", " cd"}, with the leading space kept.
     */
    private Set<String> readWordsFromStream(InputStream inputStream) throws IOException {
        Set<String> sensitiveWordSet = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, len);
            }
            inputStream.close();
            // The file and the asset are decoded with the same charset, so both must be saved as
            // GBK.
            String content = new String(bos.toByteArray(), "GBK");
            bos.reset();
            String[] words = content.split("、");
            Log.i("sensitive" , "readSensitiveWords get :" + words.length);
            sensitiveWordSet = new HashSet<String>();
            for (String word : words) {
                if (word != null && !TextUtils.isEmpty(word.trim())) {
                    sensitiveWordSet.add(word);
                }
            }
        } catch (Exception e) {
            // If an exception happens before the set is created, null is returned, and the callers
            // treat that like an empty list.
            e.printStackTrace();
        }

        return sensitiveWordSet;
    }

    /**
     * Builds a fresh trie, one node per character, and swaps it in as the new root. For the words
     * "ab" and "abc", the result is root {a:{isEnd:"0", b:{isEnd:"1", c:{isEnd:"1"}}}}. The word
     * "abc" walks through the existing a and b nodes and adds only c.
     */
    private void addSensitiveWordToHashMap(Set<String> sensitiveWordSet) {
        if (sensitiveWordSet == null || sensitiveWordSet.isEmpty()) {
            return;
        }
        // The set size is only a capacity hint for the root; each child map grows as needed.
        HashMap wordMap = new HashMap(sensitiveWordSet.size());
        String key = null;
        Map nowhash = null;
        HashMap<String, String> newWordMap = null;
        Iterator<String> iterator = sensitiveWordSet.iterator();

        while (iterator.hasNext()) {
            key = iterator.next();
            nowhash = wordMap;

            // Each character is a node; "isEnd" marks where a whole word ends
            for (int i = 0; i < key.length(); i++) {
                char keyChar = key.charAt(i);
                Object tempMap = nowhash.get(keyChar);
                if (tempMap != null) {
                    nowhash = (Map) tempMap;
                } else {
                    // A new node starts with isEnd "0". Only the step below can raise it to "1",
                    // and no code lowers it, so a shorter word stays marked when a longer word
                    // passes through it.
                    newWordMap = new HashMap<String, String>();
                    newWordMap.put("isEnd", "0");
                    nowhash.put(keyChar, newWordMap);
                    nowhash = newWordMap;
                }

                // The flag is set on the node of the last character, whether that node was just
                // created or already existed.
                if (i == key.length() - 1) {
                    nowhash.put("isEnd", "1");
                }
            }
        }

        // The previous root map is emptied and replaced, not merged, so words missing from the new
        // set disappear. Any code still holding the old root sees an empty map.
        if(sensitiveWordMap != null) {
            sensitiveWordMap.clear();
        }

        sensitiveWordMap = wordMap;
    }

    /**
     * Walks the trie from beginIndex for as long as the characters match. If a word end was
     * passed, it returns the number of characters walked; otherwise it returns 0. With the words
     * "ab" and "abc" and the text "abcd" from index 0, it matches a, then b (an end), then c (an
     * end), stops at d, and returns 3.
     */
    public int checkSensitiveWord(String txt, int beginIndex) {
        boolean endFound = false;
        int matchFlag = 0;
        char word = 0;
        Map nowMap = sensitiveWordMap;

        // Follows the longest path; the match counts only if a word end was passed
        for (int i = beginIndex; i < txt.length(); i++) {
            word = txt.charAt(i);
            // The char autoboxes to a Character, which matches the keys inserted during the build.
            // A miss returns null and ends the walk.
            nowMap = (Map) nowMap.get(word);
            if (nowMap != null) {
                matchFlag++;
                if ("1".equals(nowMap.get("isEnd"))) {
                    endFound = true;
                }

            } else {
                break;
            }
        }

        // A path that never reaches an isEnd "1" node, such as the text "ax" against the word
        // "ab", returns 0 even though one character matched.
        return endFound ? matchFlag : 0;
    }

    /**
     * Runs the Retrofit call synchronously, so it must be called off the main thread; Android
     * rejects network use there. It sends the last saved update time and starts a download only
     * when the server reports a newer one.
     */
    public void checkSensitiveWordStatus() {
        // The saved time defaults to 0, so on first use any rule set with a positive update time
        // is downloaded.
        long lastUpdateTime = (Long) PreferenceUtils.get(mContext , "sensitive_update_time" , 0L);
        Call<SensitiveWordsResponce> responceCall = RequestDelegate.getInstance().getRequestClient().getSensitiveWordsInfo(lastUpdateTime);
        try {
            Response<SensitiveWordsResponce> sensitiveWordsResponceResponse = responceCall.execute();
            Log.e("sensitive" , "checkSensitiveWordStatus responceResponse :" + sensitiveWordsResponceResponse);
            if(sensitiveWordsResponceResponse != null) {
                SensitiveWordsResponce sensitiveWordsResponce = sensitiveWordsResponceResponse.body();
                if(sensitiveWordsResponce != null && sensitiveWordsResponce.isOK()) {
                    List<SensitiveWordsResponce.RulesBean> rulesBeanList = sensitiveWordsResponce.getRules();
                    long updateTime = sensitiveWordsResponce.getRulesUt();
                    Log.e("sensitive" , "checkSensitiveWordStatus serverTime :" + updateTime + " localTime :" + lastUpdateTime);
                    // Only the first rule is used. For example, with a saved time of 100, a server
                    // time of 150 starts a download, while a server time of 100 does nothing.
                    if(rulesBeanList != null && !rulesBeanList.isEmpty() && updateTime > lastUpdateTime)
                        loadSensitiveWordsToLocal(updateTime , rulesBeanList.get(0));

                }
            }

        } catch (IOException e) {
            Log.e("sensitive" , "checkSensitiveWordStatus error :" + e);
        }
    }

    /**
     * Downloads asynchronously with enqueue, so this returns before the file is saved. A failed
     * call is ignored. The new time is stored only after the file checks out and has been written,
     * so a failed or mismatched download is tried again on the next check.
     */
    private void loadSensitiveWordsToLocal(final long updateTime , SensitiveWordsResponce.RulesBean rulesBean) {
        if(rulesBean == null || TextUtils.isEmpty(rulesBean.getUrl()))
            return;

        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().download(rulesBean.getUrl());

        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Responses without a successful status or body are ignored.
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    InputStream inputStream = new BufferedInputStream(response.body().byteStream());

                    // This is the two-argument overload: it checks and saves the file but does not
                    // rebuild the trie in memory.
                    boolean writtenToDisk = readSensitiveWords(rulesBean.getMd5sum() , inputStream);

                    if(writtenToDisk) {
                        PreferenceUtils.put(mContext , "sensitive_update_time" , updateTime);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            Log.e("sensitive" ,"loadSensitiveWordsToLocal error :" + e);
        }
    }

    /**
     * Buffers the whole body while feeding each chunk to an MD5 digest, then compares the hex
     * digest with the server's checksum. On a match it overwrites the private "sensitivewords"
     * file and raises the reload flag. It returns false on an empty checksum, a mismatch or any
     * exception, and then nothing is written.
     */
    private boolean readSensitiveWords(String md5sum , InputStream inputStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            MessageDigest digest=null;
            digest = MessageDigest.getInstance("MD5");
            while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, len);
                digest.update(buf,0,len);
            }
            bos.flush();
            inputStream.close();

            String dmd5 = toHexString(digest.digest());
            Log.i("sensitive" , "readSensitiveWords sever md5 :"+ md5sum +" downloadFile md5 :" + dmd5);
            // toHexString produces upper-case hex, so the comparison ignores case to accept a
            // lower-case server checksum.
            if(!TextUtils.isEmpty(md5sum) && !TextUtils.isEmpty(dmd5) && md5sum.equalsIgnoreCase(dmd5)) {
                if (bos != null) {

                    // MODE_PRIVATE replaces the whole file, so the previous list is not kept.
                    FileOutputStream outputStream = mContext.openFileOutput("sensitivewords", Context.MODE_PRIVATE);
                    bos.writeTo(outputStream);
                    outputStream.close();
                    bos.close();
                    needReloadSensitiveWords = true;
                }
                return true;
            } else {
                Log.i("sensitive" , "readSensitiveWords  md5 not equals");
                return false;
            }
        }catch (Exception e) {
            Log.e("sensitive" , "readSensitiveWords error :" + e);
            return false;
        }
    }

    /**
     * Upper-case digits, indexed by a 4-bit value from 0 to 15.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Writes two characters per byte, high nibble first. The masks keep sign extension out of the
     * index: for byte -1 (0xFF), (b & 0xf0) >>> 4 is 15 and b & 0x0f is 15, which gives "FF". Byte
     * 0x3C gives "3C".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Tries a match at every index and collects the matched substrings. Duplicates collapse in the
     * set. If "ab" is a word, the text "xabab" matches at index 1 and again at index 3, and the
     * result is {"ab"}.
     */
    public Set<String> getSensitiveWord(String txt) {
        Set<String> sensitiveWordList = new HashSet<String>();
        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i);
            if (length > 0) {
                Log.i("sensitive" , "commentNews find word  > " + txt.substring(i, i + length));
                sensitiveWordList.add(txt.substring(i, i + length));
                // Jumps past the matched characters (the -1 makes up for the loop's i++), so
                // matches never overlap. After a 2-character match at index 1, the scan continues
                // at index 3.
                i = i + length - 1;
            }
        }

        return sensitiveWordList;
    }

    /**
     * Gets url comments.
     *
     * @param newsUrl the news url
     * @param page    the page
     */
    public void getUrlComments(String newsUrl, final int page) {
        Observable.create(new ObservableOnSubscribe<Response<ResponseBody>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<ResponseBody>> e) throws Exception {
                Response<ResponseBody> response = getUrlCommentsReq(getNewsId(newsUrl), page, 10,
                        DroiUser.getCurrentUser() == null ? null : DroiUser.getCurrentUser().getObjectId());
                if (response != null) {
                    if (response.isSuccessful()) {
                        e.onNext(response);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observerv2);
    }

    /**
     * Gets my comments.
     *
     * @param page the page
     */
    public void getMyComments(final int page) {
        Observable.create(new ObservableOnSubscribe<Response<ResponseBody>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<ResponseBody>> e) throws Exception {
                String uid = DroiUser.getCurrentUser() == null ? null : DroiUser.getCurrentUser().getObjectId();
                Response<ResponseBody> response = getMyComments(uid, page, 10);
                if (response != null) {
                    if (response.isSuccessful()) {
                        e.onNext(response);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observerv2);
    }

    /**
     * Gets comment count.
     *
     * @param newsUrl the news url
     */
    public void getCommentCount(final String newsUrl) {
        // The news id is computed on the calling thread, before the work moves to the io thread.
        String newsId = getNewsId(newsUrl);
        Observable.create(new ObservableOnSubscribe<Response<ResponseBody>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<ResponseBody>> e) throws Exception {
                Response<ResponseBody> response = getCommentCountReq(newsId);
                if (response != null) {
                    if (response.isSuccessful()) {
                        e.onNext(response);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observerv2);
    }

    /**
     * Report share count.
     *
     * @param newsUrl the news url
     */
    public void reportShareCount(String newsUrl) {
        // The body carries the full news URL, and the path uses the id derived from it. The inner
        // call resolves to the private two-argument reportShareCount overload.
        String newsId = getNewsId(newsUrl);
        Observable.create(new ObservableOnSubscribe<ResponseResult>() {
            @Override
            public void subscribe(ObservableEmitter<ResponseResult> e) throws Exception {
                CommentsShareReq request = new CommentsShareReq();
                String uid = DroiUser.getCurrentUser() == null ? null : DroiUser.getCurrentUser().getObjectId();
                CommentsShareReq.AuthorBean author = new CommentsShareReq.AuthorBean();
                author.setUid(uid);
                request.setAuthor(author);
                request.setToken(getToken());
                request.setNews_url(newsUrl);
                request.set_t(getTime());
                request.set_r(getRandomStr());
                Response<ResponseBody> response = reportShareCount(newsId, request);
                if (response != null) {
                    if (response.isSuccessful()) {
                        ResponseResult result = new ResponseResult();
                        result.setResponseType(ResponseType.SHARE);
                        result.setBodyResponse(response);
                        e.onNext(result);
                    } else {
                        e.onError(new Throwable(response.message()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    /**
     * Cancels every subscription still held, so pending results are not delivered. Any request
     * started afterwards is disposed at once.
     */
    public void disPosable() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Executes the call on the current thread and returns null if it throws. This helper catches
     * every Exception; the helpers below catch only IOException, and RxJava turns any other
     * exception thrown inside subscribe into onError.
     */
    private Response<ResponseBody> commentNewsReq(String newsId, CommentsRequest request) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().commentNews(newsId, request);
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking like call; returns null on an IOException.
     */
    private Response<ResponseBody> like(String commentId, CommentsLikeReq request) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().like(commentId, request);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking unlike call; returns null on an IOException.
     */
    private Response<ResponseBody> unLike(String commentId, CommentsLikeReq request) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().unLike(commentId, request);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking delete call. A null result makes deleteMyComments report a failure.
     */
    private Response<ResponseBody> delete(String commentId, CommentsDeleteReq request) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().deleteMyComment(commentId, request);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking page query. The row argument is the page size that callers fix at 10.
     */
    private Response<ResponseBody> getUrlCommentsReq(String newsId, int page, int row, String uid) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().getUrlComments(newsId, page, row, uid);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking query for the given uid's comments. The uid may be null.
     */
    private Response<ResponseBody> getMyComments(String uid, int page, int row) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().getMyComments(uid, page, row);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking count query. Its answer is parsed by getDataArray, so a result is passed on only as
     * a JSON array.
     */
    private Response<ResponseBody> getCommentCountReq(String newsId) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().getCommentCount(newsId);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Blocking share report; returns null on an IOException.
     */
    private Response<ResponseBody> reportShareCount(String newsId, CommentsShareReq request) {
        Response<ResponseBody> response = null;
        Call<ResponseBody> call = RequestDelegate.getInstance().getRequestClient().reportShareCount(newsId, request);
        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads and parses the body and expects a boolean "success" and a String "message". On success
     * with a "data" object, it passes data.result to the listener, along with a toast chosen by
     * the message. A message containing 赞+ gets a fixed success toast. One containing 赞- or 分享
     * gets no toast. Any other message is shown as it is. A false "success" is passed to no one.
     */
    private void getData(ResponseType responseType, Response<ResponseBody> response) {
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = null;
                try {
                    // string() consumes the body, so the body cannot be read again after this.
                    result = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The return inside finally ends the method when the read failed or the body
                    // was empty.
                    if (TextUtils.isEmpty(result))
                        return;
                }

                JSONObject jobj = null;
                try {
                    // A parse exception leaves jobj null, and the finally block then does nothing.
                    jobj = JSON.parseObject(result);
                    if (jobj == null)
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (jobj != null) {
                        // "success" must be present as a Boolean for this cast to work.
                        boolean success = (boolean) jobj.get("success");
                        String message = (String) jobj.get("message");
                        if (success) {
                            JSONObject data = jobj.getJSONObject("data");
                            if (data != null) {
                                JSONObject resultObj = data.getJSONObject("result");
                                if (mResponseCallback != null) {
                                    if (resultObj != null) {
                                        if (message.contains("赞+")) {
                                            ToastHelper.showToast(mContext, "点赞成功");
                                        } else if (!message.contains("赞-") && !message.contains("分享")){
                                            ToastHelper.showToast(mContext, message);
                                        }
                                        mResponseCallback.onResponse(success, resultObj, responseType);
                                    } else {
                                        // When data.result is missing, the listener still gets a
                                        // non-null object: a fresh CommentListResponse with liked
                                        // set to false, converted to JSON. No toast is shown in
                                        // this case.
                                        CommentListResponse commentListResponse = new CommentListResponse();
                                        commentListResponse.setLiked(false);
                                        JSONObject liked = (JSONObject) JSON.toJSON(commentListResponse);
                                        mResponseCallback.onResponse(success, liked, responseType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Parses the body the same way as getData but reads data.result as an array. When that array
     * is missing, an empty JSONArray is passed instead, so a successful answer always reaches the
     * listener. No type is passed, so running several list queries on one instance feeds the same
     * listener without telling them apart.
     */
    private void getDataArray(Response<ResponseBody> response) {
        if (response != null) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = null;
                try {
                    result = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jobj = null;
                    try {
                        jobj = JSON.parseObject(result);
                        if (jobj == null)
                            return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (jobj != null) {
                            boolean success = (boolean) jobj.get("success");
                            if (success) {
                                JSONObject data = jobj.getJSONObject("data");
                                if (data != null) {
                                    JSONArray resultObj = data.getJSONArray("result");
                                    if (mResponseJsonArrayCallback != null) {
                                        if (resultObj != null) {
                                            mResponseJsonArrayCallback.onResponse(success, resultObj);
                                        } else {
                                            JSONArray empty = new JSONArray();
                                            mResponseJsonArrayCallback.onResponse(success, empty);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any listener set before; pass null to stop getting answers.
     */
    public void setOnResponseCallback(OnResponseCallback callback) {
        mResponseCallback = callback;
    }

    /**
     * Replaces any list listener set before.
     */
    public void setOnResponseJsonArrayCallback(OnResponseJsonArrayCallback callback) {
        mResponseJsonArrayCallback = callback;
    }

    /**
     * Called on the main thread with success always true, since getDataArray passes on only
     * successful answers.
     */
    public interface OnResponseJsonArrayCallback {
        /**
         * On response.
         *
         * @param result  the result
         * @param success the success
         */
        void onResponse(boolean success, JSONArray result);
    }

    /**
     * Called on the main thread with success always true and a non-null result; the type names the
     * action that answered.
     */
    public interface OnResponseCallback {
        /**
         * On response.
         *
         * @param result  the result
         * @param type    the type
         * @param success the success
         */
        void onResponse(boolean success, JSONObject result, ResponseType type);
    }

    /**
     * The type Response result.
     */
    public static class ResponseResult {
        /**
         * Carries which action produced the response, so the one shared `observer` can route it.
         */
        private ResponseType responseType;
        private Response<ResponseBody> bodyResponse;

        /**
         * Gets response type.
         *
         * @return the response type
         */
        public ResponseType getResponseType() {
            return responseType;
        }

        /**
         * Sets response type.
         *
         * @param responseType the response type
         */
        public void setResponseType(ResponseType responseType) {
            this.responseType = responseType;
        }

        /**
         * Gets body response.
         *
         * @return the body response
         */
        public Response<ResponseBody> getBodyResponse() {
            return bodyResponse;
        }

        /**
         * Sets body response.
         *
         * @param bodyResponse the body response
         */
        public void setBodyResponse(Response<ResponseBody> bodyResponse) {
            this.bodyResponse = bodyResponse;
        }
    }

    /**
     * The enum Response type.
     */
    public enum ResponseType {
        /**
         * Like response type.
         */
        LIKE,
        /**
         * Un like response type.
         */
        UNLIKE,
        /**
         * Comment response type.
         */
        COMMENT,
        /**
         * Delete response type.
         */
        DELETE_COMMENT,
        /**
         * Share response type.
         */
        SHARE
    }
}
