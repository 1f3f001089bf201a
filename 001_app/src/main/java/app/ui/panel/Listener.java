/*
 * An interface with no methods. PanelSlider both implements it and holds one.
 */
package app.ui.panel;

public interface Listener {
}
