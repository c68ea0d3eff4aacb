/*
 * Groups article items into three lists, values, friendValues and publicValues, beside an int
 * state. values and publicValues hold items directly, while friendValues holds named groups that
 * each carry their own item list. All three item types repeat the same five fields (title,
 * resType, path, bgmPath, imgContent) but share no base class, so code written for one cannot take
 * another without copying fields. Each item's image list uses an empty subclass of ImageContent,
 * so single images can be handled as ImageContent.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class CastArticleSortInfo {

    /**
     * state is 0 until set; nothing in the class ties it to the contents of the lists.
     */
    private int state;
    private List<ValuesBeanX> values;
    /**
     * Two levels: the outer list gives group names, and each group's getValues gives that group's
     * items.
     */
    private List<FriendValuesBean> friendValues;
    private List<PublicValuesBean> publicValues;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ValuesBeanX> getValues() {
        return values;
    }

    public void setValues(List<ValuesBeanX> values) {
        this.values = values;
    }

    public List<FriendValuesBean> getFriendValues() {
        return friendValues;
    }

    public void setFriendValues(List<FriendValuesBean> friendValues) {
        this.friendValues = friendValues;
    }

    public List<PublicValuesBean> getPublicValues() {
        return publicValues;
    }

    public void setPublicValues(List<PublicValuesBean> publicValues) {
        this.publicValues = publicValues;
    }

    /**
     * Items of the top-level values list; its name differs from FriendValuesBean.ValuesBean, which
     * has the same fields but is a separate type.
     */
    public static class ValuesBeanX {
        private String title;
        private int resType;
        private String path;
        private String bgmPath;
        /**
         * Because generic types are invariant, a List of ImgContentBeanXX cannot be assigned to a
         * List of ImageContent; code that reads any of the three image lists needs a wildcard list
         * type bounded by ImageContent.
         */
        private List<ImgContentBeanXX> imgContent;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getResType() {
            return resType;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBgmPath() {
            return bgmPath;
        }

        public void setBgmPath(String bgmPath) {
            this.bgmPath = bgmPath;
        }

        public List<ImgContentBeanXX> getImgContent() {
            return imgContent;
        }

        public void setImgContent(List<ImgContentBeanXX> imgContent) {
            this.imgContent = imgContent;
        }

        /**
         * Adds nothing to ImageContent, so each entry carries exactly path, content and type.
         */
        public static class ImgContentBeanXX extends ImageContent {
        }
    }

    public static class FriendValuesBean {
        private String name;
        private List<ValuesBean> values;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        public void setValues(List<ValuesBean> values) {
            this.values = values;
        }

        /**
         * Items inside one friend group; same fields as ValuesBeanX and PublicValuesBean but no
         * shared supertype.
         */
        public static class ValuesBean {
            private String title;
            private int resType;
            private String path;
            private String bgmPath;
            private List<ImgContentBean> imgContent;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getResType() {
                return resType;
            }

            public void setResType(int resType) {
                this.resType = resType;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getBgmPath() {
                return bgmPath;
            }

            public void setBgmPath(String bgmPath) {
                this.bgmPath = bgmPath;
            }

            public List<ImgContentBean> getImgContent() {
                return imgContent;
            }

            public void setImgContent(List<ImgContentBean> imgContent) {
                this.imgContent = imgContent;
            }

            /**
             * Empty subclass of ImageContent, distinct from ImgContentBeanXX and ImgContentBeanX
             * only by name.
             */
            public static class ImgContentBean extends ImageContent {
            }
        }
    }

    /**
     * Items of the publicValues list, held directly rather than under named groups.
     */
    public static class PublicValuesBean {
        private String title;
        private int resType;
        private String path;
        private String bgmPath;
        private List<ImgContentBeanX> imgContent;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getResType() {
            return resType;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBgmPath() {
            return bgmPath;
        }

        public void setBgmPath(String bgmPath) {
            this.bgmPath = bgmPath;
        }

        public List<ImgContentBeanX> getImgContent() {
            return imgContent;
        }

        public void setImgContent(List<ImgContentBeanX> imgContent) {
            this.imgContent = imgContent;
        }

        /**
         * Also an empty ImageContent subclass; an instance of it is not an ImgContentBean or
         * ImgContentBeanXX.
         */
        public static class ImgContentBeanX extends ImageContent {
        }
    }
}
