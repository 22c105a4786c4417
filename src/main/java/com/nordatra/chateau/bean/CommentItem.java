/*
 * Read-only holder for one comment. It keeps author, rating, photo and reply data exactly as
 * given, with getters only and no validation.
 */
package com.nordatra.chateau.bean;

public class CommentItem {
    private String id;
    private String username;
    private String head;
    /**
     * Any int is accepted; nothing here limits the range.
     */
    private int star;
    /**
     * Kept separate from photos; this class never combines the two.
     */
    private String commentUrlHead;
    /**
     * Kept as a single string, with no splitting done here.
     */
    private String photos;
    private String content;
    private String addtime;
    private String reply;

    /**
     * Stores all nine values unchanged, nulls included; argument order matches the field order.
     */
    public CommentItem(String id, String username, String head, int star, String commentUrlHead, String photos, String content, String addtime, String reply) {
        this.id = id;
        this.username = username;
        this.head = head;
        this.star = star;
        this.commentUrlHead = commentUrlHead;
        this.photos = photos;
        this.content = content;
        this.addtime = addtime;
        this.reply = reply;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getHead() {
        return head;
    }

    public int getStar() {
        return star;
    }

    public String getCommentUrlHead() {
        return commentUrlHead;
    }

    public String getPhotos() {
        return photos;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getReply() {
        return reply;
    }
}
