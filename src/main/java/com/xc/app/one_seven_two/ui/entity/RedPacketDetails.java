/*
 * Holds one balance string; its accessors give the bean property balance even though the field is
 * capitalised.
 */
package com.xc.app.one_seven_two.ui.entity;

public class RedPacketDetails {
    private String Balance;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }
}
