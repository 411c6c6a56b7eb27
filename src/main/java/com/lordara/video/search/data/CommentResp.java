/*
 * Holds a comment page: the ints total and num and a list of Comment entries, each a user string
 * with a list of strings.
 */
package com.lordara.video.search.data;

import java.util.List;

public class CommentResp {
    public int total;
    public int num;
    public List<Comment> list;

    public static class Comment {
        public List<String> comment;
        public String user;
    }
}
