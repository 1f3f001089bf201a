/*
 * Registers Spine skeletons, their animations, mix timings and frame-based atlas animations from
 * an XML index, then hands out reusable actors. load runs first: it fills the per-path
 * SkeletonInfo, keyed AnimationEntry, per-path MixData and keyed FrameData maps, and queues
 * preloads on the AssetManager. obtainActor later builds one SkeletonPool per skeleton path from
 * the loaded SkeletonData and its mix table, and releaseActor returns actors to that pool.
 * getActor separately builds and caches frame-animation data from atlases. getInstance returns the
 * most recently constructed cache.
 */
package app.skeleton;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import app.cache.atlas.skeleton.SkeletonInfo;
import app.download.AppFileResolver;
import app.game.core.main.GameApp;
import app.ui.actors.SkeletonActorData;
import app.ui.actors.SkeletonTrackActor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;


public class SkeletonCache
{
	/**
	 * Set by the constructor, so getInstance returns null until a cache exists and the newest one
	 * afterwards.
	 */
	private static SkeletonCache instance;
	private GameApp app;
	private ObjectMap<String, AnimationEntry> animations;
	public ObjectMap<String, SkeletonInfo> skeletonData;
	private ObjectMap<String, SkeletonPool> pools;
	private ObjectMap<String, SkeletonActorData> actors;
	private ObjectMap<String, MixData> mixes;
	private ObjectMap<String, FrameData> frames;
	/**
	 * Default atlas and frame rate from the frames element, used by getActor for keys that have no
	 * frame entry.
	 */
	private String frameAtlasPath;
	private float fps;

	public SkeletonCache(GameApp app)
	{
		instance = this;
		this.app = app;
		this.animations = new ObjectMap<String, SkeletonCache.AnimationEntry>();
		this.mixes = new ObjectMap<String, SkeletonCache.MixData>();
		this.pools = new ObjectMap<String, SkeletonCache.SkeletonPool>();
		this.skeletonData = new ObjectMap<String, SkeletonInfo>();
		this.actors = new ObjectMap<String, SkeletonActorData>();
		this.frames = new ObjectMap<String, SkeletonCache.FrameData>();
	}

	public static SkeletonCache getInstance()
	{
		return instance;
	}

	public void addAnimation(String key, String path, String animationName, float offsetX, float offsetY, boolean useMesh, float timeScale, boolean flipX, boolean premultipliedAlpha)
	{
		animations.put(key, new AnimationEntry(path, animationName, offsetX, offsetY, useMesh, timeScale, flipX, premultipliedAlpha));
	}

	/**
	 * Only actors with a skeleton path whose pool exists go back to a pool. Any other actor is simply
	 * dropped.
	 */
	public void releaseActor(SkeletonTrackActor actor)
	{
		String path = actor.getSkeletonPath();
		if (path != null)
		{
			SkeletonPool pool = pools.get(path);
			if (pool != null)
			{
				pool.free(actor);
			}
		}
	}

	public AnimationEntry getAnimation(String key)
	{
		return this.animations.get(key, null);
	}

	public SkeletonActorData getActor(String key)
	{
		// Results are cached per key, so the atlas lookup and SkeletonActorData construction
		// happen once per key.
		SkeletonActorData data = actors.get(key);
		if (data == null)
		{
			FrameData frameData = frames.get(key);
			String name;
			String path;
			float fps;
			float w, h;
			float offsetX = 0, offsetY = 0;
			if (frameData != null)
			{
				path = frameData.atlasPath;
				name = frameData.name;
				offsetX = frameData.offsetX;
				offsetY = frameData.offsetY;
				fps = frameData.fps;
				w = frameData.width;
				h = frameData.height;
			} else
			{
				// With no registered frame, the key itself is taken as the region name in the
				// default atlas, with zero width and height.
				path = frameAtlasPath;
				name = key;
				fps = this.fps;
				w = 0;
				h = 0;
			}
			// AssetManager.get needs the atlas already loaded, for example through a preload
			// queued by load and finished by the caller.
			TextureAtlas atlas = app.assets.get(path, TextureAtlas.class);
			// Frame duration is the reciprocal of fps: at 30 fps each frame lasts about 0.033
			// seconds.
			data = new SkeletonActorData(atlas, name, 1f / fps, true, w, h);
			data.setOffset(offsetX, offsetY);
			actors.put(key, data);
		}
		return data;
	}

	public FrameData getFrame(String key)
	{
		return this.frames.get(key, null);
	}

