package com.braranor.sumebrowser.flipboarddemo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.demo.gudd.liaoduo.R;
import com.ixvirex.sdk.core.DroiUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments as CommentsDataManager lists them (_id, news_id, news_url, content, author, like_count,
 * liked), a row each: the author's name, the text, the like button, and delete on the signed-in
 * user's own.
 */
public class CommentListAdapter extends BaseAdapter {

    public interface OnCommentActionListener {
        void onLikeClick(JSONObject comment);

        void onDeleteClick(JSONObject comment);
    }

    private final List<JSONObject> items = new ArrayList<>();
    private final OnCommentActionListener listener;
    private final boolean showNewsUrl;

    public CommentListAdapter(OnCommentActionListener listener, boolean showNewsUrl) {
        this.listener = listener;
        this.showNewsUrl = showNewsUrl;
    }

    /** A page of comments; the first page replaces what is shown. */
    public void addPage(JSONArray page, boolean first) {
        if (first) {
            items.clear();
        }
        for (int i = 0; i < page.size(); i++) {
            items.add(page.getJSONObject(i));
        }
        notifyDataSetChanged();
    }

    /** Puts the server's copy of a comment (after a like or unlike) in place of the shown one. */
    public void update(JSONObject comment) {
        // Every row with the same _id is replaced, not only the first.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getString("_id").equals(comment.getString("_id"))) {
                items.set(i, comment);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every field below is set again, visibility included,
        // so nothing carries over from its last comment.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_comment, parent, false);
        final JSONObject comment = items.get(position);
        JSONObject author = comment.getJSONObject("author");
        // A missing author leaves uid null, which gives a generic name and no delete button.
        String uid = author == null ? null : author.getString("uid");
        ((TextView) view.findViewById(R.id.comment_author)).setText(authorName(author, uid));
        ((TextView) view.findViewById(R.id.comment_content)).setText(comment.getString("content"));
        TextView newsUrl = view.findViewById(R.id.comment_news_url);
        newsUrl.setVisibility(showNewsUrl ? View.VISIBLE : View.GONE);
        newsUrl.setText(comment.getString("news_url"));

        TextView like = view.findViewById(R.id.comment_like);
        like.setText(parent.getContext().getString(comment.getBooleanValue("liked")
                ? R.string.comment_liked : R.string.comment_like, comment.getIntValue("like_count")));
        // The selected state follows liked, as the text does.
        like.setSelected(comment.getBooleanValue("liked"));
        like.setOnClickListener(v -> listener.onLikeClick(comment));

        TextView delete = view.findViewById(R.id.comment_delete);
        DroiUser user = DroiUser.getCurrentUser();
        // Delete shows only when the author's uid matches the signed-in DroiUser's object id.
        boolean own = uid != null && user != null && uid.equals(user.getObjectId());
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> listener.onDeleteClick(comment));
        return view;
    }

    /** The name, or as elsewhere in the app "微友" and the end of the user id when there is none. */
    private static String authorName(JSONObject author, String uid) {
        String name = author == null ? null : author.getString("name");
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        // Keeps the last six characters: uid "5f3a9c12ab" gives the prefix plus "9c12ab". A
        // shorter uid is kept whole, and a null one adds nothing.
        return "微友" + (uid == null ? "" : uid.substring(Math.max(0, uid.length() - 6)));
    }
}
