/*
 * Carries one exception text as a public string, stored unchanged.
 */
package com.xc.app.one_seven_two.event;

public class ExceptionMessage {
    public String exception;

    public ExceptionMessage(String exception) {
        this.exception = exception;
    }
}
