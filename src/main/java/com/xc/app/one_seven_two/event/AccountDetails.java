/*
 * Carries no data, so receivers can only react to its type.
 */
package com.xc.app.one_seven_two.event;

public class AccountDetails {
}
