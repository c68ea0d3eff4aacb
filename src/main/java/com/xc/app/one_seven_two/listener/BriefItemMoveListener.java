package com.xc.app.one_seven_two.listener;

/**
 * Moves a news item of a brief one place up or down.
 */
public interface BriefItemMoveListener {
    void moveItemUp(int currentIndex);

    void moveItemDown(int currentIndex);
}
