/*
 * Opens the greenDAO database and, on any version upgrade, removes a set of stored preference
 * keys, then drops and recreates every greenDAO table, discarding the cached data.
 */
package com.lordara.video.search.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lordara.video.search.greendao.DaoMaster;
import com.lordara.video.search.utils.SpHelper;

public class VersionedDbOpenHelper extends DaoMaster.OpenHelper {

    public VersionedDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The keys are removed before the tables are dropped, on every upgrade whatever the old
        // version.
        clearVersionCaches();
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

    private void clearVersionCaches() {
        SpHelper.getInstance().remove("LayoutNaviVersion");
        SpHelper.getInstance().remove("HotListVersion");
        SpHelper.getInstance().remove("zhuiju_version");
        SpHelper.getInstance().remove("zhuiju_update_time");
        SpHelper.getInstance().remove("ShaoErStarVersion");
    }

}
