/*
 * Empty marker interface; it declares no methods and adds no behavior.
 */
package com.renrefen.business.app.widget.progressbar;

public interface ProgressMarker {
}
