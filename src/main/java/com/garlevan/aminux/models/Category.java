/*
 * Holds one category row: its id, title, description text, image name, post count and order.
 */
package com.garlevan.aminux.models;

public class Category {

    private int id;
    private String title;
    private String content;
    private String image;
    /**
     * Number of posts in the category; the list's read progress bar uses it as its maximum, for
     * example 2 for Commands.
     */
    private int countAllPost;
    private int order;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCountAllPost() {
        return countAllPost;
    }

    public void setCountAllPost(int countAllPost) {
        this.countAllPost = countAllPost;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
