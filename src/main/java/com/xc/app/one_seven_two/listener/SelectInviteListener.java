package com.xc.app.one_seven_two.listener;

import com.xc.app.one_seven_two.ui.entity.BusinessSummary;

/**
 * Ticking or unticking a card in the card holder.
 */
public interface SelectInviteListener {
    void addMember(BusinessSummary obj);

    void deleteMember(BusinessSummary obj);
}
