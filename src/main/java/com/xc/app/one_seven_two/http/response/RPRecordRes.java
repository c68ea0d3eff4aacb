/*
 * One page of red packet records filled by JsonResponseParser through the xUtils HttpResponse
 * annotation; callers read pageCount, then walk the ListBean entries in list.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * A page of the user's red packet records; pageCount 0 means none.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RPRecordRes {

    private int pageCount;
    private List<ListBean> list;

    public int getPageCount() {
        return pageCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * Numeric id of one red packet; remark is its text.
         */
        private int redId;
        private String remark;

        public int getRedId() {
            return redId;
        }

        public String getRemark() {
            return remark;
        }
    }
}
