/*
 * Loads a numbered level from a JSON asset, builds its tile sprites and Box2D ground, and runs the
 * level frame by frame with a camera that follows the player. parser reads the map into two
 * row-major id grids and loads a texture region for each id. initMap then turns cells into
 * sprites, fill blocks and director-created objects, and records per-column surface heights that
 * initTrackPath turns into static edge bodies. onUpdate drives a state machine: a requested load
 * is deferred one frame, performed, announced, and only then does the running state step physics,
 * move the camera and show or hide tiles around it. Status events from the shared notifier request
 * pause, resume, restart and level changes.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.Context;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.melmetro.android.game.yohandcardfese.actors.LevelDirector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图控制器
 * 负责地图文件的加载，解析，创建
 * 
 */
public class LevelMap extends MapConstants implements IUpdateHandler {
	
	/**
	 * Load lifecycle as onUpdate walks it: nextLevel or restartLevel sets TOLOAD, the next frame
	 * sets LOADING, the frame after runs loadLevel which sets LOADED, and the next announces
	 * LEVEL_LOADED and switches to RUNNING. STOP and PAUSED fall to onUpdate's default and do no
	 * work.
	 */
	private static final int STATE_STOP = 0;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_FINISH = 3;
	private static final int STATE_LOADING = 4;
	private static final int STATE_LOADED = 5;
	private static final int STATE_TOLOAD = 6;
	
	/**
	 * mapRows and mapCols are cell counts from the JSON; mapHeight and mapWidth are the same sizes
	 * in pixels, counts times GRID_SCALE.
	 */
	public int mapHeight = 0;
	public int mapWidth = 0;
	public int mapRows = 0;
	public int mapCols = 0;
	public int mapTimer = 0;
	
	/**
	 * Start cell from the JSON; getStartX and getStartY turn it into pixels.
	 */
	private int mStartCol;	//起始点所在列
	private int mStartRow;	//起始点所在行
	
	//限定瓷砖的横竖排数量
	private final int mLayoutRows;
	/**
	 * Size of the tile window kept on screen: the camera size in cells plus four, leaving room for
	 * the two-cell margin adjustMaps and initCamera put before the camera edge. For example, a
	 * 480-pixel-wide camera with a 40-pixel grid gives 12 + 4 = 16 columns.
	 */
	private final int mLayoutCols;
	
	//致命区域上下限
	private final int mDeathZoneHigh;
	
	/**
	 * Scene layers that visible tiles are attached to; fetched in initMap, so show and hide need
	 * initMap to have run.
	 */
	private ILayer mLayerLayout0;
	private ILayer mLayerLayout1;
	private Camera mCamera;
	/**
	 * Half of the camera size, used to clamp the camera center so the view stays inside the map.
	 */
	private final float mCameraHalfWidth;
	private final float mCameraHalfHeight;
	
	private Engine mEngine;
    private Context mContext;
    private Scene mScene;
    private LevelDirector mDirector;
    private PhysicsWorld mPhysicsWorld;
    
    /**
     * How far ahead of the player the camera center sits horizontally: PREVIEW_WIDE minus the
     * camera half width.
     */
    private final float mPreViewOffset;		//向前预览偏移量
    /**
     * Countdown started at SWITCH_DIRECTION_MAXFRAME by a direction change; while positive,
     * shiftCamera shrinks the preview offset in proportion so the view eases to the new side.
     */
    private int mSwitchFrameCount = 0;
    private static final int SWITCH_DIRECTION_MAXFRAME = 15;
    
    /**
     * Cell ids per layer in row-major order, index = row * mapCols + col, from the "tiles" entries
     * whose id is 0 or 1.
     */
    private int[] mLayout0;
    private int[] mLayout1;
    /**
     * Per column, the left and right surface heights in pixels; filled by addTrack, turned into
     * bodies and then released by initTrackPath.
     */
    private int[][] mTrackCoords;	//轨带线段坐标
    /**
     * Per column, the smaller of the two surface heights, which is the higher point because y
     * grows toward the map bottom at mapHeight.
     */
    private int[] mTrackBaseHigh;	//轨带基本高度
    /**
     * Tile entities per layer keyed by cell index; a later append to the same key replaces the
     * earlier entity.
     */
    private SparseArray<Entity> mLayout0Elements;
    private SparseArray<Entity> mLayout1Elements;
    /**
     * One fill rectangle per column under a surface tile, or null where the column has none.
     */
    private Entity[] mFillBlocks;	//填充块
    /**
     * Asset name for each id that appears in the current map, plus the two fill ids added in
     * getElemtents.
     */
    private HashMap<Integer, String> mStillElementNames;
    private HashMap<Integer, TextureRegion> mElementsRegion;
    /**
     * Textures kept by id so clearLayout can unload them; the shared track texture is stored under
     * the id that first triggered its build.
     */
    private HashMap<Integer, Texture> mElementsTexture;
    
    /**
     * Static bodies whose user data is this LevelMap; isTrackPath and isDeathZone tell them apart
     * by identity.
     */
    private Body mTrackPath;		//轨道
    private Body mDeathZone;		//死亡区域
    private Body mLevelWall;		//场景围墙
    
    /**
     * Scratch array the director fills with the player position each running frame.
     */
    private final float[] mPlayerPosition = new float[2];
    
    //记录起始位置，当玩家开始走动时，记录角色的出发地相机中心位置
    private int mPlayerLastX;
    private int mPlayerLastY;
    
    /**
     * Player size read once from the director in onUpdate when it first reports a non-zero width;
     * static, so it is shared by instances and kept across levels.
     */
    private static int mPlayerWidht = 0;
    private static int mPlayerHeight = 0;
    
    //轨带下方填充块颜色
    private static final float TRACK_FILLBLOCK_R = 200.0f / 255;
    private static final float TRACK_FILLBLOCK_G = 111.0f / 255;
    private static final float TRACK_FILLBLOCK_B = 35.0f / 255;
    
    //记录上次显示的瓷砖位置，当镜头偏移量大于一格时生效
    private static int mLastGridL;
    /**
     * Tile window currently shown, in cells, as half-open ranges [L, R) by [T, B); compared
     * against the camera's new window in adjustMaps.
     */
    private static int mLastGridR;
    private static int mLastGridT;
    private static int mLastGridB;
    /**
     * Which side of the player the camera preview offset is applied to.
     */
    private boolean mGoRight;	//向右走
    
