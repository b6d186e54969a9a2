package com.renrefen.clean.clean.chatclean.b;

import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;

/**
 * Screen contract for chat cleaning; sizes arrive already formatted as strings, and the repository
 * is supplied by the view.
 */
public interface ChatCleanView {
    void onLoaded();

    void showSelectedSize(String size);

    void showTotalSize(String size);

    void onCleaned();

    ChatCleanRepository getRepository();

    interface Checkable {
        boolean isChecked();
    }

    interface ItemListener {
        void onEmpty();

        void onTypeChanged(int type);
    }
}
