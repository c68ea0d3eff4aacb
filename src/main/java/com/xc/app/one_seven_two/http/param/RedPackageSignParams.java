/*
 * Builds a request to the given URI carrying one user id, held as a String rather than an int.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class RedPackageSignParams extends RequestParams {

        private String userId;//	userId	是	(int)用户id

        public RedPackageSignParams(String uri,String userId) {
                super(uri);
                this.userId=userId;
        }

}
