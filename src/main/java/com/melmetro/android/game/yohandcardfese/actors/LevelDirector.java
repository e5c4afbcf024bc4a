/*
 * Runs one level's actors: it loads and caches texture regions by numeric id, builds the matching
 * actor objects on the track, and steps them each frame. The level map calls back through a
 * registered status listener, which creates the player's handcar on LEVEL_LOADED and starts a
 * two-second countdown to LEVEL_FAILED on CAR_EXPLOSION. Each onUpdate first disposes of actors
 * queued by removeBrother, then asks the physics world which bodies lie inside the camera view so
 * actors can enter or leave the stage, and passes the handcar's position to every actor once it
 * has moved far enough. Physics contacts are routed back to the actors involved, touch input goes
 * to the handcar, and clear releases every actor, region and texture so that later requests load
 * them afresh.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.melmetro.android.game.yohandcardfese.Constants;
import com.melmetro.android.game.yohandcardfese.GamePad;
import com.melmetro.android.game.yohandcardfese.LevelMap;
import com.melmetro.android.game.yohandcardfese.MapConstants;
import com.melmetro.android.game.yohandcardfese.StatusNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Also acts as the physics world's contact listener, set in the constructor, and as a
 * player-control and update handler; shouldCollide accepts every pair.
 */
public class LevelDirector implements ContactFilter, ContactListener, GamePad.PlayerControlListener, IUpdateHandler {

	/**
	 * Actor ids double as indexes into MapConstants.names, which gives the asset loaded for each
	 * id.
	 */
	public static final int ACTOR_HANDCAR = 0;
	public static final int ACTOR_TORTOISE=51;
	public static final int ACTOR_EVILTRAIN=52;
	public static final int ACTOR_BULL=53;
	public static final int ACTOR_TUMBLEWEED = 54;
	public static final int ACTOR_LOCUST = 55;
	public static final int ACTOR_LIZARD = 56;
	public static final int ACTOR_BONEBIRD = 58;
	public static final int ACTOR_COIN = 59;
	public static final int ACTOR_GOPHER = 158;
	public static final int ACTOR_BONEEGG = 159;

	/**
	 * Extra region keys for secondary animations; each is loaded only inside its actor's case in
	 * loadResourceById, and names is indexed by these values too.
	 */
	private static final int ATSKIN_BULL_BIRD = 163;
	private static final int ATSKIN_BULL_ONFLOOR = 162;
	private static final int ATSKIN_BULL_ONAIR = 161;
	private static final int ATSKIN_COIN_FADEOUT = 160;
	private static final int ATSKIN_LIZARD_WALK = 164;
	private static final int ATSKIN_CAR_WHEEL = 165;
	private static final int ATSKIN_CAR_BRAKES = 166;
	private static final int ATSKIN_CAR_EXPLOSION = 167;

	/**
	 * Debris entries are stored offset by this base, so a table entry of 19 becomes region key 189
	 * and names index 189.
	 */
	public static final int DEBRIS_BASE = 170;
	/**
	 * Row indexes into DEBRIS_ARRAY and DEBRIS_TEXTURE_SIZE, chosen from an actor id by getBombId.
	 */
	private static final int BOMB_HANDCAR = 0;
	private static final int BOMB_TORTOISE = 1;
	private static final int BOMB_EVILTRAIN = 2;
	private static final int BOMB_BULL = 3;
	private static final int BOMB_TUMBLEWEED = 4;
	private static final int BOMB_LOCUST = 5;
	private static final int BOMB_LIZARD = 6;
	private static final int BOMB_BONEEGG = 7;
	private static final int BOMB_GOPHER = 8;

	/**
	 * One row per BOMB_ index, listing the debris pieces an actor breaks into. Repeated entries,
	 * such as the trailing 0,1 pairs, are loaded once as regions but spawn one piece each in
	 * createBombById, so the handcar row makes 13 pieces from 11 distinct images.
	 */
	public static final int[][] DEBRIS_ARRAY = {
		{10,11,12, 13,14,15, 16,17,18, 0,1, 0,1},	// 0     ACTOR_HANDCAR
		{19,20, 0, 1},		// 1     ACTOR_TORTOISE
		{21,22,23, 24,25,26, 27,28,29, 30,31,32},	// 2     ACTOR_EVILTRAIN
		{33,34,35, 36,37, 0,1, 0,1, 0,1},		// 3    ACTOR_BULL
		{38,39,40,40},		// 4  ACTOR_TUMBLEWEED
		{41,42,1},		// 5   ACTOR_LOCUST
		{43,44,0, 1,0,1},	// 6    ACTOR_LIZARD
		{45,46,47,	48,49},	// 7    ACTOR_BONEEGG
		{50,51,0, 1,0,1},		// 8     ACTOR_GOPHER
	};

