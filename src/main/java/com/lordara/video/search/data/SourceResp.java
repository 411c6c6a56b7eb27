/*
 * Response body for the source listing: a total count plus a list of App entries, each describing
 * an installable package with its version, download url, file size, md5 and the force flag.
 */
package com.lordara.video.search.data;

import java.util.List;

public class SourceResp {
    /**
     * Nothing here ties total to list.size(), and list stays null when the response omits it.
     */
    public int total;
    public List<App> list;

    public static class App {
        public int id;
        public String name;
        public String packName;
        public String icon;
        public String versionCode;
        public String versionName;
        public String url;
        public boolean  force = false;  //  是否强制更新
        public String fileSize;
        public String md5;

        /**
         * Unlike AppInfo.toString, this prints every field, icon included.
         */
        @Override
        public String toString() {
            return "App{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", packName='" + packName + '\'' +
                    ", icon='" + icon + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", url='" + url + '\'' +
                    ", force=" + force +
                    ", fileSize='" + fileSize + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
