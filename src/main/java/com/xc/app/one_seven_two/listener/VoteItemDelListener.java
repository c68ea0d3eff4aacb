package com.xc.app.one_seven_two.listener;

/**
 * Removes an option from a vote being created.
 */
public interface VoteItemDelListener {
    void deleteVoteItem(int index);
}
