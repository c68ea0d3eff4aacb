/*
 * Empty class whose type alone is the signal it carries.
 */
package com.xc.app.one_seven_two.event;

public class DownloadImgSuccess {
}
