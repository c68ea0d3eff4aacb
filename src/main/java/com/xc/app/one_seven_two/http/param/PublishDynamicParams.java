/*
 * Builds a posting request for the given URI from a user id, clan id, text content and an image
 * list. imgList is a single String, so several images must arrive already joined into one string.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class PublishDynamicParams extends RequestParams {

        private int  uid;// - ucenter_member userid (必传)
        private int clan_id;
        private String content;// ： userid (String)内容
        private String imgList;

        public PublishDynamicParams(String uri, int uid, int clan_id, String content, String imgList) {
                super(uri);
                this.uid=uid;
                this.clan_id=clan_id;
                this.content=content;
                this.imgList=imgList;
        }
}