    private int mLevelState;	//地图状态
    private int mLevelNumber;	//关卡数，决定解析哪个地图文件
    /**
     * Last status the listener acted on, so the same LEVEL_LOADED, LEVEL_FINISH, LEVEL_FAILED,
     * LEVEL_RESTART or LEVEL_NEXT is not acted on twice in a row.
     */
    private int mLastStatus;
    private GameStatusNotifier mStatusNotifier;
    private StatusNotify mStatusNotify = new StatusNotify() {
		@Override
		public void onStatusNotify(int pStatus, float pValue, Object pObject) {
			// Statuses that were already handled are ignored when repeated. GAME_PAUSED and
			// SWITCH_DIRECTION never record mLastStatus, so they can repeat freely.
			if(mLastStatus == pStatus) return;
			switch (pStatus) {
			case LEVEL_LOADED: {
				mLastStatus = pStatus;
				break;
			}
			case LEVEL_FINISH:
			case LEVEL_FAILED: {
				mLastStatus = pStatus;
				// Finished or failed levels stop camera tracking, but onUpdate still steps physics
				// and the director in this state.
				mLevelState = STATE_FINISH;
				break;
			}
			case LEVEL_RESTART: {
				restartLevel();
				mLastStatus = pStatus;
				break;
			}
			case GAME_PAUSED: {
				if(pValue == PAUSED_LEVEL_PAUSE) {
					pause();
				}else if(pValue == PAUSED_LEVEL_RESUME) {
					resume();
				}
				break;
			}
			case LEVEL_NEXT: {
				// A value of 0 advances to the following level; a positive value names the level
				// to load.
				nextLevel((int)pValue);
				mLastStatus = pStatus;
				break;
			}
			case SWITCH_DIRECTION: {
				// A non-zero value means the player now faces right.
				switchDirection(pValue != 0);
				break;
			}
			default:
				break;
			}
		}
	};
    
	/**
	 * 地图管理初始化
	 */
	public LevelMap(Engine pEngine, Context pContext, GameStatusNotifier pStatusNotifier) {
		// Camera half sizes are computed first because the layout counts and preview offset are
		// derived from them.
		mContext = pContext;
	    mEngine = pEngine;
	    mCamera = mEngine.getCamera();
	    mCameraHalfWidth = mCamera.getWidth() * 0.5f;
	    mCameraHalfHeight = mCamera.getHeight() * 0.5f;
	    // Camera height in cells, rounded, plus four; a 320-pixel height with a 40-pixel grid
	    // gives 8 + 4 = 12 rows.
	    mLayoutRows = Math.round(mCameraHalfHeight * 2 / Constants.GRID_SCALE) + 4;
	    mLayoutCols = Math.round(mCameraHalfWidth * 2 / Constants.GRID_SCALE) + 4;
	    
	    mDeathZoneHigh = 30;	//高点停靠点
	    mPreViewOffset = Constants.PREVIEW_WIDE - mCameraHalfWidth;
	    
	    mLayout0Elements = new SparseArray<Entity>();
	    mLayout1Elements = new SparseArray<Entity>();
	    mStillElementNames = new HashMap<Integer, String>();
		mElementsRegion = new HashMap<Integer, TextureRegion>();
		mElementsTexture = new HashMap<Integer, Texture>();
		
		mStatusNotifier = pStatusNotifier;
		//注册到主控制器，用以控制地图操作
		mStatusNotifier.registerStatusNotify(mStatusNotify);
		//注册Update监听
		mEngine.registerUpdateHandler(this);
		
		//Box2d物理世界
	    mPhysicsWorld = new FixedStepPhysicsWorld(45, new Vector2(0, 9.80665f), true);
	    mPhysicsWorld.setContinuousPhysics(false);
	    mPhysicsWorld.setWarmStarting(true);
	    
	    //角色控制器
	    mDirector = new LevelDirector(pEngine, pContext, mPhysicsWorld, this);
	    
		// No map is parsed here; the level is loaded only after nextLevel or restartLevel moves
		// the state to TOLOAD.
		mLevelNumber = 0;
		mLevelState = STATE_STOP;
	}
	
	public LevelDirector getDirector() {
		return mDirector;
	}
	
