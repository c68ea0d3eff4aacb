/*
 * Builds an email registration request for the given URI from a mail address, a mark string, a
 * password and its confirmation. Nothing here compares the two passwords.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class RegisterByEmailParams extends RequestParams {
    //邮箱注册需要的参数
    private String mail;
    private String mark;
    private String password;
    private String confirmPassword;
    public RegisterByEmailParams(String uri, String mail, String mark,
                                 String password, String confirmPassword) {
        super(uri);
        this.mail = mail;
        this.mark = mark;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
