/*
 * Contract for the deep-clean screen: it exposes the repository, starts loading and per-type
 * deletion, and updates the title, empty state and refresh.
 */
package com.renrefen.clean.clean.deepclean.view2;

import com.renrefen.clean.clean.deepclean.DeepFileType;
import com.renrefen.clean.clean.deepclean.data.DeepCleanRepository;

public interface DeepCleanView {

    DeepCleanRepository getRepository();

    void loadAll();

    void showEmpty();

    void deleteSelected(@DeepFileType int fileType);

    void setTitleText(String title);

    void refresh();

    public interface Selectable {
        boolean isChecked();
    }
}
