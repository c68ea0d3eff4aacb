package com.xc.app.one_seven_two.event;

/**
 * A member invited to an activity. Members with the same user id are equal.
 */
public class Member {
    private String userId;
    private String photo;
    private String name;

    public Member(String userId, String photo, String name) {
        this.userId = userId;
        this.photo = photo;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Member && userId.equals(((Member) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
