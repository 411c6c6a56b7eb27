/*
 * Joins a comment's non-empty lines with <br> and adds the user's name after the text as a
 * signature.
 */
package com.lordara.video.search.business.recommend.util;

import android.text.TextUtils;

import com.lordara.video.search.data.CommentResp;

/**
 * Formatter of movie's comment data.
 */
public class CommentFormatter {

    public static String format(CommentResp.Comment comment) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < comment.comment.size(); i++) {
            String line = comment.comment.get(i);
            if (!TextUtils.isEmpty(line)) {
                sb.append(line).append("<br>");
            }
        }
        // 去掉末尾多余的<br>
        if (sb.length() >= 4) {
            // 4 is the length of "<br>". For lines "a" and "b", "a<br>b<br>" becomes "a<br>b".
            // With no lines the builder is empty and is left as it is.
            sb.delete(sb.length() - 4, sb.length());
        }
        // 评论人昵称以\t\t\t--开头
        if (!TextUtils.isEmpty(comment.user)) {
            sb.append("\t\t\t--").append(comment.user);
        }
        return sb.toString();
    }
}