	/**
	 * 解析地图数据
	 * @param pLevel
	 */
	public void parser(final int pLevel) {
		// Level numbers below 10 get a leading zero, so level 3 reads "map/level_03.json" and
		// level 12 reads "map/level_12.json".
		mLevelNumber = pLevel;
		String fname = null;
		if(pLevel < 10) {
			fname = "map/level_0" + pLevel + ".json";
		}else {
			fname = "map/level_" + pLevel + ".json";
		}
		
		// The asset is read in 1024-byte chunks into a growable buffer and decoded as UTF-8 only
		// once it has been fully read.
		byte[] buffer = new byte[1024];
		ByteArrayBuffer buf = null;
		InputStream input;
		try {
			input = mContext.getAssets().open(fname);
			buf = new ByteArrayBuffer(buffer.length);
			int byteRead = 0;
			while((byteRead = input.read(buffer)) != -1){
				buf.append(buffer, 0, byteRead);
			}
			String str = new String(buf.toByteArray(), "utf-8");
			input.close();
			
			JSONObject mapData = new JSONObject(str);
			// startX and startY are a column and a row, high and wide are the row and column
			// counts, and timer is passed straight to the notifier.
			mStartCol = mapData.getInt("startX");
			mStartRow = mapData.getInt("startY");
			mapRows = mapData.getInt("high");
			mapCols = mapData.getInt("wide");
			mapTimer = mapData.getInt("timer");
			mStatusNotifier.setMapTimer(mapTimer);
			
			mapHeight = mapRows * Constants.GRID_SCALE;
			mapWidth = mapCols * Constants.GRID_SCALE;
			
			JSONArray tiles = mapData.getJSONArray("tiles");
			// Only entries with id 0 or 1 are kept; any other layer id in the file is ignored.
			for (int i = 0, l = tiles.length(); i < l; i++) {
				JSONObject layout = tiles.getJSONObject(i);
				int lid = layout.getInt("id");
				JSONArray tids = layout.getJSONArray("values");
				int c = tids.length();
				if(lid == 0) {
					mLayout0 = new int[c];
					for (int j = 0; j < c; j++) {
						mLayout0[j] = tids.getInt(j);
					}
				}else if(lid == 1) {
					mLayout1 = new int[c];
					for (int j = 0; j < c; j++) {
						mLayout1[j] = tids.getInt(j);
					}
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// Names must be collected before loadResources, which iterates over them to decide which
		// textures to load.
		getElemtents();
		loadResources();
	}
	
	/**
	 * 根据布局信息，获取所有背景静态元素
	 */
	private void getElemtents() {
		// Collects every id above 0 from both layers; ids repeated across cells collapse into one
		// entry. Both layer arrays must hold at least mapRows * mapCols values.
		mStillElementNames.clear();
		int rows = mapRows;
		int cols = mapCols;
		int id = -1;
		int idx = 0;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				idx = cols * r  + c;
				id = mLayout0[idx];
				if(id > 0){
					mStillElementNames.put(id, names[id]);
				}
				id = mLayout1[idx];
				if(id > 0){
					mStillElementNames.put(id, names[id]);
				}
			}
		}
		// Ids 151 and 152 are always added because addTrack uses them as fill tiles under tracks
		// and loadResources packs them into the shared track texture.
		mStillElementNames.put(151, names[151]);
		mStillElementNames.put(152, names[152]);
	}
	
	/**
	 * 加载已知的静态材质
	 */
	private void loadResources() {
		// Each id falls into one path: ids 1 to 50, 86 to 103 and 135 to 150 get their own 64x128
		// texture, ids 51 to 61 are loaded by the director, ids 62 to 73 and 151 and 152 share one
		// packed texture, and the rest are sized by the switch below.
		final HashSet<Integer> keys = new HashSet<Integer>(mStillElementNames.keySet());
		int key = -1;
		Texture texture = null;
		Iterator<Integer> iter = keys.iterator();
		final TextureManager tm = mEngine.getTextureManager();
		while(iter.hasNext()){
			key = iter.next();
			if (key > 0 && key < 51 || 
				key > 85 && key < 104 || 
				key > 134 && key < 151) {
				
				// The region is placed at the texture origin, so the asset must fit inside 64x128.
				texture = new Texture(64, 128);
				mElementsRegion.put(key, TextureRegionFactory.createFromAsset(texture, mContext, mStillElementNames.get(key), 0, 0));
				
				tm.loadTexture(texture);
				mElementsTexture.put(key, texture);
				
			}else if(key > 50 && key < 62) {
				mDirector.loadResourceById(key);
			}else {
				if (key > 61 && key < 74 || 
					key == 151 ||
					key == 152) {
					
					// The first id of the shared group builds the whole texture: every track id in
					// the map plus both fill ids are packed with a spacing of 2. Later ids of the
					// group then find their region and skip the build.
					if(mElementsRegion.get(key) == null){
						//同一行轨带公用同一个材质大图
						texture = new BuildableTexture(128, 64);
						for (int i = 62; i < 74; i++) {
							String name = mStillElementNames.get(i);
							if(name != null)
							mElementsRegion.put(i, TextureRegionFactory.createFromAsset((BuildableTexture)texture, mContext, mStillElementNames.get(i)));
						}
						
						int j = 151;
						mElementsRegion.put(j, TextureRegionFactory.createFromAsset((BuildableTexture)texture, mContext, mStillElementNames.get(j)));
						
						j = 152;
						mElementsRegion.put(j, TextureRegionFactory.createFromAsset((BuildableTexture)texture, mContext, mStillElementNames.get(j)));
						
						try {
							((BuildableTexture)texture).build(new BlackPawnTextureBuilder(2));
				        } catch (ITextureBuilder.TextureSourcePackingException e) {
				        	e.printStackTrace();
				        }
						
						tm.loadTexture(texture);
						mElementsTexture.put(key, texture);
					}
					
				}
				
				else {
					
					final String resName = mStillElementNames.get(key);
					texture = null;
					// Each listed id gets a texture just large enough for its asset; an id matched
					// by no case gets no region, and initMap then hands that cell to the director
					// instead.
					switch(key) {
					case 75:
					case 76:
					case 77:
					case 82:
					case 83:
					case 117:
					case 118:
					case 132:
					case 133:
						texture = new Texture(64, 128);
						break;
					case 78:
					case 79:
					case 124:
					case 125:
						texture = new Texture(128, 256);
						break;
					case 80:
					case 81:
					case 115:
					case 126:
					case 127:
					case 134:
						texture = new Texture(128, 128);
						break;
					case 84:
					case 85:
					case 104:
					case 105:
					case 106:
					case 107:
					case 110:
					case 111:
					case 112:
					case 113:
					case 114:
					case 116:
					case 119:
					case 120:
					case 121:
						texture = new Texture(64, 64);
						break;
					case 108:
					case 109:
						texture = new Texture(32, 128);
						break;
					case 122:
					case 123:
					case 130:
						texture = new Texture(64, 256);
						break;
					case 128:
					case 129:
					case 131:
						texture = new Texture(128, 64);
						break;
					default: 
						break;
					}
					
					if (texture != null) {
						mElementsRegion.put(key, TextureRegionFactory.createFromAsset(texture, mContext, resName, 0, 0));
						tm.loadTexture(texture);
						mElementsTexture.put(key, texture);
					}
					
				}
				
			}
		}
		
	}
	
	public void initMap() {
		// Requires parser to have run, since it reads the layout arrays and the loaded regions.
		mScene = mEngine.getScene();
		mLayerLayout0 = mScene.getLayer(Constants.LAYER_LAYOUT0);
		mLayerLayout1 = mScene.getLayer(Constants.LAYER_LAYOUT1);
		
		final int rows = mapRows;
		final int cols = mapCols;
		
		mapWidth = cols * Constants.GRID_SCALE;
		mapHeight = rows * Constants.GRID_SCALE;
		
		mLayout0Elements.clear();
		mLayout1Elements.clear();
		mTrackCoords = null;
		mTrackCoords = new int[cols][2];
		mTrackBaseHigh = new int[cols];
		mFillBlocks = new Entity[cols];
		
		//所有填充块终止高度相同
		for (int i = cols - 1; i >= 0; i--) {
			mTrackCoords[i][0] = mapHeight;
			mTrackCoords[i][1] = mapHeight;
			mTrackBaseHigh[i] = mapHeight;
		}
		
		int id = -1;
		int px = 0;
		int py = 0;
		
		//从下至上，从左至右排序
		int idx = -1;
		// Rows go bottom to top, layer 1 before layer 0 in each cell, and ids of 1 or less are
		// skipped. Processing lower rows first means a track below a tile of id 125 has already
		// recorded the column height that addElement reads for it, and fill sprites a track
		// appends to lower cells replace what those cells already held.
		for (int r = rows - 1; r >= 0; r--) {
			py = r * Constants.GRID_SCALE;
			for (int c = 0; c < cols; c++) {
				px = c * Constants.GRID_SCALE;
				idx = r * cols + c;
				
				id = mLayout1[idx];
				if(id > 1) {
					TextureRegion region = mElementsRegion.get(id);
					if(region != null) {
						addElement(id, r, c, region, mLayout1Elements);
					}else{
						mDirector.createBrotherById(id, px, py);
					}
				}
				id = mLayout0[idx];
				if(id > 1) {
					TextureRegion region = mElementsRegion.get(id);
					if(region != null) {
						addElement(id, r, c, region, mLayout0Elements);
					}else{
						mDirector.createBrotherById(id, px, py);
					}
				}
			}
		}
		
		//先全部隐藏，显示按视角处理
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				idx = r * cols + c;
				final Entity entity = mLayout0Elements.get(idx);
				if (entity != null) entity.setVisible(false);
				
				final Entity entity1 = mLayout1Elements.get(idx);
				if (entity1 != null) entity1.setVisible(false);
			}
		}
		for (int c = 0; c < cols; c++) {
			final Entity entity = mFillBlocks[c];
			if (entity != null) entity.setVisible(false);
		}
		
