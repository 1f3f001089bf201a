/*
 * Table that stores the game object from BaseGame.get() at construction in model, for subclasses.
 */
package app.ui.skin;

import app.BaseGame;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ModelTable<T extends BaseGame> extends Table {

    protected T model;

    public ModelTable(){
        super();
        model = BaseGame.get();
    }
}