	public void load(String path, AssetManager assets)
	{
		// The index is resolved through the app's resolver, and both its frames and skeletons
		// children are expected to be present.
		FileHandle file = ((AppFileResolver) app.fileResolver).resolveHandle(path, true);

		XmlReader reader = new XmlReader();
		Element indexElement = reader.parse(file);

		Element framesElement = indexElement.getChildByName("frames");
		Element skeletonsElement = indexElement.getChildByName("skeletons");

		frameAtlasPath = framesElement.getAttribute("atlas", null);
		fps = framesElement.getFloatAttribute("fps", 30f);
		boolean pmaDefault = skeletonsElement.getBooleanAttribute("pma", false);

		String defaultAtlas = skeletonsElement.getAttribute("atlas", null);
		Array<Element> skeletons = skeletonsElement.getChildrenByName("skeleton");
		for (int i = 0; i < skeletons.size; i++)
		{
			Element skeletonElement = skeletons.get(i);
			boolean preload = skeletonElement.getBooleanAttribute("preload", false);
			// pma and atlas fall back to the values on the skeletons element when a skeleton does
			// not set its own.
			boolean pma = skeletonElement.getBoolean("pma", pmaDefault);
			float scale = skeletonElement.getFloatAttribute("scale", 1f);
			float offsetX = skeletonElement.getFloatAttribute("offsetX", 0);
			float offsetY = skeletonElement.getFloatAttribute("offsetY", 0);
			String prefix = skeletonElement.getAttribute("prefix", null);
			String suffix = skeletonElement.getAttribute("suffix", null);
			boolean useMesh = skeletonElement.getBooleanAttribute("useMesh", false);
			String atlas = skeletonElement.getAttribute("atlas", defaultAtlas);
			float timeScale = skeletonElement.getFloatAttribute("timeScale", 1f);
			float mix = skeletonElement.getFloatAttribute("mix", 0f);
			String pathInfo = skeletonElement.getAttribute("path", null);
			// Skeletons whose file does not exist are skipped entirely, so none of their
			// animations or mixes are registered.
			FileHandle skeletonFile = app.fileResolver.resolve(pathInfo);
			if (skeletonFile.exists())
			{
				// The resolved path, not the path attribute, keys skeletonData, the animation
				// entries and mixes, so obtainActor and the asset manager see the same string.
				String skeletonPath = skeletonFile.path();
				SkeletonInfo info = new SkeletonInfo(scale, atlas, prefix, suffix);
				skeletonData.put(skeletonPath, info);
				if (preload)
				{
					// Only preloaded skeletons are queued here. Others must be in app.assets under
					// this same path before obtainActor builds their pool.
					assets.load(skeletonPath, SkeletonData.class, info);
				}
				Element animations = skeletonElement.getChildByName("animations");
				Array<Element> animationElements = animations.getChildrenByName("animation");
				for (int j = 0; j < animationElements.size; j++)
				{
					Element animation = animationElements.get(j);
					String key = animation.getAttribute("key", null);
					String animationName = animation.getAttribute("name", null);
					// Each animation inherits the skeleton's offsets and time scale unless it sets
					// its own, and flipX defaults to true. Entries without a key are dropped.
					float animOffsetX = animation.getFloatAttribute("offsetX", offsetX);
					float animOffsetY = animation.getFloatAttribute("offsetY", offsetY);
					float animTimeScale = animation.getFloatAttribute("timeScale", timeScale);
					boolean flipX = animation.getBooleanAttribute("flipX", true);
					if (key != null)
					{
						addAnimation(key, skeletonPath, animationName, animOffsetX, animOffsetY, useMesh, animTimeScale, flipX, pma);
					}
				}
				// A MixData is stored for every registered skeleton, even one without a mixes
				// child, carrying at least the skeleton-level default mix.
				MixData mixData = new MixData();
				mixData.defaultMix = mix;
				Element mixesElement = skeletonElement.getChildByName("mixes");
				if (mixesElement != null)
				{
					Array<Element> mixElements = mixesElement.getChildrenByName("mix");
					for (Element mixElement : mixElements)
					{
						mixData.fromStates.add(mixElement.getAttribute("from"));
						mixData.toStates.add(mixElement.getAttribute("to"));
						mixData.durations.add(mixElement.getFloatAttribute("duration"));
					}
				}
				mixes.put(skeletonPath, mixData);
			}
		}
		Array<Element> frameElements = framesElement.getChildrenByName("frame");
		for (Element frameElement : frameElements)
		{
			// A frame's atlas defaults to the frames element's atlas. Frames whose atlas file is
			// missing are not registered, so getActor falls back to the default atlas for their
			// key.
			String atlasPath = frameElement.getAttribute("atlas", frameAtlasPath);
			if (app.fileResolver.resolve(atlasPath).exists())
			{
				FrameData frameData = new FrameData();
				frameData.key = frameElement.getAttribute("key");
				// The region name defaults to the key.
				frameData.name = frameElement.getAttribute("name", frameData.key);
				frameData.atlasPath = atlasPath;
				frameData.fps = frameElement.getFloatAttribute("fps", fps);
				frameData.offsetX = frameElement.getFloatAttribute("offsetX", 0);
				frameData.offsetY = frameElement.getFloatAttribute("offsetY", 0);
				frameData.width = frameElement.getFloatAttribute("width", 0);
				frameData.height = frameElement.getFloatAttribute("height", 0);
				if (frameElement.getBooleanAttribute("preload", false))
				{
					assets.load(frameData.atlasPath, TextureAtlas.class);
				}
				frames.put(frameData.key, frameData);
			}
		}
	}

