/*
 * Carries no data; its constructor only calls the Object constructor.
 */
package com.xc.app.one_seven_two.event;

/**
 * 删除新闻
 */

public class DeleteArticle {
    public DeleteArticle(){
        super();
    }
}
