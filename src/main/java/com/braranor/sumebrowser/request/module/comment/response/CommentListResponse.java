package com.braranor.sumebrowser.request.module.comment.response;

/**
 * Answer handed to the comment screens when a call returns no data: only whether the user liked.
 */
public class CommentListResponse {
    /**
     * Stays false unless set.
     */
    private boolean liked;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
