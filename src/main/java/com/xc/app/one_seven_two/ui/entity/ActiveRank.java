package com.xc.app.one_seven_two.ui.entity;

/**
 * @Classname ActiveRank
 */
public class ActiveRank {
}
