/*
 * Group that keeps children sorted by depth and draws them through a separate batch. Any
 * DepthActor passed to addActor, and any ActorView passed to addLayer, goes through addActorAt
 * with its depth. It is inserted after the last depth-ordered child whose depth is at most its
 * own. Other actors are appended at the end.
 */
package app.tiled.view;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

import app.BaseGame;
import app.ui.actors.ActorView;
import app.tiled.actors.DepthActor;
import app.game.core.main.GameApp;

public class LayerGroup extends CullingGroup {
    private GameApp game = BaseGame.get();

    public void addLayer(ActorView layer) {
        addActorAt(layer.depth, layer);
    }

    @Override
    public void addActor(Actor actor) {
        if (actor instanceof DepthActor) {
            addActorAt(((DepthActor)actor).depth(), actor);
        } else {
            super.addActor(actor);
        }
    }

    @Override
    public void addActorAt(int index, Actor actor) {
        // The index is read as a depth, not a position. Example: child depths 1, 3, 5 and index 4:
        // scanning from the end skips 5, stops at 3 in slot 1 and inserts at 2. Equal depths go
        // after existing ones, and with no fitting child the actor goes first.
        int i = 0;
        SnapshotArray<Actor> children = getChildren();
        // begin returns the backing array, which can be longer than the child count; its empty
        // trailing slots are not DepthActor and are skipped.
        Actor[] arr = children.begin();
        // Insert right after the last depth-ordered child whose depth does not exceed the index
        for (i = arr.length - 1; i >= 0; i--) {
            Actor ch = arr[i];
            if (ch instanceof DepthActor) {
                if (index >= ((DepthActor)ch).depth()) {
                    i += 1;
                    break;
                }
            }
        }
        if (i < 0) {
            i = 0;
        }
        children.end();
        super.addActorAt(i, actor);
    }

    @Override
    protected void drawChildren (Batch batch, float parentAlpha) {
        // The layer batch takes both matrices so it draws in the same space. The incoming batch
        // ends first so its queued sprites are drawn before the children, and it restarts
        // afterwards for later siblings. The blend expects colors already multiplied by alpha.
        game.layerBatch.setProjectionMatrix(batch.getProjectionMatrix());
        game.layerBatch.setTransformMatrix(batch.getTransformMatrix());
        batch.end();
        game.layerBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        game.layerBatch.begin();
        super.drawChildren(game.layerBatch, parentAlpha);
        game.layerBatch.end();
        batch.begin();
    }
}