	/**
	 * Width and height of the packed texture that holds one row's pieces; pieces already loaded by
	 * an earlier row are not packed into it again.
	 */
	public static final int[][] DEBRIS_TEXTURE_SIZE = {
		{128,128},		// 0     ACTOR_HANDCAR
		{ 64, 64},	// 1     ACTOR_TORTOISE
		{128,128},	// 2     ACTOR_EVILTRAIN
		{128,128},		// 3    ACTOR_BULL
		{ 64, 64},		// 4  ACTOR_TUMBLEWEED
		{ 64, 64},	// 5   ACTOR_LOCUST
		{ 64, 64},	// 6    ACTOR_LIZARD
		{ 64, 64},	// 7    ACTOR_BONEEGG
		{ 64, 64},		// 8     ACTOR_GOPHER
	};

	/**
	 * Camera bounds in meters, refilled every frame instead of allocating a new array.
	 */
	private final float[] mNewBounds = new float[4];

	/**
	 * Every live actor; updateStage iterates this list, so removals go through mClearList instead.
	 */
	private ArrayList<Brother> mBrotherList;
	/**
	 * Actors queued by removeBrother, disposed of at the start of the next onUpdate.
	 */
	private ArrayList<Brother> mClearList;
	private Engine mEngine;
	private Camera mCamera;
	private Context mContext;
	private PhysicsWorld mPhysicsWorld;
	protected LevelMap mLevelMap;
	private ILayer mPlayerLayer;
	protected boolean mToBeClearUp;
	/**
	 * Handcar position at which checkPoint was last sent; both coordinates start at 0.
	 */
	private float mCheckedLastX;
	private float mCheckedLastY;
	/**
	 * Textures keyed by the id they were loaded under, kept so clear can unload each one.
	 */
	private HashMap<Integer, Texture> mElementsTexture;
	/**
	 * Every region by id, including skin and debris keys; the presence of a key is what marks an
	 * id as loaded.
	 */
	private HashMap<Integer, TiledTextureRegion> mElementsRegion;
	/**
	 * The single player car; null before LEVEL_LOADED, after CAR_EXPLOSION and after clear.
	 */
	private Handcar mHandcar;
	/**
	 * Millisecond timestamp of the car explosion, or 0 when no failure countdown is running.
	 */
	private long mCarDetonteTime;

	/**
	 * Registers this director with the level map and as the contact listener; the player layer is
	 * left null here and fetched from the engine's scene on the first addBrother.
	 */
	public LevelDirector(Engine pEngine, Context pContext, PhysicsWorld pPhysicsWorld, LevelMap pLevelMap){
		mBrotherList = new ArrayList<Brother>();
		mClearList = new ArrayList<Brother>();
		mEngine = pEngine;
		mCamera = mEngine.getCamera();
		mContext = pContext;
		mPhysicsWorld = pPhysicsWorld;
		mLevelMap = pLevelMap;
		mLevelMap.registerStatusNotify(mStatusNotify );
		mPlayerLayer = null;
		mElementsTexture  = new HashMap<Integer, Texture>();
		mElementsRegion  = new HashMap<Integer, TiledTextureRegion>();
		mPhysicsWorld.setContactListener(this);
		mHandcar = null;
	}

