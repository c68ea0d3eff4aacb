/*
 * Carries a single int type code, set at construction time.
 */
package com.xc.app.one_seven_two.event;

public class LoadData {
    //动态新闻首页类型是否加载成功
    public int type;

    public LoadData(int type) {
        this.type = type;
    }
}
