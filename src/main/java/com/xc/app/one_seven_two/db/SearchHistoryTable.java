/*
 * Maps rows of search_history, each holding a keyword and a long search time, with id as the key
 * column.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "search_history")
public class SearchHistoryTable {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "key_word")
    private String keyword;

    @Column(name = "search_time")
    private long searchTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    /**
     * Two rows are equal only when id, searchTime and keyword all match, so the same keyword saved
     * at different times counts as a different entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchHistoryTable that = (SearchHistoryTable) o;

        if (id != that.id) return false;
        if (searchTime != that.searchTime) return false;
        return keyword.equals(that.keyword);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, using the usual multiplier 31. The long time
        // is folded by XORing its high and low 32 bits; for example, a searchTime of 1 gives 1 ^ 0
        // = 1.
        int result = id;
        result = 31 * result + keyword.hashCode();
        result = 31 * result + (int) (searchTime ^ (searchTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SearchHistoryTable{" +
                "id=" + id +
                ", keyword='" + keyword + '\'' +
                ", searchTime=" + searchTime +
                '}';
    }
}
