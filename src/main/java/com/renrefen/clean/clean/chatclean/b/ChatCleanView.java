/*
 * Contract for a chat-clean screen: it navigates, shows a title and the cleaned size, and hands
 * out its repository, while nested interfaces carry back-press and item actions.
 */
package com.renrefen.clean.clean.chatclean.b;

import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;

public interface ChatCleanView {
    void returnToList();

    void setTitleText(String title);

    void showCleanResult(String size);

    void exitClean();

    ChatCleanRepository getRepository();

    interface BackHandler {
        boolean handleBack();
    }

    interface ItemListener {
        void startCleaning();

        void showDetail(int index);
    }
}
