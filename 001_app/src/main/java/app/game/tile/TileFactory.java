/*
 * Name-keyed registry of object pools for game object types. The constructor fills one pool per
 * key, and create obtains an instance from a key's pool and stamps it with that key as its name.
 * release uses that name to find the pool again, and clearPools runs releaseAll on every pool.
 * Keys are the names callers pass to create and often differ from the class they build.
 */
package app.game.tile;

import app.tiled.view.TrackingPool;
import com.badlogic.gdx.utils.ObjectMap;

public class TileFactory {
    private static TileFactory instance;
    private ObjectMap<String, TrackingPool<GameObject>> factories;

    public TileFactory(){
        // Assigned on each construction, so a later factory replaces an earlier one in this static
        // field.
        instance = this;
        factories = new ObjectMap<>();

        // Each anonymous pool overrides only newObject, supplying a new instance of the class for
        // its key when the pool needs one.
        factories.put("character", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new Player();
            }
        });

        // fence, trap and carrot build SolidTile, SwitchTile and CarrotHintTile; the key, not the
        // class, is what create and release match on.
        factories.put("fence", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new SolidTile();
            }
        });

        factories.put("trap", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new SwitchTile();
            }
        });

        factories.put("carrot", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new CarrotHintTile();
            }
        });

        factories.put("switch", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new Switch();
            }
        });

        // conveyor builds FlowTile and ice-road below builds ArrowTile, so renaming a key changes
        // which name create accepts for that class.
        factories.put("conveyor", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new FlowTile();
            }
        });

        factories.put("rotary", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new RotaryTile();
            }
        });

        factories.put("key", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new KeyTile();
            }
        });

        factories.put("lock", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new LockDoor();
            }
        });

        factories.put("exit", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new ExitTile();
            }
        });

        factories.put("ice-road", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new ArrowTile();
            }
        });

        factories.put("mirror", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new MirrorTile();
            }
        });

        // laser-wall builds IceWall, a different class from the IceWallTile built for bullet-wall
        // further down.
        factories.put("laser-source", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new LaserSource();
            }
        });

        factories.put("laser-wall", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new IceWall();
            }
        });

        factories.put("swimming-glasses", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new SwimmingGlasses();
            }
        });

        // environment builds a plain MapTile, the base class that BridgeTile, MirrorTile,
        // PinWheelTile and PinWheelSwitchTile extend.
        factories.put("environment", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new MapTile();
            }
        });

        factories.put("lotus", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new SlidingLeaf();
            }
        });

        factories.put("egg", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new Hen();
            }
        });

        factories.put("flower", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new FlowerTile();
            }
        });

        // BushTile's loadProperties needs an anims property with two comma-separated names, so
        // every bush object must carry it.
        factories.put("bush", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new BushTile();
            }
        });

        factories.put("wall", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new ToggleBlock();
            }
        });

        factories.put("car", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new CarTile();
            }
        });

        factories.put("fuel", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new FuelTile();
            }
        });

        factories.put("weak-stone", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new WeakStoneTile();
            }
        });

        // BridgeTile reports grid layer 2, the same layer PlantTile checks when it decides whether
        // a plant may enter a cell.
        factories.put("bridge", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new BridgeTile();
            }
        });

        factories.put("kite", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new KiteTile();
            }
        });

        factories.put("storm", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new StormCloud();
            }
        });

        factories.put("storm-stop", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new StormStop();
            }
        });

        factories.put("bean", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new Bean();
            }
        });

        factories.put("bean-hole", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new GrowingBean();
            }
        });

        factories.put("shovel", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new ShovelTile();
            }
        });

        // snow_wall is the only key with an underscore; create matches keys exactly, so snow-wall
        // would return null.
        factories.put("snow_wall", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new SnowWallTile();
            }
        });

        factories.put("dragon", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new Dragon();
            }
        });

        // These are separate pools: PinWheelTile adds itself to board.triggerActors in
        // loadProperties, while PinWheelSwitchTile joins board.switchActors when its view
        // attaches.
        factories.put("pin-wheel", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new PinWheelTile();
            }
        });

        factories.put("pin-wheel-switch", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new PinWheelSwitchTile();
            }
        });

        factories.put("cloud", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new CloudTile();
            }
        });

        // cloud-stop builds AnimTile under its own key, so release returns those instances here.
        factories.put("cloud-stop", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new AnimTile();
            }
        });

        factories.put("bullet", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new Bullet();
            }
        });

        // bullet-wall builds the IceWallTile in this package, whose canEnter refuses every cell.
        factories.put("bullet-wall", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new IceWallTile();
            }
        });

        // plant builds PlantTile, whose sprite names come from the player's skin rather than a
        // fixed animation.
        factories.put("plant", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new PlantTile();
            }
        });

        factories.put("effect", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new FollowerActor();
            }
        });

        factories.put("waterfall", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new WaterfallTile();
            }
        });

        factories.put("skin", new TrackingPool<GameObject>(){
            @Override
            protected GameObject newObject() {
                return new HandTutorial();
            }
        });
    }

    /**
     * Finds the pool by the object's current name. An object made by create carries its key, but
     * one renamed since, or never made here, matches no pool and is not pooled.
     */
    public void release(GameObject object){
        TrackingPool<GameObject> pool = factories.get(object.getName());
        if(pool != null){
            pool.free(object);
        }
    }

    /**
     * Calls releaseAll on every registered pool, walking the map's keys through ObjectMap.Keys,
     * whose hasNext is a field rather than a method.
     */
    public void clearPools(){
        ObjectMap.Keys<String> keys = factories.keys();
        while (keys.hasNext) factories.get(keys.next()).releaseAll();
    }

    /**
     * Returns null for a null name and for any name without a pool, so callers must check the
     * result; e.g. create("fence") gives a SolidTile named fence, and create("tree") gives null.
     */
    public GameObject create(String name){
        GameObject actor = null;
        if(name == null) return null;
        TrackingPool<GameObject> pool = factories.get(name);
        if(pool != null){
            actor = pool.obtain();
            // Setting the name to the key is what lets release return this object to the same pool
            // later.
            actor.setName(name);
        }
        return actor;
    }
}
