/*
 * Reads one member record that another app exposes through a content provider and copies its
 * phone, status, start date and end date columns into a UserInfo. The Context comes from
 * PlayerHelper.INSTANCE, so PlayerHelper.init must run first; without it the query is skipped and
 * the method returns null.
 */
package com.lordara.video.dispatcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordara.video.dispatcher.bean.UserInfo;

public class MemberInfoProvider {

    /**
     * 从本地数据读取用户的会员数据
     *
     * @return 会员数据，没有时返回null
     */
    public static synchronized UserInfo queryMember() {
        // Stays null on every path that finds no context, resolver, cursor or row. Only the first
        // row is read, even when the provider returns several.
        UserInfo userInfo = null;

        Context context = PlayerHelper.INSTANCE.getContext();
        // 用于操作外部其它应用暴露出来的数据库的内容
        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                // 这里的Uri相当于暴露出来的数据库的资源定位器 , 根据这个定位器即可访问数据库的内容
                Uri uri = Uri.parse("content://vcinema_dev_author/DB_TABLE_USER_MEMBER");

                Cursor cursor = cr.query(uri, null, null, null, null);

                if (cursor != null) {

                    if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                        userInfo = new UserInfo();

                        if (userInfo == null)
                            return userInfo;

                        userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                        userInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        userInfo.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                        userInfo.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                    } else {
                        userInfo = null;
                    }

                    // The cursor is closed only after all four columns are copied, because reading
                    // a column needs the cursor open.
                    cursor.close();

                } else {
                    userInfo = null;
                }
            }
        }

        return userInfo;
    }
}
