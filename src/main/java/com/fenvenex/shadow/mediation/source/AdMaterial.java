package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.RenderConfig;

/**
 * A loaded native ad material that draws itself into a material view.
 */
public interface AdMaterial extends CacheSixItem {
    /**
     * @param listener told of show and clicks; may be null
     */
    void render(BaseMaterialView view, RenderConfig config, AdInteractionListener listener);
}
