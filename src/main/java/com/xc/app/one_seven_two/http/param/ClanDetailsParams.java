/*
 * Builds a request to the given URI from a name, generation, clan id, sex and token. The
 * constructor never sets county_id, detail_ancrstealAddress, detail_banbei or detail_id, so they
 * keep 0 or null.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class ClanDetailsParams extends RequestParams {
        private int county_id;
        private String detail_ancrstealAddress;
        private int detail_banbei;
        private int detail_id;
        private String detail_name;//	String	姓名
        private int detail_dai;//	int	代
        private int clan_id;//	int	新闻ID（暂无用）
        private int detail_sex;//	int	性别
        private int detail_token;//	int	当前用户ID

        /**
         * detail_token is an int here, while most other requests hold their token as a String.
         */
        public ClanDetailsParams(String uri, String detail_name, int detail_dai, int clan_id, int detail_sex, int detail_token) {
                super(uri);
                this.detail_name = detail_name;
                this.detail_dai = detail_dai;
                this.clan_id = clan_id;
                this.detail_sex = detail_sex;
                this.detail_token = detail_token;
        }
}
