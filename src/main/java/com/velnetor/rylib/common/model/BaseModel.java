package com.velnetor.rylib.common.model;

import java.io.Serializable;

/**
 * Common reply of the red-packet/wallet server: respstat "0000" means success, respmsg is the
 * message to show otherwise.
 */
public class BaseModel implements Serializable {

    public static final String SUCCESS = "0000";

    public String respstat;
    public String respmsg;

    public boolean isSuccess() {
        return SUCCESS.equals(respstat);
    }
}
