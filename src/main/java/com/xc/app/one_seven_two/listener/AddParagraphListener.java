package com.xc.app.one_seven_two.listener;

/**
 * Callbacks from the paragraph list of an article being written.
 */
public interface AddParagraphListener {
    void addItemUp(int index);

    void addItemDown(int index);

    void delItem(int index);

    void selectRes(int index);

    void toEditor(int index, String content);
}
