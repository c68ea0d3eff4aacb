// Stand-in for AndroidPicker's address entities: what a province, city and county share
// (read with fastjson from the app's address asset).
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
