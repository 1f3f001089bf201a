/*
 * Collectible carrot that counts as one board goal. attachView adds it to board.goalsLeft and
 * onActivate takes it away again through addGoals(-1) when the player picks it up outside
 * alternate mode. While the carrot is uncollected, advanceQueue replays an "appear" animation
 * after a random idle delay. An optional hand image bobs above the tile until the carrot is taken.
 * createView must run before attachView, because it builds the hand that attachView attaches or
 * removes.
 */
package app.game.tile;

import app.ui.actors.ActorView;
import app.ui.actors.SpriteRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CarrotHintTile extends GameObject {
	private boolean hasCarrot;
	private float minIdleTime;
	private float maxIdleTime;
	private String animCarrot;
	private String animIdle;
	private String animAppear;
	
	private float idleElapsed;
	private float nextIdleDelay;
	private String skin;
	
	private boolean showHand;
	private Image hand;
	
	@Override
	public void loadProperties(MapProperties props) {
		super.loadProperties(props);
		hasCarrot = props.get("hasCarrot", true, boolean.class);
		minIdleTime = props.get("minIdleTime", 3f, float.class);
		maxIdleTime = props.get("maxIdleTime", 15f, float.class);
		skin = props.get("skin", null, String.class);
		showHand = props.get("showHand", false, boolean.class);
		
		// "anims" must hold exactly three comma-separated names: carrot, idle and appear. Any
		// other count, including the empty default, which splits into one element, leaves all
		// three names unchanged.
		String val = props.get("anims", "", String.class);
		String[] anims = val.split(",");
		if (anims != null && anims.length == 3) {
			animCarrot = anims[0];
			animIdle = anims[1];
			animAppear = anims[2];
		}
		
		// The idle timer is zeroed here. attachView then draws the first random delay.
		nextIdleDelay = 0;
		idleElapsed = 0;
		
		// The goal type comes from this tile's "type" property, with 0 as the default.
		board.goalType = props.get("type", 0, int.class);
	}
	
	@Override
	public void onActivate() {
		super.onActivate();
		
		// Collection happens at most once, because hasCarrot is cleared here. The collect effect
		// is spawned one z step above the player so that it draws over the player.
		if (hasCarrot && !board.player.alternate) {
			playAnimation(animIdle);
			hasCarrot = false;
			hand.remove();
			playSound("collect");
			board.spawnEffectAt(getLayer(), board.player.zIndex + 1,
				"fx/fx-collect", getPosX(), getPosY());
			
			board.addGoals(-1);
		}
	}
	
	@Override
	public void attachView() {
		super.attachView();
		playAnimation(hasCarrot ? animCarrot : animIdle);
		
		// A carrot whose id is -1 is left out of board.goalsLeft.
		if (hasCarrot && getId() != -1)
			board.goalsLeft++;
		
		nextIdleDelay = MathUtils.random(minIdleTime, maxIdleTime);
		
		// clearActions drops the bobbing loop from any earlier attach, so the moves don't pile up.
		// The loop rises 20 px over 0.3 s, then falls back, forever, and the hand sits centred
		// horizontally 10 px above the tile's height.
		if (hasCarrot && showHand) {
			getView().addActor(hand);
			hand.clearActions();
			hand.addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, 20, 0.3f),
				Actions.moveBy(0, -20, 0.3f)
			)));
			hand.setPosition((board.tileWidth - hand.getWidth()) / 2f, board.tileHeight + 10);
			
		} else {
			hand.remove();
		}
	}
	
	@Override
	protected ActorView createView() {
		hand = new Image(board.skin, "tut/Hand");
		return super.createView();
	}
	
	@Override
	public void advanceQueue(float delta) {
		super.advanceQueue(delta);
		
		// With the default range of 3 to 15 seconds, a delay of 7.2 s fires once idleElapsed
		// reaches 7.2. The timer restarts, a new delay is drawn, and the appear animation is
		// followed by the carrot animation.
		if (hasCarrot && (idleElapsed += delta) >= nextIdleDelay) {
			idleElapsed = 0;
			nextIdleDelay = MathUtils.random(minIdleTime, maxIdleTime);
			setAnimation(animAppear, false, false);
			addAnimation(animCarrot, false, true);
		}
	}
	
	@Override
	public void updateView(float delta) {
		((SpriteRenderer) getView()).setSkin(skin);
		super.updateView(delta);
	}
}
