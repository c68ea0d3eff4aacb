/*
 * Mutable holder pairing a keyword value with its own id and a userId; equals and hashCode both
 * use all three fields, so the two stay consistent with each other.
 */
package com.xc.app.one_seven_two.ui.entity;

/**
 * @Classname BriefSearchKeyword
 */
public class BriefSearchKeyword {

    private int id;
    private String value;
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BriefSearchKeyword that = (BriefSearchKeyword) o;

        if (id != that.id) return false;
        if (userId != that.userId) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // The hash starts from the id, then folds in the value (0 when null) and the userId,
        // multiplying by 31 at each step: id 2, a null value and userId 5 give 2, 62, 1927.
        int result = id;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + userId;
        return result;
    }

    @Override
    public String toString() {
        return "BriefSearchKeyword{" +
                "id=" + id +
                ", value='" + value + '\'' +
                ", userId=" + userId +
                '}';
    }
}
