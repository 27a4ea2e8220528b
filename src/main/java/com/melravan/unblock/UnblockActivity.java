/*
 * Runs one puzzle-level screen on AndEngine, and the engine calls its hooks in order: engine
 * options, resources, scene, populate. Resource loading fills a single texture atlas, four sounds,
 * and two level tables read from an XML asset and keyed by level number. The scene is handed to a
 * Game object. Game gets each frame's elapsed time and the touch moves, and it calls back here for
 * level grids, minimum step counts, reusable block sprites and sounds. The Back key pauses play
 * under an overlay menu scene. Ad calls are sent through a Handler as messages 0 and 1.
 */
package com.melravan.unblock;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.unblock.util.BlockSprite;
import com.melravan.unblock.util.Constant;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class UnblockActivity extends LayoutGameActivity implements IOnSceneTouchListener {
	/**
	 * Static values that start as a 720-high portrait layout and are replaced from MainActivity in
	 * onCreateEngineOptions; the pause-menu positions and the banner check in onCreate compare
	 * against 720.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;
	
	/**
	 * Set from the "level" intent extra in loadLevels, or 1 when the extra is absent.
	 */
	public int currLevel;
	
	private Game game;
	private Camera mCamera;
	
	private BuildableBitmapTextureAtlas mBuildableTexture;
	
	public TextureRegion bgRegion, titleRegion, levelRegion, particleRegion,
	bestRegion, movesRegion, gridRegion, pauseRegion;
	public TiledTextureRegion numRegion, resumeRegion, backRegion;
	public TiledTextureRegion starRegion, menuRegion,resetRegion,nextRegion;
	public TextureRegion[] blockRegions;
	public MenuScene pauseScene;
	private Sound starSound,moveSound,touchSound,buttonAbleSound;
	
	
	private LevelLoader levelLoader;
	/**
	 * One ROWS by COLUMNS buffer that getLevel overwrites and returns on every call, so every
	 * caller shares the same array.
	 */
	private char[][] levelArray;
	/**
	 * Both tables are keyed by level number and filled by the "entity" loader: levelMap holds the
	 * grid string and minSteps holds the step count.
	 */
	private SparseArray<String> levelMap;
	private SparseIntArray minSteps;
	
	/**
	 * Pool that getBlockSprite searches for an unused sprite of the wanted type.
	 */
	private ArrayList<BlockSprite> blocks;
	
	private boolean chinese;
	
	private AdView adView;
	private InterstitialAd interstitial ;
	private AdRequest interAdRequest;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
					if(interstitial.isLoaded()){
						interstitial.show();
					}
			}else{
				interstitial.loadAd(interAdRequest);
			}
		}
	};


	@Override
	public EngineOptions onCreateEngineOptions() {
		// Copied before the Camera is built, so the camera and every later layout use
		// MainActivity's size.
		CAMERA_WIDTH = MainActivity.CAMERA_WIDTH;
		CAMERA_HEIGHT = MainActivity.CAMERA_HEIGHT;
		//camera
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		//engineOption
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// The grid buffer and block pool must exist before the scene is built, because Game calls
		// getLevel and getBlockSprite.
		levelArray = new char[Constant.ROWS][Constant.COLUMNS];
		blocks = new ArrayList<BlockSprite>();
		// Must be set before loadTextures, which uses it to pick the title image.
		chinese = MainActivity.chinese;
		loadTextures();
		loadLevels();
		loadSounds();
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	private void loadTextures(){
		// One 1500 by 1500 atlas holds every region below; a region gets its position only when
		// build runs.
		mBuildableTexture = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 1500, 1500, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		bgRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "bg.tex");
		gridRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "grid.tex");
		// title
		titleRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, (chinese?"titlezh.tex":"titleen.tex"));
		levelRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "level.tex");
		bestRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "best.tex");
		movesRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "moves.tex");
		// Tiled regions are cut into equal frames by columns and rows: num has ten frames side by
		// side, star has four stacked vertically, and next has three.
		numRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "num.tex", 10,
						1);
		starRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "star.tex", 1, 4);
		menuRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "menu.tex", 2, 1);
		resetRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "reset.tex", 2, 1);
		nextRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBuildableTexture, this, "next.tex", 3, 1);

		// Five block images named block0 to block4; the array index is the type that
		// getBlockSprite takes.
		blockRegions = new TextureRegion[5];
		for(int i=0;i<blockRegions.length;i++){
			blockRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "block"+i+".tex");
		}
		
		particleRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "particle.tex");
		
		pauseRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBuildableTexture, this, "pause.tex");
		resumeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "resume.tex",
						2, 1);
		backRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "back.tex",
						2, 1);
		// The BlackPawn builder packs the sources with no border, 1 pixel of spacing and 1 pixel
		// of padding. A packing failure is only printed, and load still runs after it.
		try {
			mBuildableTexture
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		mBuildableTexture.load();
	}
	private void loadLevels(){
		currLevel = getIntent().getIntExtra("level", 1);
		levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath("level/");
		
		// The root "level" element carries no data, so its loader creates no entity.
		levelLoader.registerEntityLoader("level", new IEntityLoader() {
            public IEntity onLoadEntity(final String pEntityName,
                    final Attributes pAttributes) {
                return null;
            }
        });
		levelLoader.registerEntityLoader("entity", new IEntityLoader() {
            public IEntity onLoadEntity(final String pEntityName,
                    final Attributes pAttributes) {
                // level and step are required and throw when missing. A repeated level number
                // replaces the earlier entry, because both put calls overwrite.
                final int level = SAXUtils.getIntAttributeOrThrow(pAttributes, "level");
				String data = SAXUtils.getAttribute(pAttributes, "data", "");
				final int step = SAXUtils.getIntAttributeOrThrow(pAttributes, "step");
				levelMap.put(level, data);
				minSteps.put(level, step);
                return null;
            }
        });
		
		// The tables are created after the loaders are registered but before loadLevelFromAsset,
		// because the loaders only run during that call.
		levelMap = new SparseArray<String>();
		minSteps = new SparseIntArray();

		try {
			// An IOException is only printed, which leaves both tables empty.
			levelLoader.loadLevelFromAsset(getAssets(), "level.db");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	private void loadSounds(){
		try {
			SoundFactory.setAssetBasePath("audio/");
			buttonAbleSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "buttonable.ogg");
			starSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "star.ogg");
			moveSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "move.ogg");
			touchSound = SoundFactory.createSoundFromAsset(getSoundManager(), this, "touch.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreateScene(OnCreateSceneCallback callback)
			throws Exception {
		Scene scene = new Scene();
		game = new Game(scene,this);
		//register updateHandler
		scene.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				game.update(pSecondsElapsed);
			}
			@Override
			public void reset() {
			}
		});
		// Built here because the pause menu needs pauseRegion, resumeRegion and backRegion, which
		// exist only after loadTextures.
		initPauseScene();
		scene.setOnSceneTouchListener(this);
		// With binding on ACTION_DOWN, a touch area pressed first keeps getting the move and up
		// events even after the finger leaves it.
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		callback.onCreateSceneFinished(scene);
	}
	private void initPauseScene(){
		pauseScene = new MenuScene(mCamera);
		pauseScene.setBackgroundEnabled(false);
		
		// A black rectangle the size of the camera at 80% alpha, which dims the game scene behind
		// the menu.
		Rectangle pauseBg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		pauseBg.setPosition(0, 0);
		pauseScene.attachChild(pauseBg);
		pauseBg.setColor(0, 0, 0);
		pauseBg.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		pauseBg.setAlpha(0.8f);
		
		Sprite pauseTitle = new Sprite(0, 0, pauseRegion, getVertexBufferObjectManager());
		// Each y is CAMERA_HEIGHT-720 plus a fixed offset. For a height of 800 this gives 200 for
		// the title, 410 for resume and 530 for the menu button.
		pauseTitle.setPosition((CAMERA_WIDTH-pauseTitle.getWidthScaled())/2, CAMERA_HEIGHT-720+120);
		
		
		final AnimatedSprite resumeButton = initResumeButton();
		resumeButton.setPosition((CAMERA_WIDTH-resumeButton.getWidthScaled())/2, CAMERA_HEIGHT-720+330);
		
		final AnimatedSprite menuButton = initBackMenuButton();
		menuButton.setPosition((CAMERA_WIDTH-resumeButton.getWidthScaled())/2, CAMERA_HEIGHT-720+450);
		
		// Registering the buttons as touch areas is what lets the menu scene send taps to their
		// onAreaTouched.
		pauseScene.attachChild(resumeButton);
		pauseScene.attachChild(menuButton);
		pauseScene.registerTouchArea(resumeButton);
		pauseScene.registerTouchArea(menuButton);
		pauseScene.attachChild( pauseTitle);
	}
	private AnimatedSprite initBackMenuButton(){
		AnimatedSprite backMenuButton = new AnimatedSprite(0, 0, backRegion.deepCopy(), getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)  {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					// Taps are ignored while the button is hidden.
					if(isVisible()){
						if(MainActivity.effectState){
							MainActivity.buttonSound.play();
						}
						// Frames 0, 1, 0 at 50 ms each make a 150 ms press flash, and a loop count
						// of 0 plays it once before the listener fires.
						long[] durations  = new long[]{50,50,50};
						int[] frames  = new int[]{0,1,0};
						this.animate(durations, frames,0,new IAnimationListener(){
							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
								// Back music was paused when the game was paused, so it is
								// restarted here, if enabled, before the activity closes.
								if(MainActivity.musicState&& MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying()){
									MainActivity.backMusic.play();
								}
								finish();
							}

							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {
							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount,
									int pInitialLoopCount) {
							}

							@Override
							public void onAnimationStarted(
									AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {
							}
						});
					}
				}
				// Returning true consumes every touch event, not only ACTION_DOWN.
				return true;
			}
		};
		return backMenuButton;
	}

	private AnimatedSprite initResumeButton(){
		AnimatedSprite resumeButton = new AnimatedSprite(0, 0, resumeRegion, getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY)  {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){
					if(MainActivity.effectState){
						MainActivity.buttonSound.play();
					}
					long[] durations  = new long[]{50,50,50};
					int[] frames  = new int[]{0,1,0};
					this.animate(durations, frames,0,new IAnimationListener(){
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							resumeGame();
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite,
								int pInitialLoopCount) {
						}
					});
				}
				return true;
			}
		};
		return resumeButton;
	}
	private void resumeGame(){
		// Queued onto the engine's update thread so that Game changes its scene between frames,
		// the same thread that runs game.update.
		runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				game.resumeGame();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			// Only pauses when no child scene is attached. While the pause menu is showing, Back
			// is still consumed but does nothing.
			if(!game.gameScene.hasChildScene()){
				game.gamePaused=true;
				if(MainActivity.musicState&& MainActivity.backMusic!=null){
					MainActivity.backMusic.pause();
				}
				game.gameScene.setChildScene(pauseScene);
				
				// Posts message 0 so the interstitial is shown on the handler's thread.
				showIMAd();
			}
		}else{
			// Any other key, or a Back event that is not a key-down, goes to the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback callback) throws Exception {
		callback.onPopulateSceneFinished();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only MOVE and UP events reach Game, and only while gameState is STATE_TOUCH; scene
		// coordinates are cut to whole numbers.
		if(game.gameState==Constant.STATE_TOUCH){
			int x = (int) pSceneTouchEvent.getX();
			int y = (int) pSceneTouchEvent.getY();
			if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_MOVE){
				game.touchMoveXY(x, y);
			}else if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP){
				game.touchUpXY(x, y);
			}
		}
		return true;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.andengine_surface;
	}
	public void hideLoadingImage(){
		// Hiding a view has to happen on the UI thread; the Thread object here is only used as the
		// Runnable.
		runOnUiThread( new Thread() {
	        public void run() {
	        	ImageView loading = (ImageView) findViewById(R.id.loadingImage);
	        	loading.setVisibility(View.GONE);
	        }
	    } );
	}
	//get level
	public char[][] getLevel(int level){
		// The level must exist in levelMap. Characters are laid out row by row: with six columns,
		// index 13 goes to row 2, column 1.
		String data = levelMap.get(level);
		for(int i=0;i<data.length();i++){
			levelArray[i/Constant.COLUMNS][i%Constant.COLUMNS] = data.charAt(i);
		}
		return levelArray;
	}
	public int getMinstep(int level){
		// SparseIntArray returns 0 for a level number it does not hold.
		return minSteps.get(level);
	}
	
	//get a free block sprite of the given type, or create a new one
	public BlockSprite getBlockSprite(int type){
		// Linear scan that returns the first block that is not in use and matches the type.
		for(int i=0;i<blocks.size();i++){
			BlockSprite block = blocks.get(i);
			if(block.isInUse()==false && block.getType()==type){
				return block;
			}
		}
		// Each new sprite gets its own copy of the type's region, starts not in use, and uses
		// alpha blending so its transparency shows.
		BlockSprite block = new BlockSprite(0, 0, blockRegions[type].deepCopy(), getVertexBufferObjectManager());
		block.setInUse(false);
		block.setType(type);
		block.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		return block;
	}
	// 0: star, 1: move, 2: touch, 3: button able
	public void playSound(int sound){
		// Sounds play only while effects are enabled in MainActivity; a code not matched by any
		// case plays nothing.
		if(MainActivity.effectState){
			switch (sound) {
			case Constant.STARSOUND:
				starSound.play();
				break;
			case Constant.MOVESOUND:
				moveSound.play();
				break;
			case Constant.TOUCHSOUND:
				touchSound.play();
				break;
			case Constant.BUTTONABLE:
				buttonAbleSound.play();
				break;
			}
		}
		
	}
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Resumes back music only when music is enabled and it is not already playing.
		if(MainActivity.musicState && MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying()){
			MainActivity.backMusic.play();
		}
	}
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if(MainActivity.musicState && MainActivity.backMusic!=null&&MainActivity.backMusic.isPlaying()){
			MainActivity.backMusic.pause();
		}
	}
	@Override
	public void onPause() {
		// The banner exists only when onCreate created it, so every ad lifecycle call checks for
		// null.
		if(adView!=null)
			adView.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adView!=null)
			adView.resume();
	}
	@Override
	protected void onDestroy() {
		if(adView!=null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		//banner ad only when the screen height differs from the default
		if(CAMERA_HEIGHT!=720){
			this.adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");   
			adView.setAdSize(AdSize.BANNER);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.topMargin=0;
			lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
			
			this.addContentView(adView,lp);

			AdRequest adRequest = new AdRequest.Builder()
			.build();

			adView.loadAd(adRequest);
		}
		
		// The interstitial is always created, but no ad is requested here; loading starts only
		// when loadAd sends message 1.
		this.interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");     
		interAdRequest = new AdRequest.Builder().build();
		
	}
	public void showIMAd(){
		// Message 0 means show the ad; loadAd below sends 1, which means load.
		handler.sendEmptyMessage(0);
	}
	public void loadAd(){
		handler.sendEmptyMessage(1);
	}
}
