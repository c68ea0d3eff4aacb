package com.xc.app.one_seven_two.event;

/**
 * 开始定位
 */
public class StartLocation {
}
