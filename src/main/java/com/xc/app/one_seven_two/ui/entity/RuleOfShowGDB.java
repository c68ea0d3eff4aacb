/*
 * Models a state string, one Carousel, and a list of GdxListBean entries that each hold a name and
 * an id. The outer class and both nested types implement Serializable, so the whole object can be
 * serialized as long as the runtime list behind gdxList is serializable too.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;
import java.util.List;

public class RuleOfShowGDB implements Serializable {

    private String state;
    /**
     * Null until setCarousel is called.
     */
    private Carousel carousel;
    private List<GdxListBean> gdxList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Carousel getCarousel() {
        return carousel;
    }

    public void setCarousel(Carousel carousel) {
        this.carousel = carousel;
    }

    public List<GdxListBean> getGdxList() {
        return gdxList;
    }

    public void setGdxList(List<GdxListBean> gdxList) {
        this.gdxList = gdxList;
    }

    public static class Carousel implements Serializable {
        private int id;
        /**
         * startTime and distance are Strings; any parsing into times or numbers is left to
         * callers.
         */
        private String startTime;
        /**
         * Int that reads 0 when unset; no range is checked.
         */
        private int top;
        private String distance;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }

    /**
     * A plain name and id pair; id reads 0 until set.
     */
    public static class GdxListBean implements Serializable {
        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
