/*
 * Maps one row of the local user_info table through xUtils annotations: the account, its customer
 * id and its token, with a login flag. The flag can be set but has no getter, and the id key has
 * neither.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "user_info")
public class UserInfoTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "customer_id")
    private int customerId;

    @Column(name = "token")
    private String token;

    @Column(name = "account")
    private String account;

    /**
     * Starts false in a new instance until setLogin(true) is called.
     */
    @Column(name = "login")
    private boolean login;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
