/*
 * Holds one post row and derives three values from its fields: whether it has a note, the base
 * address of its video's thumbnails and the text a search matches. The int flags isHtml, isRead,
 * isFavorite and bookmark are compared against 0 and 1, and PostActivity flips them locally after
 * each database toggle.
 */
package com.garlevan.aminux.models;

public class Post {

    private int id;
    private String title;
    private String content;
    private String note;
    private String image;
    private String audio;
    private int order;
    /**
     * 1 means the content is HTML to be parsed; any other value means plain text.
     */
    private int isHtml;
    private int isRead;
    private int isFavorite;
    private int categoryId;
    /**
     * Within this class, only getSearchText reads the tags, which lets a search match on them.
     */
    private String tags;
    private int bookmark;
    /**
     * Video id; null or empty means the post has no video.
     */
    private String youtube;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 1 when the post has a note, else 0
     */
    public int getHasNote() {
        // An empty note counts as no note: "" gives 0.
        return (note != null && !note.equals("")) ? 1 : 0;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getIsHtml() {
        return isHtml;
    }

    public void setIsHtml(int isHtml) {
        this.isHtml = isHtml;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * Address of the video's thumbnails, without the file name; null when the post has no video
     */
    public String getVideoThumbnailBase() {
        // Appends the id to the thumbnail host prefix; PostActivity then adds /maxresdefault.jpg
        // to it.
        return (youtube != null && !youtube.equals("")) ? "https://i.ytimg.com/vi/" + youtube : null;
    }

    /**
     * The text a search matches: title, content and tags, one per line
     */
    public String getSearchText() {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{title, content, tags}) {
            // Null fields are skipped rather than appended as "null". Each kept field ends with a
            // newline: title ls, content null and tags files give "ls\nfiles\n", and all null give
            // "".
            if (field != null) {
                text.append(field).append('\n');
            }
        }
        return text.toString();
    }
}
