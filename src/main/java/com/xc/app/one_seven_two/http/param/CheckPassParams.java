/*
 * Builds a request for the given URI carrying an int id and an int state, both required by the
 * constructor.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class CheckPassParams extends RequestParams {
        private int  id;//- ucenter_member userid (必传)
        private int state;

        public CheckPassParams(String uri, int id, int state) {
                super(uri);
                this.id=id;
                this.state=state;
        }
}
