/*
 * Builds a password-reset request for the given URI from a username, a new password and its
 * confirmation, with no check that the two passwords match.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class ResetPasswordParams extends RequestParams{
    private String username;
    private String password;
    private String confirmPassword;

    public ResetPasswordParams(String uri, String username, String password, String confirmPassword) {
        super(uri);
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
