package com.xc.app.one_seven_two.ui.entity;

/**
 * @Classname EditContribute
 */
public class EditContribute {
}
