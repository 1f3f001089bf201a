package app.tiled.actors;

/**
 * An actor that LayerGroup keeps ordered by depth: children with a smaller depth draw first.
 */
public interface DepthActor {
    int depth();
}