		// initTrackPath must follow the element loop, which fills the column heights, and
		// initCamera then shows the first window.
		initTrackPath();
		initCamera();
	}
	
	/**
	 * 初始化显示区域
	 * 居中显示角色区域
	 */
	private void initCamera() {
		// The camera is centered at the start point plus the preview offset and clamped to the
		// map. Vertically it follows the start y but no lower than mapHeight + mDeathZoneHigh −
		// half height; with mapHeight 600 and half height 240 the cap is 390, so a start y of 450
		// gives a center of 390.
		mPlayerLastX = getStartX();
		mPlayerLastY = getStartY();
		int px = mPlayerLastX;
		int py = mPlayerLastY;
		float ccx = px + mPreViewOffset;
		float ccy = 0;

		float minx = ccx - mCameraHalfWidth;
		float maxx = ccx + mCameraHalfWidth;
		if (minx <= 0) {
			ccx = mCameraHalfWidth;
		}else if(maxx >= mapWidth){
			ccx = mapWidth - mCameraHalfWidth;
		}
		
		float btm = mapHeight + mDeathZoneHigh - mCameraHalfHeight;
		if (py < btm) {
			ccy = py;
		}else{
			ccy = btm;
		}
		
		mCamera.setCenter(ccx, ccy);
		
		// The window starts two cells before the camera's top and left edges, clamped at 0, and
		// spans the layout size, clamped to the map size.
		mLastGridT = (int) (mCamera.getMinY() / Constants.GRID_SCALE) - 2;
		if (mLastGridT < 0) mLastGridT = 0;
		mLastGridL = (int) (mCamera.getMinX() / Constants.GRID_SCALE) - 2;
		if (mLastGridL < 0) mLastGridL = 0;
		mLastGridR = mLastGridL + mLayoutCols;
		if (mLastGridR > mapCols) mLastGridR = mapCols;
		mLastGridB = mLastGridT + mLayoutRows;
		if (mLastGridB > mapRows) mLastGridB = mapRows;
		
		showElements(mLastGridL, mLastGridT, mLastGridR, mLastGridB);
		showFillBlocks(mLastGridL, mLastGridR);
		
		// Starts facing right, matching the positive preview offset added above.
		mGoRight = true;
	}
	
	private void initTrackPath() {
		// Pixel coordinates are divided by PIXEL_TO_METER_RATIO to get Box2D meters.
		final float mapHigh = mapHeight / Constants.PIXEL_TO_METER_RATIO;
		final float mapWide = mapWidth / Constants.PIXEL_TO_METER_RATIO;
		final int l = mTrackCoords.length;
		final BodyDef.BodyType bodyType = BodyDef.BodyType.StaticBody;
		final BodyDef trackBodyDef = new BodyDef();
		trackBodyDef.type = bodyType;
		mTrackPath = mPhysicsWorld.createBody(trackBodyDef);
		mTrackPath.setUserData(LevelMap.this);		//碰撞检测关联LevelMap
		
		mDeathZone = mPhysicsWorld.createBody(trackBodyDef);
		mDeathZone.setUserData(LevelMap.this);		//碰撞检测关联LevelMap
		
		// One shape and fixture definition are reused for every edge; each createFixture call
		// takes the shape as it is at that moment.
		final PolygonShape track = new PolygonShape();
		final FixtureDef fd = PhysicsFactory.createFixtureDef(0, 0f, 0.5f);
		fd.shape = track;
		
		mLevelWall = mPhysicsWorld.createBody(trackBodyDef);
		mLevelWall.setUserData(LevelMap.this);		//碰撞检测关联LevelMap
		
		//左侧墙
		track.setAsEdge(new Vector2(0, 0), new Vector2(0, mapHigh));
		mLevelWall.createFixture(fd);
		
		//右侧墙
		track.setAsEdge(new Vector2(mapWide, 0), new Vector2(mapWide, mapHigh));
		mLevelWall.createFixture(fd);
		
		// coords holds up to four points: slots 0 to 3 are the segment being grown, and on a break
		// slots 4 to 7 hold the vertical step and the next column's segment. A column extends the
		// segment when its left-minus-right drop matches the previous column and its left height
		// equals the segment's end height. Example with two flat columns at 400 followed by one at
		// 300: the segment grows to (0,400)-(2G,400), then the break adds (2G,300)-(3G,300).
		int cl = 8;
		int[] coords = new int[cl];
		coords[0] = 0;
		coords[1] = mTrackCoords[0][0];
		coords[2] = Constants.GRID_SCALE;
		coords[3] = mTrackCoords[0][1];
		float dy = (mTrackCoords[0][0] - mTrackCoords[0][1]) / 60.0f;
		int cdlen = 2;
		int[] segcr = null;
		for (int i = 1; i < l; i++) {	//横向逐个连接建立Body
			boolean newtrack = false;
			segcr = mTrackCoords[i];
			// The last column always flushes so the final segment gets a fixture.
			if(i == l - 1){
				newtrack = true;
			}
			float dy1 = (segcr[0] - segcr[1]) / 60.0f;
			if(dy1 == dy && coords[cdlen + 1] == segcr[0]){
				coords[cdlen] = coords[cdlen] + Constants.GRID_SCALE;	//线段延长
				coords[cdlen + 1] = segcr[1];
			}else {	//新增一条线段
				cdlen = cdlen + 2;
				coords[cdlen] = coords[cdlen - 2];
				coords[cdlen + 1] = segcr[0];
				
				cdlen = cdlen + 2;
				coords[cdlen] = coords[cdlen - 2] + Constants.GRID_SCALE;
				coords[cdlen + 1] = segcr[1];
				
				newtrack = true;
			}
			dy = dy1;
			
			if(newtrack){
				//创建并连接线段
				Vector2[] verts = new Vector2[2];
				verts[0] = new Vector2();
				verts[0].x = coords[0] / Constants.PIXEL_TO_METER_RATIO;
				verts[0].y = coords[1] / Constants.PIXEL_TO_METER_RATIO;
				verts[1] = new Vector2();
				verts[1].x = coords[2] / Constants.PIXEL_TO_METER_RATIO;
				verts[1].y = coords[3] / Constants.PIXEL_TO_METER_RATIO;
				
				// A segment of zero length is skipped.
				if(coords[0] != coords[2] || coords[1] != coords[3]) {
					//必须不共点
					track.setAsEdge(verts[0], verts[1]);
					// A flat segment at or below the map bottom, from columns without a surface,
					// goes to the death zone; every other segment goes to the track path.
					if(verts[0].y == verts[1].y && verts[0].y >= mapHigh) {
						//最底层连接至死亡区域
						mDeathZone.createFixture(fd);
					}else {
						mTrackPath.createFixture(fd);
					}
				}
				
				//连接对应终点上方
				if(coords[2] == coords[4] && coords[3] != coords[5]){
					verts[0].x = coords[2] / Constants.PIXEL_TO_METER_RATIO;
					verts[0].y = coords[3] / Constants.PIXEL_TO_METER_RATIO;
					verts[1] = new Vector2();
					verts[1].x = coords[4] / Constants.PIXEL_TO_METER_RATIO;
					verts[1].y = coords[5] / Constants.PIXEL_TO_METER_RATIO;
					track.setAsEdge(verts[0], verts[1]);
					mDeathZone.createFixture(fd);
				}
				
				//填充数据
				coords[0] = coords[cdlen - 2];
				coords[1] = coords[cdlen - 1];
				coords[2] = coords[cdlen];
				coords[3] = coords[cdlen + 1];
				cdlen = 2;
			}
		}
		
		// After this the column heights are gone, so initTrackPath needs a fresh initMap before it
		// can run again.
		track.dispose();
		mTrackCoords = null;
	}
	
	public boolean isDeathZone(Body pBody) {
		return pBody == mDeathZone;
	}
	
	public boolean isTrackPath(Body pBody) {
		return pBody == mTrackPath;
	}
	
	/**
	 * 新建地图瓷砖对象，部分物理系统固定道具
	 */
	private void addElement(int id, int xRow, int yCol, TextureRegion reg, SparseArray<Entity> pElements) {
		// x and y are the cell's top-left corner; dx and dy shift the sprite inside the cell. Some
		// cases fall through: ids 75 to 83 center horizontally and then also take the bottom
		// offset of the next group, and ids 135, 139, 143 and 147 align right and then bottom.
		int x = yCol * Constants.GRID_SCALE;
		int y = xRow * Constants.GRID_SCALE;
		int idx = mapCols * xRow + yCol;
		int dx = 0;
		int dy = 0;
		int rw = reg.getWidth();
		int rh = reg.getHeight();
		switch(id) {
		case 1: {
			return;
		}
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83: {
			// Centers horizontally: a region 30 wide in a 40-pixel cell gives dx = round(10 / 2.0)
			// = 5.
			dx = Math.round((Constants.GRID_SCALE - rw) / 2.0f);
		}
		case 84:
		case 85:
		case 115:
		case 116:
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 126:
		case 127:
		case 128:
		case 129:
		case 130:
		case 131:
		case 134: {
			// Aligns the region's bottom 10 pixels below the cell's bottom edge.
			dy = Constants.GRID_SCALE - rh + 10;
			break;
		}
		case 104:
		case 105:
		case 106:
		case 107: {
			//同时创建对应对象
			mDirector.createBrotherById(id, x, y);
			break;
		}
		case 108:
		case 109:
		case 114: {
			dx = Math.round((Constants.GRID_SCALE - rw) / 2.0f);
			break;
		}
		case 110:
		case 112: {
			dx = Math.round((Constants.GRID_SCALE - rw) / 2.0f) - 3;
			dy = Constants.GRID_SCALE - rh;
			mDirector.createBrotherById(id, x, y);
			break;
		}
		case 111:
		case 113: {
			dx = Math.round((Constants.GRID_SCALE - rw) / 2.0f) + 4;
			dy = Constants.GRID_SCALE - rh;
			mDirector.createBrotherById(id, x, y);
			break;
		}
		case 117: 
		case 132:
		case 133: {
			dx = Constants.GRID_SCALE - rw;
			dy = Constants.GRID_SCALE - rh + 10;
			break;
		}
		//悬浮岩石修正
		case 125: {
			dy = 0;
			// The sprite is placed from the column's surface height instead of its row, with its
			// bottom 10 pixels below that surface; in a column with no surface tile the height is
			// mapHeight.
			y = (int) (getTrackHigh(x) - rh + 10);
			break;
		}
		case 135:
		case 139:
		case 143:
		case 147: {
			dx = Constants.GRID_SCALE - rw;
		}
		case 136:
		case 137:
		case 138:
		case 140:
		case 141:
		case 142:
		case 144:
		case 145:
		case 146:
		case 148:
		case 149:
		case 150: {
			dy = Constants.GRID_SCALE - rh;
			break;
		}
		default:{
			// Ids 2 to 50, 62 to 73 and 86 to 103 are surface tiles built by addTrack; ids 86 to
			// 103 also get a director-created companion at the cell corner.
			if (id > 1 && id < 51 || id > 61 && id < 74 || id > 85 && id < 104) {
				addTrack(id, xRow, yCol, reg, pElements);
				
				if (id > 85 && id < 104) {
					mDirector.createBrotherById(id, x, y);
				}
			}else {	//其他元素直接作为精灵显示
				final Sprite texture = new Sprite(x + dx, y + dy, reg);
				pElements.append(idx, texture);
			}
			return;
		}
		}
		
		final Sprite texture = new Sprite(x + dx, y + dy, reg);
		pElements.append(idx, texture);
	}
	
	/**
	 * Even ids 62 to 72 are aligned to the right edge of the cell.
	 */
	private void addTrack(int id, int xRow, int yCol, TextureRegion reg, SparseArray<Entity> pElements) {
		int w = reg.getWidth();
		int h = reg.getHeight();
		int x = yCol * Constants.GRID_SCALE;
		if (id > 61 && id < 74 && id % 2 == 0) {
			x = x + Constants.GRID_SCALE - w;
		}
		int y = xRow * Constants.GRID_SCALE;
		int idx = mapCols * xRow + yCol;
		final Sprite texture = new Sprite(x, y, reg);
		pElements.append(idx, texture);
		
		//根据偶数或奇数轨带添加交错填充块
		TextureRegion freg = null;
		// Ids 62 to 73 get a column of fill sprites below them, 151 for even ids and 152 for odd
		// ones. Every other id gets a solid fill rectangle and sets the column's surface heights,
		// so ids 62 to 73 leave their column's heights unchanged.
		switch(id) {
		case 62: 
		case 64:
		case 66: 
		case 68: 
		case 70: 
		case 72:{
			freg = mElementsRegion.get(151);
			break;
		}
		case 63:
		case 65: 
		case 67: 
		case 69: 
		case 71: 
		case 73: {
			freg = mElementsRegion.get(152);
			break;
		}
		default: {
			// The rectangle runs from the tile's bottom to the map bottom; a second such tile in
			// the same column replaces the first, and with bottom-up processing the higher one
			// wins.
			y = y + h;
			h = mapHeight - y;
			//填充
			final Rectangle rect = new Rectangle(x, y, w, h);
			rect.setColor(TRACK_FILLBLOCK_R, TRACK_FILLBLOCK_G, TRACK_FILLBLOCK_B);
			mFillBlocks[yCol] = rect;
			
			//记录顶点坐标用来创建站立线段
			int[] verts = getTrackPathVertices(id);
			x = yCol * Constants.GRID_SCALE;
			y = xRow * Constants.GRID_SCALE;
			if (verts != null) {
				mTrackCoords[yCol][0] = verts[0] + y;	//左高
				mTrackCoords[yCol][1] = verts[1] + y;	//右高
				
				if(verts[0] <= verts[1]) {
					mTrackBaseHigh[yCol] = verts[0] + y;
				}else {
					mTrackBaseHigh[yCol] = verts[1] + y;
				}
			}
			break;
		}
		}
		
		if(freg != null) {
			x = yCol * Constants.GRID_SCALE;
			if (id > 61 && id < 74 && id % 2 == 0) {
				x = x + Constants.GRID_SCALE - w;
			}
			//填充
			for (int r = xRow + 1; r < mapRows; r++) {
				y = r * Constants.GRID_SCALE;
				idx = mapCols * r + yCol;

				final Sprite ftexture = new Sprite(x, y, freg);
				
				pElements.append(idx, ftexture);
			}
		}
	}
	
	/**
	 * 获取所在列轨带的基本高度(地理世界坐标)
	 * @param pX
	 * @return 基本高度，超出地图范围时返回-1
	 */
	public float getTrackHigh(float pX) {
		// The pixel x is converted to a column; x outside columns 0 to mapCols − 1 returns -1.
		int col = (int) (pX / Constants.GRID_SCALE);
		if (col < 0 || col >= mapCols) {
			return -1;
		}
		
		return mTrackBaseHigh[col];
	}
	
	/**
	 * 隐藏填充块
	 * @param dl 
	 * @param dr
	 */
	private void hideFillBlocks(int dl, int dr) {
		// Columns in [dl, dr) are detached from layer 1 and hidden; callers keep the range inside
		// 0 to mapCols.
		int idx = -1;
		Entity entry;
		for (int c = dl; c < dr; c++) {
			idx = c;
			entry = mFillBlocks[idx];
			if (entry != null) {
				mLayerLayout1.removeEntity(entry);
				entry.setVisible(false);
			}
		}
	}
	
	/**
	 * Visibility marks whether a block is attached, so an already visible block is skipped and
	 * never added to the layer twice.
	 */
	private void showFillBlocks(int dl, int dr) {
		int idx = -1;
		Entity entity;
		for (int c = dl; c < dr; c++) {
			idx = c;
			entity = mFillBlocks[idx];
			if (entity == null || entity.isVisible()) {
				continue;
			}
			entity.setVisible(true);
			mLayerLayout1.addEntity(entity);
		}
	}
	
	/**
	 * 隐藏相关地图Tile
	 * @param dl 
	 * @param dt
	 * @param dr
	 * @param db
	 */
	private void hideElements(int dl, int dt, int dr, int db) {
		// Detaches and hides both layers' entities in the cell range [dl, dr) by [dt, db).
		int idx = -1;
		Entity entity;
		for (int r = dt; r < db; r++) {
			for (int c = dl; c < dr; c++) {
				idx = mapCols * r + c;
				entity = mLayout0Elements.get(idx);
				if(entity != null) {
					mLayerLayout0.removeEntity(entity);
					entity.setVisible(false);
				}
				
				entity = mLayout1Elements.get(idx);
				if(entity != null) {
					mLayerLayout1.removeEntity(entity);
					entity.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Attaches only entities that are not visible yet, keeping each entity in its layer at most
	 * once.
	 */
	private void showElements(int dl, int dt, int dr, int db) {
		int idx = -1;
		Entity entity;
		for (int r = dt; r < db; r++) {
			for (int c = dl; c < dr; c++) {
				idx = mapCols * r + c;
				
				entity = mLayout0Elements.get(idx);
				if(entity != null && !entity.isVisible()) {
					entity.setVisible(true);
					mLayerLayout0.addEntity(entity);
				}
				
				entity = mLayout1Elements.get(idx);
				if(entity != null && !entity.isVisible()) {
					entity.setVisible(true);
					mLayerLayout1.addEntity(entity);
				}
			}
		}
	}
	
	/**
	 * 视角偏移一格瓷砖，显示或隐藏对应行列
	 */
	public void adjustMaps() {
		Camera camera = mCamera;
		int rows = mapRows;
		int cols = mapCols;
		int ll, tt;
		int nts, nbs, nls, nrs;		//新的上下左右格子边界
		int dx, dy;
		int hlw, hlh;
		int db = 0;
		int dr = db;
		int dt = db;
		int dl = db;
		int ab = db;
		int ar = ab;
		int at = ab;
		int al = ab;
		ll = mLayoutCols;
		tt = mLayoutRows;
		// The new window is derived from the camera the same way as in initCamera.
		nts = (int) (camera.getMinY() / Constants.GRID_SCALE) - 2;
		if (nts < 1) nts = 0;
		
		nbs = nts + tt;
		if (nbs > rows) {
			nbs = rows;
		}
		
		nls = (int) (camera.getMinX() / Constants.GRID_SCALE) - 2;
		if (nls < 1) nls = 0;
		nrs = nls + ll;
		if (nrs > cols) {
			nrs = cols;
		}
		
		dx = nls - mLastGridL;
		dy = nts - mLastGridT;
		hlw = mLayoutCols / 2;
		hlh = mLayoutRows / 2;
		// Nothing happens until the window moves by at least one cell; otherwise columns are
		// handled first, then rows. For a move from columns 3 to 19 to columns 5 to 21, columns 3
		// to 5 are hidden and columns 19 to 21 are shown.
		if ((dx != 0 || dy != 0) && dx < hlw && dy < hlh) {
			//先处理横向偏移：隐藏移出的列，显示移入的列
			if (dx > 0) {
				dl = mLastGridL;
				dt = mLastGridT;
				dr = nls;
				db = nbs;
				
				al = mLastGridR;
				at = mLastGridT;
				ar = nrs;
				ab = nbs;
			}else if (dx < 0) {
				dl = nrs;
				dt = nts;
				dr = mLastGridR;
				db = mLastGridB;
				
				al = nls;
				at = nts;
				ar = mLastGridL;
				ab = mLastGridB;
			}
			
			if(dl != dr) {
				hideFillBlocks(dl, dr);
				if(dt != db) {
					hideElements(dl, dt, dr, db);
				}
			}
			if(al != ar) {
				showFillBlocks(al, ar);
				if(at != ab) {
					showElements(al, at, ar, ab);
				}
			}
			
			//再处理纵向偏移
			dl = dr = dt = db = 0;  
			al = ar = at = ab = 0;
			if (dy > 0) {
				dl = mLastGridL;
				dt = mLastGridT;
				dr = mLastGridR;
				db = nts;
				
				al = nls;
				at = mLastGridB;
				ar = nrs;
				ab = nbs;
			}else if (dy < 0) {
				dl = mLastGridL;
				dt = nbs;
				dr = mLastGridR;
				db = mLastGridB;
				
				al = nls;
				at = nts;
				ar = nrs;
				ab = mLastGridT;
			}
			
			if(dl != dr && dt != db) {
				hideElements(dl, dt, dr, db);
			}
			if(al != ar && at != ab) {
				showElements(al, at, ar, ab);
			}
			
			// The stored window is updated only after a move has been handled.
			mLastGridL = nls;
			mLastGridT = nts;
			mLastGridR = nrs;
			mLastGridB = nbs;
		}
	}
	
	/**
	 * 清空布局物件
	 */
	private void clearLayout() {
		// Walks the previous level's rows and columns, so it must run before parser overwrites
		// mapRows and mapCols.
		final BufferObjectManager bom = BufferObjectManager.getActiveInstance();
		final Scene scene = mEngine.getScene();
		scene.getLayer(Constants.LAYER_LAYOUT0).clear();
		scene.getLayer(Constants.LAYER_LAYOUT1).clear();
		int idx = -1;
		for (int r = 0; r < mapRows; r++) {
			for (int c = 0; c < mapCols; c++) {
				idx = mapCols * r + c;
				final Entity entity = mLayout0Elements.get(idx);
				if (entity instanceof Sprite) {
					bom.unloadBufferObject(((Sprite)entity).getVertexBuffer());
				}
				
				final Entity entity1 = mLayout1Elements.get(idx);
				if (entity1 instanceof Sprite) {
					bom.unloadBufferObject(((Sprite)entity1).getVertexBuffer());
				}
			}
		}
		mLayout0Elements.clear();
		mLayout1Elements.clear();
		
		for (int c = 0; c < mapCols; c++) {
			mFillBlocks[c] = null;
		}
		
		// Bodies are destroyed through their own world and the fields nulled, so a repeated call
		// skips them.
		if (mTrackPath != null) {
			mTrackPath.getWorld().destroyBody(mTrackPath);
			mTrackPath = null;
		}
		
		if (mDeathZone != null) {
			mDeathZone.getWorld().destroyBody(mDeathZone);
			mDeathZone = null;
		}
		
		if (mLevelWall != null) {
			mLevelWall.getWorld().destroyBody(mLevelWall);
			mLevelWall = null;
		}
		
		final HashSet<Integer> keys = new HashSet<Integer>(mStillElementNames.keySet());
		int key = -1;
		Iterator<Integer> iter = keys.iterator();
		
		while(iter.hasNext()){
			key = iter.next();
			final TextureRegion region = mElementsRegion.get(key);
			if (region != null) {
				bom.unloadBufferObject(region.getTextureBuffer());
			}
		}
		mElementsRegion.clear();
		
		final TextureManager tm = mEngine.getTextureManager();
		final HashSet<Integer> keys1 = new HashSet<Integer>(mElementsTexture.keySet());
		iter = keys1.iterator();
		while(iter.hasNext()){
			key = iter.next();
			final Texture texture = mElementsTexture.get(key);
			if (texture != null) {
				tm.unloadTexture(texture);
				texture.clearTextureSources();
			}
		}
	}
	
	/**
	 * The director, physics connectors and forces are cleared before the old bodies and tiles are
	 * removed; the new map is then parsed and built, and LOADED makes the next frame announce it.
	 */
	private void loadLevel() {
		resume();
		
		mDirector.clear();
		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.clearForces();
		
		clearLayout();
		
		parser(mLevelNumber);
		initMap();
		
		mLevelState = STATE_LOADED;
	}
	
	/**
	 * 设置进入下一关
	 * 0: 自动进入下一关
	 * >0: 指定关卡
	 * @param pLevel
	 */
	public void nextLevel(final int pLevel) {
		// Requests made while a load is in progress are ignored.
		if (mLevelState == STATE_LOADING) {
			return;
		}
		
		resume();
		// With 0 the level advances only while below LevelCount; a value outside 1 to LevelCount,
		// or 0 at the last level, leaves the state unchanged.
		if (pLevel == 0 && mLevelNumber < LevelCount) {
			mLevelNumber++;
			mLevelState = STATE_TOLOAD;
		}else if (pLevel > 0 && pLevel <= LevelCount) {
			mLevelNumber = pLevel;
			mLevelState = STATE_TOLOAD;
		}
	}
	
	/**
	 * Reloads the current mLevelNumber through the same deferred load path.
	 */
	public void restartLevel() {
		resume();
		if (mLevelState != STATE_TOLOAD) {
			mLevelState = STATE_TOLOAD;
		}
	}
	
	/**
	 * 跟随主角转移镜头
	 */
	private boolean shiftCamera() {
		// Runs only while RUNNING; the director reports -1, -1 when there is no player position.
		boolean shift = false;
		if (mLevelState != STATE_RUNNING) {
			return false;
		}
		
		mDirector.getPlayerPosition(mPlayerPosition);
		final int px = (int) mPlayerPosition[0];
		final int py = (int) mPlayerPosition[1];

		if(px == -1 && py == -1){
			return false;
		}
		
		int dpx = px - mPlayerLastX;
		int dpy = py - mPlayerLastY;
		
		//与上次记录位置的偏移量不小于相机半宽或半高时不移动镜头
		if (Math.abs(dpx) >= mCameraHalfWidth || Math.abs(dpy) >= mCameraHalfHeight) {
			return false;
		}
		
		if (dpx != 0 || dpy != 0 || mSwitchFrameCount > 0) {
			final float cx = mCamera.getCenterX();
			float dcx = mPreViewOffset;
			if(mSwitchFrameCount > 0){
				// Right after a switch the count is 15, so dt equals the whole offset and dcx
				// becomes 0; it then grows back linearly. With an offset of 100 and a count of 5,
				// dcx = 100 − 33.3 = 66.7.
				float dt = mPreViewOffset * mSwitchFrameCount / (float)SWITCH_DIRECTION_MAXFRAME;
				if(mGoRight){
					dcx = dcx - dt;
				}else {
					dcx = dcx - dt;
				}
				mSwitchFrameCount--;
			}

			float ccx = 0;
			
			// Facing right puts the center ahead of the player's x; facing left puts it behind,
			// shifted by the player width.
			if (mGoRight) {
				ccx = px + dcx;
			}else {
				ccx = px - dcx + mPlayerWidht;
			}
			
			float ccy = 0;	//new cam center y
			
			float minx = ccx - mCameraHalfWidth + dpx;
			float maxx = ccx + mCameraHalfWidth + dpx;
			if (minx <= 0) {
				ccx = mCameraHalfWidth;
			}else if(maxx >= mapWidth){
				ccx = mapWidth - mCameraHalfWidth;
			}
			
			float btm = mapHeight + mDeathZoneHigh - mCameraHalfHeight;
			if (py < btm) {
				ccy = py;
			}else{
				ccy = btm;
			}
			
			// Moving the camera returns true, and onUpdate then runs adjustMaps.
			mCamera.setCenter(ccx, ccy);
			
			mPlayerLastX = px;
			mPlayerLastY = py;
			
			shift = true;
		}
		
		return shift;
	}
	
	/**
	 * 设置角色行进方向
	 * @param pGoRight
	 */
	private void switchDirection(boolean pGoRight) {
		// Only a real change restarts the easing countdown; repeating the current direction does
		// nothing.
		if(pGoRight != mGoRight){
			mGoRight = pGoRight;
			mSwitchFrameCount = SWITCH_DIRECTION_MAXFRAME;
		}
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed) {
		// Each load step returns before physics runs, so a load spans several frames. FINISH still
		// steps physics and the director, but shiftCamera does nothing outside RUNNING.
		switch(mLevelState) {
		case STATE_LOADING: {
			loadLevel();
			return;
		}
		case STATE_TOLOAD: {
			mLevelState = STATE_LOADING;
			return;
		}
		case STATE_LOADED: {
			statusNotify(StatusNotify.LEVEL_LOADED, mLevelNumber, null);
			mLevelState = STATE_RUNNING;
			return;
		}
		case STATE_RUNNING: {
			// The director may report a zero width until the player exists, so the size is read on
			// each running frame until it is non-zero.
			if(mPlayerWidht == 0) {
				float[] size = new float[2];
				mDirector.getPlayerSize(size);
				if(size[0] != 0) {
					mPlayerWidht = (int) size[0];
					mPlayerHeight = (int) size[1];
				}
			}
			
			break;
		}
		case STATE_FINISH: {	//游戏结束
			break;
		}
		default: {
			return;
		}
		}
		//物理世界更新，主角位置更新
		mPhysicsWorld.onUpdate(pSecondsElapsed);
		// Physics is stepped first so the camera follows the updated player position.
		if(shiftCamera()) {
			adjustMaps();
		}

		//精灵控制总监-更新Update
		mDirector.onUpdate(pSecondsElapsed);
	}
	
	@Override
	public void reset() {
		mPhysicsWorld.reset();
	}
	
	//游戏暂停
	private void pause() {
		// Only a running level can pause; the scene then ignores updates.
		if(mLevelState == STATE_RUNNING) {
			mLevelState = STATE_PAUSED;
			mEngine.getScene().setIgnoreUpdate(true);
		}
	}
	
	//游戏继续
	private void resume() {
		// Always clears the scene's ignore flag, even outside PAUSED, so the load paths can call
		// it to make sure the scene updates again.
		if(mLevelState == STATE_PAUSED) {
			mLevelState = STATE_RUNNING;
		}
		mEngine.getScene().setIgnoreUpdate(false);
	}
	
	//---------------------------------------------------
	/* 状态事件通知	*/
	public void statusNotify(int pStatus, float pValue, Object pObject) {
		// Forwards to the shared notifier, which also delivers to this map's own listener.
		mStatusNotifier.statusNotify(pStatus, pValue, pObject);
	}
	
	//注册状态事件监听
	public void registerStatusNotify(StatusNotify pListener) {
		mStatusNotifier.registerStatusNotify(pListener);
	}
	
	//注销状态事件监听
	public void unregisterStatusNotify(StatusNotify pListener) {
		mStatusNotifier.unregisterStatusNotify(pListener);
	}
	//-------------------------------------------------------
	public int getStartX() {
		// Start cell converted to pixels.
		return mStartCol * Constants.GRID_SCALE;
	}
	
	public int getStartY() {
		return mStartRow * Constants.GRID_SCALE;
	}
	
}
