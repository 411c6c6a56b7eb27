/*
 * Tells whether a page number is still below the number of pages the total fills.
 */
package com.lordara.video.search.utils;

public class PaginationUtils {

    //是否未超出分页限制
    public static boolean isWithinPageLimit(int page, int total, int pageSize){
        boolean result = true;
        if(total > 0) {
            // pagesLimit is the ceiling of total/pageSize: total 25 with size 10 gives 3, so page
            // 2 passes and page 3 fails; total zero or below always passes.
            int pagesLimit = total / pageSize;
            if(total % pageSize != 0){
                pagesLimit += 1;
            }
            if(page >= pagesLimit){
                result = false;
            }
        }
        return result;
    }
}
