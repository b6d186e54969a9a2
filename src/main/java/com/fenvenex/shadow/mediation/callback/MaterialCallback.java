package com.fenvenex.shadow.mediation.callback;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

public interface MaterialCallback<T> {
    /**
     * @return whether the material was used
     */
    boolean onLoad(T material);

    void onError(LoadMaterialError error);
}
