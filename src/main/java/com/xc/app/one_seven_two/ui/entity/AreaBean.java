/*
 * Declares an empty class with no fields or methods.
 */
package com.xc.app.one_seven_two.ui.entity;

public class AreaBean {


}
