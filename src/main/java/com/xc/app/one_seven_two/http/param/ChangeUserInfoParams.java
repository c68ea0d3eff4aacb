package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Only name is set by the constructor. Every other field stays null because nothing in this class
 * assigns it.
 */
public class ChangeUserInfoParams extends RequestParams {
    /**
     * Declared String although its note says int.
     */
    private String token;// token  是  (int)新token
    private String file; //	file  否  (Array)上传图片
    private String name; //	： name  是  (String)申请人姓名
    private String realName;//	 realName  否  (String)真实姓名
    private String gender;//	 gender  否  (String)性别  0   女  1   男
    private String email ;//	 email  否  (String)邮箱
    private String qqNumber;//	qqNumber  否  (String)QQ号
    private String mobile ;//	 mobile  否  (int)电话

    public ChangeUserInfoParams(String uri,String name) {
        super(uri);
        this.name=name;
    }
}