	public SkeletonTrackActor obtainActor(AnimationEntry entry)
	{
		// Pools are created lazily per skeleton path, and the first entry seen for a path fixes
		// that pool's useMesh.
		SkeletonPool pool = pools.get(entry.path);
		if (pool == null)
		{
			MixData mixData = mixes.get(entry.path);
			pool = new SkeletonPool(app, entry, mixData);
			pools.put(entry.path, pool);
		}
		SkeletonTrackActor actor = pool.obtain();
		// Every obtained actor is marked to restart, whether it is new or reused.
		actor.setRestart(true);
		return actor;
	}

	public static class MixData
	{
		public Array<String> fromStates = new Array<String>();
		public Array<String> toStates = new Array<String>();
		public FloatArray durations = new FloatArray();
		public float defaultMix;
	}

	public static class FrameData
	{
		public String key, name, atlasPath;
		public float fps, offsetX, offsetY, width, height;
	}

	public static class AnimationEntry
	{
		public String path;
		public String animationName;
		public float offsetX;
		public float offsetY;
		public boolean useMesh;
		public float timeScale = 1;
		public boolean flipX = true;
		public boolean premultipliedAlpha;
		public AnimationEntry()
		{

		}
		public AnimationEntry(String path, String animationName, float offsetX, float offsetY, boolean useMesh, float timeScale, boolean flipX, boolean premultipliedAlpha)
		{
			this.path = path;
			this.animationName = animationName;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.useMesh = useMesh;
			this.timeScale = timeScale;
			this.flipX = flipX;
			this.premultipliedAlpha = premultipliedAlpha;
		}
	}

	/**
	 * All actors from one pool share a single AnimationStateData, while each gets its own Skeleton
	 * and AnimationState.
	 */
	public static class SkeletonPool extends Pool<SkeletonTrackActor>
	{
		private SkeletonData skeletonData;
		private AnimationStateData stateData;
		private String skeletonPath;
		private boolean useMesh;

		public SkeletonPool(GameApp app, AnimationEntry entry, MixData mixData)
		{
			// Requires the SkeletonData for this path to be loaded already. mixData is null only
			// for a path that load never registered.
			skeletonData = app.assets.get(entry.path);
			skeletonPath = entry.path;
			stateData = new AnimationStateData(skeletonData);
			useMesh = entry.useMesh;
			// Without mix data the default crossfade is zero, so animations switch instantly.
			stateData.setDefaultMix(0);
			if (mixData != null)
			{
				stateData.setDefaultMix(mixData.defaultMix);
				for (int i = 0; i < mixData.fromStates.size; i++)
				{
					float duration = mixData.durations.get(i);
					String fromState = mixData.fromStates.get(i);
					String toState = mixData.toStates.get(i);
					// "*" stands for every other animation of the skeleton
					if ("*".equals(fromState))
					{
						// Example: with animations idle, run and jump, a from of * and a to of
						// jump at 0.2 sets idle to jump and run to jump at 0.2, skipping jump to
						// itself.
						for (Animation anim : skeletonData.getAnimations())
						{
							String name = anim.getName();
							if (name.equals(toState))
							{
								continue;
							}
							stateData.setMix(name, toState, duration);
						}
						continue;
					}
					if ("*".equals(toState))
					{
						// Mirror case: the fixed from state mixes into every other animation.
						for (Animation anim : skeletonData.getAnimations())
						{
							String name = anim.getName();
							if (name.equals(fromState))
							{
								continue;
							}
							stateData.setMix(fromState, name, duration);
						}
						continue;
					}
					stateData.setMix(fromState, toState, duration);
				}
			}
		}

		@Override
		protected SkeletonTrackActor newObject()
		{
			// Called by Pool.obtain when no free actor is available.
			SkeletonTrackActor actor = new SkeletonTrackActor();
			actor.setUseMesh(useMesh);
			actor.setSkeletonPath(skeletonPath);
			actor.setSkeleton(new Skeleton(skeletonData));
			actor.setState(new AnimationState(stateData));
			return actor;
		}
	}
}
