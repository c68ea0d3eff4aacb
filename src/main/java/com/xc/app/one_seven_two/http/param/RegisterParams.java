/*
 * Builds a registration request for the given URI from a username, a password and its
 * confirmation. The two passwords are stored separately and not compared here, so a mismatch
 * passes through unchanged.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class RegisterParams extends RequestParams {

    private String username;//用户名(手机号码)

    private String password;//密码

    private String confirmPassword;//确认密码


    public RegisterParams(String uri,String username, String password,
                          String confirmPassword) {
        super(uri);
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

}
