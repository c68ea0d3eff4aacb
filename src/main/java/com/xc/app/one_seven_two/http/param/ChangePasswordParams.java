/*
 * Builds a password-change request for the given URI. The constructor order is old password,
 * username, new password, confirmation, so swapping the middle two strings would store the
 * username as the password.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class ChangePasswordParams extends RequestParams {

    private String oldPassword;

    private String username;

    private String password;

    private String confirmPassword;

    public ChangePasswordParams(String uri,String oldPassword, String username,
                                String password, String confirmPassword) {
        super(uri);

        this.oldPassword = oldPassword;
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

}
