/*
 * Caches SubjectResp objects in a greenDAO table, one row per subject id, with the whole object
 * stored as a Gson JSON string; saving and loading both run on the calling thread.
 */
package com.lordara.video.search.database;

import com.google.gson.Gson;
import com.lordara.video.search.data.SubjectResp;
import com.lordara.video.search.greendao.SubjectDB;

public class SubjectDao {

    public static void saveSubject(SubjectResp subject) {
        if (subject == null) {
            return;
        }
        SubjectDB subjectDB = toDb(subject);
        // insertOrReplace uses the key set in toDb, so saving the same subject id again overwrites
        // its row.
        GreenDaoDBHelper.INSTANCE.getSubjectDBDao().insertOrReplace(subjectDB);
    }

    public static SubjectResp loadSubject(int listId) {
        // A missing key gives null from load, and fromDb passes that null on to the caller.
        SubjectDB subjectDB = GreenDaoDBHelper.INSTANCE.getSubjectDBDao().load((long)listId);
        return fromDb(subjectDB);
    }

    private static SubjectResp fromDb(SubjectDB subjectDB) {
        if (subjectDB == null) {
            return null;
        }
        return new Gson().fromJson(subjectDB.getSubject(), SubjectResp.class);
    }

    private static SubjectDB toDb(SubjectResp subjectResp) {
        SubjectDB subjectDB = new SubjectDB();
        // The int id serves both as the row key and as the subjectId column; for example, id 12
        // gives key 12L.
        subjectDB.setId((long)subjectResp.id);
        subjectDB.setSubjectId(subjectResp.id);
        subjectDB.setSubject(new Gson().toJson(subjectResp));
        return subjectDB;
    }

}
