/*
 * Wraps a response holding sharing records and hands them out sorted newest first. The sort runs
 * in place on the stored list each time the getter is called, using a comparator that ranks by the
 * date field and otherwise by f_date.
 */
package com.renrorex.ims.network.bean.account;

import android.text.TextUtils;

import app.util.CommonUtils;
import com.renrorex.ims.network.bean.BaseResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class SharingRecordList extends BaseResponse {

    private List<SharingRecordResponse> shareinfolist;

    public List<SharingRecordResponse> getShareinfolist() {
        // A null list is returned as null without sorting; otherwise the stored list itself is
        // reordered, and Collections.sort is stable, so records that compare equal keep their
        // relative order.
        if (shareinfolist != null) {
            Collections.sort(shareinfolist, comparator);
        }
        return shareinfolist;
    }

    public void setShareinfolist(List<SharingRecordResponse> shareinfolist) {
        this.shareinfolist = shareinfolist;
    }

    // Newest first: by date, otherwise by f_date when both records have one
    Comparator<SharingRecordResponse> comparator = (o1, o2) -> {
        // The date branch wins whenever both records have a date; if those dates tie, the pair
        // ranks equal without looking at f_date. The f_date branch runs only when at least one
        // date is null or empty.
        if (!TextUtils.isEmpty(o1.getDate()) && !TextUtils.isEmpty(o2.getDate())) {
            Date date1 = CommonUtils.parseDate(o1.getDate(), "yyyy-MM-dd HH:mm:ss");
            Date date2 = CommonUtils.parseDate(o2.getDate(), "yyyy-MM-dd HH:mm:ss");
            // If either date fails to parse to a Date, the pair ranks equal.
            if (date1 != null && date2 != null && date1.getTime() != date2.getTime()) {
                // An earlier o1 returns 1, placing o1 after o2, which gives descending order by
                // time.
                return date1.getTime() < date2.getTime() ? 1 : -1;
            }
        } else if (!TextUtils.isEmpty(o1.getF_date()) && !TextUtils.isEmpty(o2.getF_date())) {
            Date date1 = CommonUtils.parseDate(o1.getF_date(), "yyyy-MM-dd HH:mm:ss");
            Date date2 = CommonUtils.parseDate(o2.getF_date(), "yyyy-MM-dd HH:mm:ss");
            if (date1 != null && date2 != null) {
                if (CommonUtils.parseDate(o1.getF_date(), "yyyy-MM-dd HH:mm:ss").getTime() != CommonUtils.parseDate(o2.getF_date(), "yyyy-MM-dd HH:mm:ss").getTime()) {
                    return CommonUtils.parseDate(o1.getF_date(), "yyyy-MM-dd HH:mm:ss").getTime() < CommonUtils.parseDate(o2.getF_date(), "yyyy-MM-dd HH:mm:ss").getTime() ? 1 : -1;
                }
            }
        }
        return 0;
    };
}