	/**
	 * Loads the texture and regions for an actor id only once, because every case stores a region
	 * under pId. Plain Texture cases place a grid of columns by rows at 0,0, while
	 * BuildableTexture cases are packed by BlackPawnTextureBuilder with spacing 2. Cases that
	 * store their own regions set ttr to null so the shared code after the switch does not
	 * overwrite them. Any tex still set is built if buildable, stored under pId and loaded. An id
	 * with no case loads nothing.
	 */
	public void loadResourceById(int pId){
		Texture tex = null;
		TiledTextureRegion ttr = null;
		if(mElementsRegion.get(pId) == null){
			TextureManager tm = mEngine.getTextureManager();
			String[] names = MapConstants.names;
			String str = names[pId];
			switch(pId){
			case LevelDirector.ACTOR_TORTOISE:
				// Debris is loaded alongside the actor so that createBombById can find every piece
				// later.
				loadDebrisResources(pId);
				tex = new Texture(256, 64);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 5, 1);
				break;
			case ACTOR_TUMBLEWEED:
				loadDebrisResources(pId);
				tex = new Texture(256, 64);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 3, 1);
				break;
			case ACTOR_LOCUST:
				loadDebrisResources(pId);
				tex = new Texture(128, 128);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 2, 2);
				break;
			case ACTOR_GOPHER:
				loadDebrisResources(pId);
				tex = new Texture(256, 128);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 4, 2);
				break;
			case ACTOR_BONEEGG:
				loadDebrisResources(pId);
				tex = new Texture(32, 32);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 1, 1);
				break;
			case ACTOR_HANDCAR:
				loadDebrisResources(pId);
				// The handcar uses two textures: the body and wheel are packed into this one,
				// stored under the wheel key, and the brakes and explosion go into a second 512 by
				// 512 texture that the shared code stores under ACTOR_HANDCAR.
				int id2 = ATSKIN_CAR_WHEEL;
				tex = new BuildableTexture(256, 256);
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, names[pId], 2, 4);
				mElementsRegion.put(pId, ttr);
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, names[id2], 1, 1);
				mElementsRegion.put(id2, ttr);

				// Packing failures are only printed; the texture is still stored and loaded.
				try {
					((BuildableTexture) tex).build(new BlackPawnTextureBuilder(2));
				} catch (ITextureBuilder.TextureSourcePackingException e) {
					e.printStackTrace();
				}
				mElementsTexture.put(id2, tex);
				tm.loadTexture(tex);
				// Allocate texture for brakes and explosion
				tex = new BuildableTexture(512, 512);

				id2 = ATSKIN_CAR_BRAKES;
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, names[id2], 4, 1);
				mElementsRegion.put(id2, ttr);
				id2 = ATSKIN_CAR_EXPLOSION;
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, names[id2], 4, 3);
				mElementsRegion.put(id2, ttr);
				ttr = null;
				break;
			case ACTOR_EVILTRAIN:
				loadDebrisResources(pId);
				tex = new BuildableTexture(512, 256);
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, str, 2, 2);
				mElementsRegion.put(pId, ttr);
				ttr = null;
				break;
			// getBombId returns -1 for ACTOR_BONEBIRD, so only the BoneEgg debris row is loaded
			// here.
			case ACTOR_BONEBIRD:
				loadDebrisResources(ACTOR_BONEEGG);
				tex = new BuildableTexture(256, 256);
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, str, 3, 2);
				mElementsRegion.put(pId, ttr);
				ttr = null;
				break;
			case ACTOR_COIN:
				// The fade-out animation gets its own texture under ATSKIN_COIN_FADEOUT; the coin
				// texture built next is stored under pId by the shared code.
				int idc = ATSKIN_COIN_FADEOUT;
				tex = new Texture(128, 128);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, names[idc], 0, 0, 3, 2);
				mElementsRegion.put(idc, ttr);
				// for coin
				mElementsTexture.put(idc, tex);
				tm.loadTexture(tex);
				tex = new Texture(128, 64);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 3, 2);
				break;
			case ACTOR_LIZARD:
				loadDebrisResources(pId);
				tex = new BuildableTexture(512, 256);
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, str, 7, 1);
				mElementsRegion.put(pId, ttr);

				// The walk animation is packed into the same texture as the lizard's main sheet,
				// so one texture stored under pId holds both regions.
				int idl = ATSKIN_LIZARD_WALK;
				ttr = TextureRegionFactory.createTiledFromAsset((BuildableTexture)tex, mContext, names[idl], 5, 2);
				mElementsRegion.put(idl, ttr);
				ttr = null;
				break;
			case ACTOR_BULL:
				loadDebrisResources(pId);
				tex = new Texture(512, 256);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, str, 0, 0, 4, 2);
				mElementsRegion.put(pId, ttr);
				mElementsTexture.put(pId, tex);
				tm.loadTexture(tex);
				// Load texture for skins
				idc = ATSKIN_BULL_ONFLOOR;
				Texture tex2 = new Texture(512, 256);
				ttr = TextureRegionFactory.createTiledFromAsset(tex2, mContext, names[idc], 0, 0, 4, 2);
				mElementsRegion.put(idc, ttr);
				mElementsTexture.put(idc, tex2);
				tm.loadTexture(tex2);
				idc = ATSKIN_BULL_BIRD;
				tex2 = new Texture(128, 64);
				ttr = TextureRegionFactory.createTiledFromAsset(tex2, mContext, names[idc], 0, 0, 2, 2);
				mElementsRegion.put(idc, ttr);
				mElementsTexture.put(idc, tex2);
				tm.loadTexture(tex2);
				// texture for movable
				idc = ATSKIN_BULL_ONAIR;
				tex = new Texture(512, 256);
				ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, names[idc], 0, 0, 3, 2);
				mElementsRegion.put(idc, ttr);
				mElementsTexture.put(idc, tex);
				tm.loadTexture(tex);

				ttr = null;
				tex = null;
				break;
			}
			// Only cases that left ttr set reach this line with a region, which is stored under
			// pId.
			if(ttr != null) {
				mElementsRegion.put(pId, ttr);
			}
			if(tex != null) {
				if(tex instanceof BuildableTexture){
					try {
						((BuildableTexture) tex).build(new BlackPawnTextureBuilder(2));
					} catch (ITextureBuilder.TextureSourcePackingException e) {
						e.printStackTrace();
					}
				}
				mElementsTexture.put(pId, tex);
				tm.loadTexture(tex);
			}
		}
	}

	/**
	 * Loads every piece in an actor's debris row into one packed texture. The first piece's key
	 * acts as a marker, and if it is present the whole row is skipped; for ACTOR_TORTOISE, row
	 * {19,20,0,1}, that key is 189. Pieces already loaded, such as 170 and 171 that several rows
	 * share, are skipped, so they stay in whichever texture loaded them first. Ids without a row
	 * load nothing.
	 */
	private void loadDebrisResources(int pActorId){
		int bid = getBombId(pActorId);
		if(bid >= 0){
			int debId = DEBRIS_ARRAY[bid][0] + DEBRIS_BASE;
			if(mElementsRegion.get(debId) == null){
				TextureManager tm = mEngine.getTextureManager();
				String[] names = MapConstants.names;
				int[] tsize = DEBRIS_TEXTURE_SIZE[bid];
				BuildableTexture tex = new BuildableTexture(tsize[0], tsize[1]);
				TiledTextureRegion ttr;
				int idx;
				for(int id : DEBRIS_ARRAY[bid]){
					idx = id + DEBRIS_BASE;
					if(mElementsRegion.get(idx) == null){
						ttr = TextureRegionFactory.createTiledFromAsset(tex, mContext, names[idx], 1, 1);
						mElementsRegion.put(idx, ttr);
					}
				}
				try {
					tex.build(new BlackPawnTextureBuilder(2));
				} catch (ITextureBuilder.TextureSourcePackingException e) {
					e.printStackTrace();
				}
				// The texture is keyed by the marker id so that clear can find and unload it.
				mElementsTexture.put(debId, tex);
				tm.loadTexture(tex);
			}
		}
	}

	/**
	 * Only the map's keys are used, as actor ids; the names are ignored.
	 */
	public void loadActorResources(HashMap<Integer, String> pActorNames){
		HashSet<Integer> hs = new HashSet<Integer>(pActorNames.keySet());
		for(Iterator<Integer> iter=hs.iterator(); iter.hasNext(); ){
			int key = iter.next();
			loadResourceById(key);
		}
	}

	/**
	 * Returns null for an id that has not been loaded.
	 */
	public TiledTextureRegion getTextureRegionById(int pId){
		return mElementsRegion.get(pId);
	}

	/**
	 * Creates the actor for a map id, loading its resources first if needed, adds it to the
	 * director and returns it. It returns null for unknown ids and for a second handcar. Actors
	 * with their own region are placed standing on the track: with a track height of 400 and tiles
	 * 64 high, y is 336, and some kinds are raised above that. Handcar, BoneEgg and Coin use pY as
	 * given, while posts and gophers derive their height from pY.
	 */
	public Brother createBrotherById(int pId, float pX, float pY){
		Brother ele = null;
		TiledTextureRegion ttr = mElementsRegion.get(pId);
		if(ttr == null){
			loadResourceById(pId);
			ttr = mElementsRegion.get(pId);
		}
		float y = pY;
		if(ttr != null){
			// Each actor gets its own clone, so the cached region itself is never handed to an
			// actor.
			ttr = ttr.clone();
			y = mLevelMap.getTrackHigh(pX) - ttr.getTileHeight();
		}
		switch(pId){
		case LevelDirector.ACTOR_HANDCAR:
			// Only one handcar exists at a time; it needs the wheel, brakes and explosion regions
			// that loadResourceById(ACTOR_HANDCAR) registers.
			if(mHandcar == null){
				mHandcar = new Handcar(mPhysicsWorld, pX, pY, ttr, mElementsRegion.get(ATSKIN_CAR_WHEEL).clone(),
						mElementsRegion.get(ATSKIN_CAR_BRAKES).clone(), mElementsRegion.get(ATSKIN_CAR_EXPLOSION).clone());
				ele = mHandcar;
			}
			break;
		case LevelDirector.ACTOR_BONEBIRD:
			ele = new BoneBird(mPhysicsWorld, pX, y - 180, ttr);
			break;
		case LevelDirector.ACTOR_BONEEGG:
			ele = new BoneEgg(mPhysicsWorld, pX, pY, ttr);
			break;
		case LevelDirector.ACTOR_TORTOISE:
			ele = new Tortoise(mPhysicsWorld, pX, y, ttr);
			break;
		case LevelDirector.ACTOR_EVILTRAIN:
			ele = new EvilTrain(mPhysicsWorld, pX, y, ttr);
			break;
		case LevelDirector.ACTOR_BULL:
			// The three skins are loaded together with the bull's main sheet, so they are present
			// whenever ttr is.
			int id = ATSKIN_BULL_ONFLOOR;
			TiledTextureRegion ttrFloor = mElementsRegion.get(id);
			id = ATSKIN_BULL_ONAIR;
			TiledTextureRegion ttrMovable = mElementsRegion.get(id);
			id = ATSKIN_BULL_BIRD;
			TiledTextureRegion ttrBird = mElementsRegion.get(id);
			ele = new Bull(mPhysicsWorld, pX, y, ttr, ttrFloor.clone(), ttrMovable.clone(), ttrBird.clone());
			break;
		case LevelDirector.ACTOR_TUMBLEWEED:
			ele = new Tumbleweed(mPhysicsWorld, pX, y - 240, ttr);
			break;
		case LevelDirector.ACTOR_LOCUST:
			ele = new Locust(mPhysicsWorld, pX, y - 180, ttr, 180);
			break;
		case LevelDirector.ACTOR_COIN:
			id = ATSKIN_COIN_FADEOUT;
			TiledTextureRegion ttrBomb = mElementsRegion.get(id);
			ele = new Coin(mPhysicsWorld, pX, pY, ttr, ttrBomb.clone());
			break;
		case LevelDirector.ACTOR_LIZARD:
			id = ATSKIN_LIZARD_WALK;
			TiledTextureRegion ttrWalk = mElementsRegion.get(id);
			ele = new Lizard(mPhysicsWorld, pX, y, ttr, ttrWalk.clone());
			break;
		// Post ids have no region, so each post is a rectangle built from pX and pY; both ids of
		// each pair make the same post.
		case 104:
		case 105:
			int w = Constants.GRID_SCALE;
			int h = 150;
			Rectangle postArea = new Rectangle(pX, pY, w, h);
			ele = new Post(mPhysicsWorld, postArea, Post.GOGO_LEFT);
			break;
		case 106:
		case 107:
			w = Constants.GRID_SCALE;
			h = 150;
			postArea = new Rectangle(pX, pY, w, h);
			ele = new Post(mPhysicsWorld, postArea, Post.GOGO_RIGHT);
			break;
		case 110:
		case 111:
			w = 20;
			h = 180;
			postArea = new Rectangle(pX, pY, w, h);
			ele = new Post(mPhysicsWorld, postArea, Post.LEVEL_FINISH);
			break;
		// Oil patches come in pairs of ids, each a rectangle 6 high, raised 10 more per pair: 92
		// and 93 sit 5 above pY, 94 and 95 sit 15 above, up to 55 for 102 and 103.
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 98:
		case 99:
		case 100:
		case 101:
		case 102:
		case 103:
			w = Constants.GRID_SCALE;
			h = 6;
			y = pY - (5 + ((pId - 92) / 2) * 10);
			postArea = new Rectangle(pX, y, w, h);
			ele = new Post(mPhysicsWorld, postArea, Post.ON_OIL);
			break;
		// Gopher ids share the ACTOR_GOPHER sheet, and higher ids are raised less: 86 sits 60
		// above pY, 87 sits 50, down to 10 for 91.
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
			int idx = ACTOR_GOPHER;
			int level = 60;
			loadResourceById(idx);
			ttr = mElementsRegion.get(idx).clone();
			pY = pY - (level - (pId - 86)*10);
			ele = new Gopher(mPhysicsWorld, pX, pY, ttr);
			break;
		}
		if(ele != null){
			addBrother(ele);
		}
		return ele;
	}

	/**
	 * Breaks an actor into debris: one Debris body per row entry, repeats included, each added as
	 * an actor at pX, pY and collected in the returned Bomb. Returns null for ids without a debris
	 * row or when a piece's region is missing; the regions come from loadDebrisResources, which
	 * loadResourceById calls.
	 */
	public Bomb createBombById(int pId, float pX, float pY){
		Bomb nb = new Bomb();
		int id = getBombId(pId);
		if(id >= 0){
			TiledTextureRegion ttr;
			int idx;
			for(int id1 : DEBRIS_ARRAY[id]){
				idx = id1 + DEBRIS_BASE;
				ttr = mElementsRegion.get(idx);
				if(ttr != null){
					Debris debris = new Debris(mPhysicsWorld, pX, pY, ttr.clone());
					debris.createBoxBody(5f, 0.6F, 0.5f);
					nb.addDebris(debris);
					addBrother(debris);
				} else {
					Log.d("DIRECTOR", "id: " + idx + " not found region");
					return null;
				}
			}
			if(!nb.isEmpty()){
				return nb;
			}
		}
		return null;
	}

	/**
	 * The player layer is fetched from the scene on the first add and then kept.
	 */
	public void addBrother(Brother pActor){
		if(mPlayerLayer == null){
			mPlayerLayer = mEngine.getScene().getLayer(Constants.LAYER_PLAYER);
		}
		mBrotherList.add(pActor);
		pActor.joinInDirector(this);
	}

	/**
	 * Removal is deferred until the next onUpdate, so that removing an actor never changes
	 * mBrotherList while updateStage iterates it.
	 */
	public void removeBrother(Brother pBrother){
		mClearList.add(pBrother);
	}

	public float getTrackHigh(float pX){
		return mLevelMap.getTrackHigh(pX);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Queued actors are cleared and dropped before the stage pass, so they get no further
		// backUpdate.
		if(!mClearList.isEmpty()){
			for(Iterator<Brother> iter = mClearList.iterator(); iter.hasNext(); ) {
				Brother act = iter.next();
				act.clear();
				mBrotherList.remove(act);
			}
			mClearList.clear();
		}
		updateStage(pSecondsElapsed);
		// After a car explosion, LEVEL_FAILED is sent on the first update more than 2000 ms later,
		// and the timer then returns to 0 so it is sent only once.
		if(mCarDetonteTime > 0) {
			// Check the bomb explosion time
			long ct = System.currentTimeMillis() -mCarDetonteTime;
			if( ct > 2000) {
				mLevelMap.statusNotify(StatusNotify.LEVEL_FAILED, 0, null);
				mCarDetonteTime = 0;
			}
		}
	}

	/***********************************************************************************
	 * onUpdate processor
	 ***********************************************************************************/
	private void updateStage(float pSecondsElapsed) {
		// Each camera edge is converted from pixels to meters by dividing by PIXEL_TO_METER_RATIO,
		// because the physics query works in world units.
		float[] nbs = mNewBounds;
		Camera cam = mCamera;
		nbs[0] = cam.getMinX() / Constants.PIXEL_TO_METER_RATIO;
		nbs[1] = cam.getMinY() / Constants.PIXEL_TO_METER_RATIO;
		nbs[2] = cam.getMaxX() / Constants.PIXEL_TO_METER_RATIO;
		nbs[3] = cam.getMaxY() / Constants.PIXEL_TO_METER_RATIO;
		// Through mQueryEnter, every actor with a fixture in view enters the stage and is checked
		// in before the loop below runs.
		mPhysicsWorld.QueryAABB(mQueryEnter, nbs[0], nbs[1], nbs[2], nbs[3]);
		float x = 0, y = 0;
		boolean sendPos = false;
		if(mHandcar != null){
			x = mHandcar.getX();
			y = mHandcar.getY();
			float deltaX = Math.abs(x - mCheckedLastX);
			float deltaY = Math.abs(y - mCheckedLastY);
			// A checkpoint is sent when the car has moved 60 or more on either axis since the last
			// one: going from 100 to 165 on x triggers it and records 165, while going from 100 to
			// 140 does not. With no handcar, nothing is sent.
			if(deltaX >= 60 || deltaY >= 60){
				// Remember the checked position
				mCheckedLastX = x;
				mCheckedLastY = y;
				sendPos = true;
			}
		}
		for(Iterator<Brother> iter=mBrotherList.iterator(); iter.hasNext(); ){
			Brother act = iter.next();
			// Paired with checkinQueryStagAABB in mQueryEnter: an actor whose check-out returns
			// false is told to leave the stage.
			if(!act.checkoutQueryStagAABB()){
				act.leaveStage();
			}
			if(sendPos){
				act.checkPoint(x, y);
			}
			act.backUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Returning true keeps the query going, so every overlapping fixture is reported; a body with
	 * several fixtures is reported once per fixture.
	 */
	private QueryCallback mQueryEnter = new QueryCallback() {

		@Override
		public boolean reportFixture(Fixture pFixture) {
			// Only bodies whose user data is a Brother take part; all other bodies are ignored.
			Object obj = pFixture.getBody().getUserData();
			if(obj instanceof Brother){
				((Brother)obj).enterStage(mPlayerLayer);
				((Brother)obj).checkinQueryStagAABB();
			}
			return true;
		}
		
	};

	/***********************************************************************************
	 * Collisions
	 ***********************************************************************************/
	public void checkBeginContact(Fixture pSelf, Fixture pOther){
		// Handles one side of a contact: an Actor owner gets both fixtures, an AreaSensor owner
		// gets only the other body, and any other owner is ignored.
		Object obj = pSelf.getBody().getUserData();
		if(obj instanceof Actor){
			((Actor)obj).beginCollidesWith(pSelf, pOther);
		} else if(obj instanceof AreaSensor){
			((AreaSensor)obj).enterWith(pOther.getBody());
		}
	}

	public void checkEndContact(Object pObject, Contact pContact){
		if(pObject != null && !(pObject instanceof Handcar)){
			boolean isCoin = (pObject instanceof Coin);
		}
	}

	// Implement the Contact Listener
	@Override
	public void beginContact(Contact pContact) {
		Fixture fixtureA = pContact.getFixtureA();
		Fixture fixtureB = pContact.getFixtureB();
		Body bodyA, bodyB;
		Object objA, objB;
		bodyA = fixtureA.getBody();
		bodyB = fixtureB.getBody();
		objA = bodyA.getUserData();
		objB = bodyB.getUserData();

		// Contacts in which either body lacks user data are ignored; otherwise both directions are
		// dispatched, so each side handles the contact as pSelf.
		if(objA == null || objB == null) return;
		checkBeginContact(fixtureA, fixtureB);
		checkBeginContact(fixtureB, fixtureA);
	}

	@Override
	public void endContact(Contact pContact) {
		Fixture fixtureA = pContact.getFixtureA();
		Fixture fixtureB = pContact.getFixtureB();
		Body bodyA, bodyB;
		Object objA, objB;

		bodyA = fixtureA.getBody();
		bodyB = fixtureB.getBody();

		objA = bodyA.getUserData();
		objB = bodyB.getUserData();

		checkEndContact(objA, pContact);
		checkEndContact(objB, pContact);
	}

	@Override
	public boolean shouldCollide(Fixture pFixtureA, Fixture pFixtureB) {
		return true;
	}

	/***********************************************************************************
	 * Clear up
	 ***********************************************************************************/
	@Override
	public void reset() {
	}

	/**
	 * Releases everything the director owns: each actor is cleared, the handcar and explosion
	 * timer are reset and the player layer is emptied. Then each region's texture buffer is
	 * unloaded through the active BufferObjectManager, and each texture is unloaded and its
	 * sources dropped. With both maps empty, later loadResourceById calls load every id again.
	 */
	private void toBeClearUp(){
		BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		if(!mBrotherList.isEmpty()){
			for(Iterator<Brother> iter=mBrotherList.iterator(); iter.hasNext(); ){
				iter.next().clear();
			}
			mBrotherList.clear();
			mClearList.clear();
		}
		mHandcar = null;
		mCarDetonteTime = 0;
		if(mPlayerLayer != null){
			mPlayerLayer.clear();
		}

		// The key set is copied before the loop, and the map is cleared only after the loop
		// finishes.
		HashSet<Integer> hs = new HashSet<Integer>(mElementsRegion.keySet());
		for(Iterator<Integer> iter=hs.iterator(); iter.hasNext(); ){
			int eid = iter.next();
			TiledTextureRegion ttr = mElementsRegion.get(eid);
			if(ttr != null){
				bom.unloadBufferObject(ttr.getTextureBuffer());
			}
		}
		mElementsRegion.clear();

		TextureManager tm = mEngine.getTextureManager();
		hs = new HashSet<Integer>(mElementsTexture.keySet());
		for(Iterator<Integer> iter=hs.iterator(); iter.hasNext(); ){
			int eid = iter.next();
			Texture tex = mElementsTexture.get(eid);
			if(tex != null){
				tm.unloadTexture(tex);
				tex.clearTextureSources();
			}
		}
		mElementsTexture.clear();
	}

	public void clear(){
		// Leaves mPlayerLayer and the listener registrations made in the constructor in place.
		toBeClearUp();
	}

	/**
	 * PlayerControlListener
	 */
	@Override
	public void onPlayerControl(int pAction, TouchEvent pTouchEvent) {
		// Input is dropped while no handcar exists, for example after it explodes.
		if (mHandcar != null) {
			mHandcar.onPlayerControl(pAction, pTouchEvent);
		}
	}

	/**
	 * Return the player position
	 * @param pPosition array receiving the position X and Y
	 */
	public void getPlayerPosition(float[] pPosition) {
		// Writes -1, -1 when there is no handcar; pPosition must have room for two values.
		if (mHandcar != null) {
			pPosition[0] = mHandcar.getX();
			pPosition[1] = mHandcar.getY();
		} else {
			pPosition[0] = -1;
			pPosition[1] = -1;
		}
	}

	/**
	 * Get the player size
	 * @param pSize size of the player
	 */
	public void getPlayerSize(float[] pSize) {
		// Without a handcar the size is reported as 0 by 0; otherwise the car fills pSize.
		if (mHandcar != null) {
			mHandcar.getCarSize(pSize);
		} else {
			pSize[0] = 0;
			pSize[1] = 0;
		}
	}

	/**
	 * Status notify receiver
	 */
	private StatusNotify mStatusNotify = new StatusNotify() {
		@Override
		public void onStatusNotify(int pStatus, float pValue, Object pObject) {
			switch (pStatus) {
			// Setting the handcar to null stops input, checkpoints and position reports at once,
			// and the stored time starts the failure countdown that onUpdate checks.
			case CAR_EXPLOSION:
				mHandcar = null;
				mCarDetonteTime = System.currentTimeMillis();
				break;
			case LEVEL_LOADED:
				float zx = mLevelMap.getStartX();
				float zy = mLevelMap.getStartY();
				// If a handcar already exists, createBrotherById returns null for it, so a
				// repeated LEVEL_LOADED does not make a second car.
				createBrotherById(LevelDirector.ACTOR_HANDCAR, zx, zy);
				break;
			}

		}
	};

	/**
	 * Maps an actor id to its debris row, or to -1 for ids without one, such as ACTOR_BONEBIRD,
	 * ACTOR_COIN and the post ids.
	 */
	private int getBombId(int pActor){
		int id = -1;
		switch(pActor){
		case LevelDirector.ACTOR_HANDCAR:
			id = BOMB_HANDCAR;
			break;
		case LevelDirector.ACTOR_TORTOISE:
			id = BOMB_TORTOISE;
			break;
		case LevelDirector.ACTOR_EVILTRAIN:
			id = BOMB_EVILTRAIN;
			break;
		case LevelDirector.ACTOR_BULL:
			id = BOMB_BULL;
			break;
		case LevelDirector.ACTOR_TUMBLEWEED:
			id = BOMB_TUMBLEWEED;
			break;
		case LevelDirector.ACTOR_LOCUST:
			id = BOMB_LOCUST;
			break;
		case LevelDirector.ACTOR_LIZARD:
			id = BOMB_LIZARD;
			break;
		case LevelDirector.ACTOR_BONEEGG:
			id = BOMB_BONEEGG;
			break;
		case LevelDirector.ACTOR_GOPHER:
			id = BOMB_GOPHER;
			break;
		}
		return id;
	}
}
