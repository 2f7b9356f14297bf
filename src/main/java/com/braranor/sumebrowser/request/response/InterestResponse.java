/*
 * User-interest response holding liked and disliked categories and tags plus a profile version,
 * alongside the base status fields. Statuses 1 and 3 count as success, not the base rule's 1 and
 * 2. The inherited parseJson does not read category, tags or profile_version, so they are filled
 * only through their setters.
 */
package com.braranor.sumebrowser.request.response;

import java.util.List;

public class InterestResponse extends BaseResponse{

    private CategoryBean category;
    private TagsBean tags;
    private int profile_version;

    @Override
    public boolean isOk() {
        // This replaces the base rule: status 2 fails here and 3 passes.
        int status = getStatus();
        return status == 1 || status == 3;
    }

    public int getProfile_version() {
        return profile_version;
    }

    public void setProfile_version(int profile_version) {
        this.profile_version = profile_version;
    }

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public TagsBean getTags() {
        return tags;
    }

    public void setTags(TagsBean tags) {
        this.tags = tags;
    }

    public boolean isEmpty(){
        // True only when all four lists are null or empty. Null blocks count as empty, so a
        // category with like = [] and no tags gives true.
        return (category == null || category.isEmpty())
                && (tags == null ||tags.isEmpty());
    }
    /**
     * Liked and disliked category strings. Both lists stay null until set, and the getters return
     * the stored lists themselves.
     */
    public static class CategoryBean {

        private List<String> dislike;
        private List<String> like;

        public List<String> getDislike() {
            return dislike;
        }

        public void setDislike(List<String> dislike) {
            this.dislike = dislike;
        }

        public List<String> getLike() {
            return like;
        }

        public void setLike(List<String> like) {
            this.like = like;
        }
        /**
         * One entry in either list makes the block non-empty.
         */
        public boolean isEmpty(){
            return (dislike == null || dislike.isEmpty())
                    && (like == null ||like.isEmpty());
        }

        @Override
        public String toString() {
            return "CategoryBean dislike :" + dislike + " like :" + like;
        }
    }

    /**
     * Has the same shape and emptiness rule as CategoryBean, applied to tags.
     */
    public static class TagsBean {

        private List<String> dislike;
        private List<String> like;

        public List<String> getLike() {
            return like;
        }

        public void setLike(List<String> like) {
            this.like = like;
        }

        public List<String> getDislike() {
            return dislike;
        }

        public void setDislike(List<String> dislike) {
            this.dislike = dislike;
        }
        public boolean isEmpty(){
            return (dislike == null || dislike.isEmpty())
                    && (like == null ||like.isEmpty());
        }

        @Override
        public String toString() {
            return "TagsBean dislike :" + dislike+" like :" + like;
        }
    }

    @Override
    public String toString() {
        // Each block that is present goes on its own line after a CRLF. A null block adds nothing,
        // and the message shown is the errMsg field.
        return "InterestResponse status :" + getStatus() + " message :" + getErrMsg()
                + (category == null ? "":"\r\n"+category.toString())
                + (tags == null ? "" : "\r\n"+tags.toString());
    }
}
