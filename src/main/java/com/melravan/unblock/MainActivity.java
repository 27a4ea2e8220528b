/*
 * Runs the game's start screen, which is an AndEngine scene with title, start, help and share
 * buttons plus music and effect toggles, sharing one layout with an Android level-selection grid.
 * The engine calls its callbacks in order: engine options fix the camera size, resources read
 * preferences and load audio and textures, and the scene is built and then populated, which starts
 * background music. Start swaps visibility between the render surface and the grid on the UI
 * thread, and the back key either leaves the grid or opens an exit dialog. Sound flags and level
 * progress live in the "data" shared preferences. Tapping an unlocked level opens UnblockActivity
 * with a 1-based level number.
 */
package com.melravan.unblock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melravan.unblock.util.Constant;
import com.ralvator.util.ButtonSprite;
import com.ralvator.util.TransparentBitmapTextureAtlas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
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
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.math.MathUtils;

/**
 * Uses a layout-based engine activity so the render surface and the level grid can sit in the same
 * view tree and be shown one at a time.
 */
public class MainActivity extends LayoutGameActivity {

	/**
	 * Layer indices are the order in which empty entities are attached to mainScene, so index 0 is
	 * drawn first and sits behind the buttons; LAYER_COUNT comes to 2.
	 */
	private static final int LAYER_BACK = 0;
	private static final int LAYER_BUTTON = LAYER_BACK + 1;
	private static final int LAYER_COUNT = LAYER_BUTTON + 1;

	/**
	 * The default size is 480x720, a 1.5 aspect ratio; calScreenSize may replace it before the
	 * camera is built, and the public static fields keep whatever size was chosen.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;
	private Camera mCamera;

	/**
	 * Holds most of the screen's images, packed automatically when build() runs in loadTextures.
	 */
	private BuildableBitmapTextureAtlas mBuildableTexture;
	public TextureRegion bgRegion;
	public TextureRegion titleRegion;
	public TiledTextureRegion startRegion;
	public TiledTextureRegion helpRegion;
	public TiledTextureRegion moreRegion;
	public TextureRegion musicRegion;
	public TextureRegion effectRegion;
	public TiledTextureRegion soundRegion;
	public TiledTextureRegion shareRegion;
	
	/**
	 * Each of these two small atlases holds a single icon at a fixed position, so they are loaded
	 * directly with no packing step.
	 */
	public TransparentBitmapTextureAtlas musicTexture;
	public TransparentBitmapTextureAtlas effectTexture;
	
	public static Sound buttonSound;
	public static Music backMusic;
	public static Music[] backMusics;
	
	/**
	 * Both flags are loaded from preferences in loadSounds, flipped by the toggle buttons and
	 * checked before every click sound or music call.
	 */
	public static boolean effectState; 
	public static boolean musicState;
	/**
	 * Index into backMusics, read from preferences.
	 */
	public static int musicIndex = 0;
	/**
	 * Set from the device locale in onCreateResources; it chooses between the two asset variants
	 * for the title and the labelled buttons.
	 */
	public static boolean chinese = true;
	
	private RenderSurfaceView engineView;
	private FrameLayout optionView;
	private ArrayList<LevelInfo> mlevelList;
	private Scene mainScene;
	/**
	 * Number of unlocked levels: grid positions 0 to topLevel-1 are playable and later positions
	 * show as locked.
	 */
	private int topLevel;
	private LevelAdapter levelAdapter;
	
	/**
	 * Holds MAIN_SCENE or OPTION_SCENE, or -1 while a switch waits on the UI thread; it starts at
	 * 0 until onSetContentView sets MAIN_SCENE.
	 */
	private int currentScene = 0;
	public static final int MAIN_SCENE = 0x01;
	public static final int OPTION_SCENE  = MAIN_SCENE + 1;
	
	// Picks a taller camera height for elongated screens
	private void calScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The ratio is tested both ways, so orientation does not matter. For example, 1080x1920
        // gives 1.78 and a height of 854, 480x800 gives 1.67 and a height of 800, and 800x1280
        // gives exactly 1.6, which is not greater, so the height stays 720. Width stays 480 in
        // every case.
        if( ((float)dm.widthPixels/dm.heightPixels) > 1.7f
        		|| ((float)dm.heightPixels/dm.widthPixels) > 1.7f){
        	CAMERA_WIDTH = 480;
        	CAMERA_HEIGHT = 854;
        }else if(((float)dm.widthPixels/dm.heightPixels) > 1.6f
        		|| ((float)dm.heightPixels/dm.widthPixels) > 1.6f){
        	CAMERA_WIDTH = 480;
        	CAMERA_HEIGHT = 800;
        }
     }
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// This must run before the Camera is built, because the camera reads the static sizes.
		calScreenSize();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// FillResolutionPolicy stretches the camera to fill the whole surface, so its aspect ratio
		// is not preserved exactly, which is why calScreenSize picks a height close to the
		// screen's ratio.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);
		// Both audio systems are enabled; the music and sound managers that loadSounds uses depend
		// on these flags.
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		loadSounds();
		Resources res = getResources(); 
		Configuration conf = res.getConfiguration(); 
		// Only the language code is compared, so every Chinese locale, whatever its region,
		// selects the Chinese assets.
		if(conf.locale.getLanguage().equals("zh")){
			chinese = true;
		}else{
			chinese = false;
		}
		loadTextures();
		// Tells the engine that resources are ready, so it can go on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	private void loadTextures() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// A 1500x1500 atlas; the regions created below get their positions only when build() packs
		// them.
		mBuildableTexture = new BuildableBitmapTextureAtlas(
				mEngine.getTextureManager(), 1500, 1500, TextureOptions.BILINEAR);

		bgRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "mainbg.tex");

		titleRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, chinese ? "titlezh.tex" : "titleen.tex");
		// Each tiled region splits its image into 2 columns and 1 row, giving frames 0 and 1; the
		// button animation flips to frame 1 and back.
		startRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, chinese ? "start1.tex" : "start.tex", 2, 1);
		helpRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, chinese ? "help1.tex" : "help.tex", 2, 1);
		moreRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, chinese ? "more1.tex" : "more.tex", 2, 1);
		
		musicTexture = new TransparentBitmapTextureAtlas(getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		// Explicit coordinates 0,0 are used because this atlas is not buildable and holds only
		// this one image.
		musicRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(musicTexture, this, "music.tex", 0, 0);
	    musicTexture.load();
		
		effectTexture = new TransparentBitmapTextureAtlas(getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		effectRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(effectTexture, this, "effect.tex", 0, 0);
		effectTexture.load();
		
		soundRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "sound.tex", 2, 1);
		
		shareRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "share.tex", 2, 1);
		try {
			// Black-pawn packing is given a border spacing of 0, a source spacing of 1 and a
			// source padding of 1. A packing failure is only logged, and load() below still runs.
			mBuildableTexture
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		// Uploads the packed atlas to the GPU, which has to happen after build().
		mBuildableTexture.load();
	}

	private void loadSounds() {
		// On first run, with no saved values, both sounds are on and track 0 is selected.
		SharedPreferences sharedPre = getSharedPreferences("data", Context.MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);
		musicIndex = sharedPre.getInt("musicIndex", 0);
		try {
			MusicFactory.setAssetBasePath("audio/");
			// Only one track is created, so the asset names run back0.ogg and onward for as many
			// slots as the array has.
			backMusics = new Music[1];
			for(int i = 0; i < backMusics.length; ++i){
				backMusics[i] = MusicFactory.createMusicFromAsset(
						mEngine.getMusicManager(), this, "back" + i + ".ogg");
				// Looping keeps the track playing until it is paused, so it never needs
				// restarting.
				backMusics[i].setLooping(true);
			}
			backMusic = backMusics[musicIndex];
			SoundFactory.setAssetBasePath("audio/");
			buttonSound = SoundFactory.createSoundFromAsset(
					getSoundManager(), this, "button.ogg");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		mainScene = new Scene();
		// Two empty entities act as draw layers, addressed later with getChildByIndex and the
		// LAYER constants.
		for (int i = 0; i < LAYER_COUNT; ++i)
			mainScene.attachChild(new Entity());
		// The clear step is skipped because the full-camera background sprite covers every pixel.
		mainScene.setBackgroundEnabled(false);

		// The background is stretched to the camera size chosen in calScreenSize, whatever the
		// image's own size.
		Sprite backGround = new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				bgRegion, this.getVertexBufferObjectManager());
		mainScene.getChildByIndex(LAYER_BACK).attachChild(backGround);
		// The background never changes, so skipping its per-frame updates costs nothing.
		backGround.setIgnoreUpdate(true);

		initButton();
		initMusicButton();
		// With binding enabled, the area touched on ACTION_DOWN keeps receiving the move and up
		// events of that gesture even after the finger slides off it.
		mainScene.setTouchAreaBindingOnActionDownEnabled(true);
		pOnCreateSceneCallback.onCreateSceneFinished(mainScene);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Music starts only after the engine has been told the scene is populated, and only when
		// the saved flag allows it.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		if (musicState) {
			backMusic.play();
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.main_surface;
	}
	
	/**
	 * Flips between the engine view and the level grid; it is called from the engine thread and
	 * from the back key.
	 */
	private void switchScene() {
		// Captures the state and then marks it -1, so back presses made before the runnable runs
		// match neither branch in onKeyDown.
		final int curr = currentScene;
		currentScene = -1;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (curr == MAIN_SCENE) {
					// Reloads stars and unlock progress so the grid shows results earned since it
					// was last shown.
					getLevelInfos();
					levelAdapter.notifyDataSetChanged();
					engineView.setVisibility(View.GONE);
					optionView.setVisibility(View.VISIBLE);
					currentScene = OPTION_SCENE;
				} else {
					engineView.setVisibility(View.VISIBLE);
					optionView.setVisibility(View.GONE);
					currentScene = MAIN_SCENE;
				}
			}
		});
	}
	
	private void initButton() {
		Sprite title = new Sprite(0, 0, titleRegion,
				this.getVertexBufferObjectManager());
		// Centres the title horizontally: a 300 px wide title on a 480 px camera gets x = 90.
		title.setPosition((CAMERA_WIDTH - title.getWidthScaled())/2, 50); 
		mainScene.getChildByIndex(LAYER_BACK).attachChild(title);

		ButtonSprite startButton = new ButtonSprite(0, 0, startRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				// Plays frames 0, 1, 0 for 50 ms each; a loop count of 0 plays the sequence once,
				// about 150 ms, before onAnimationFinished runs the action.
				long[] pFrameDurations = { 50, 50, 50 };
				int[] pFrames = { 0, 1, 0 };
				animate(pFrameDurations, pFrames, 0, new IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						switchScene();
					}
				});
			}

		};
		// Centres the start button and places its top 140 px below the bottom edge of the title.
		startButton.setPosition((CAMERA_WIDTH - startButton.getWidthScaled())
				/ 2, title.getY() + title.getHeightScaled() + 140);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(startButton);
		mainScene.registerTouchArea(startButton);

		ButtonSprite helpButton = new ButtonSprite(0, 0, helpRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				long[] pFrameDurations = { 50, 50, 50 };
				int[] pFrames = { 0, 1, 0 };
				animate(pFrameDurations, pFrames, 0, new IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						showHelpDialog();
					}
				});
			}

		};
		// Places help in the same column as start, 40 px below its bottom edge.
		helpButton.setPosition(startButton.getX(), startButton.getY() + startButton.getHeightScaled() + 40);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(helpButton);
		mainScene.registerTouchArea(helpButton);

		new ButtonSprite(0, 0, moreRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				long[] pFrameDurations = { 50, 50, 50 };
				int[] pFrames = { 0, 1, 0 };
				animate(pFrameDurations, pFrames, 0, new IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						showMoreApp();
					}
				});
			}

		};
		
		ButtonSprite shareButton = new ButtonSprite(0, 0, shareRegion,
				this.getVertexBufferObjectManager()) {

			@Override
			public void buttonAction() {
				if (effectState) {
					buttonSound.play();
				}
				long[] pFrameDurations = { 50, 50, 50 };
				int[] pFrames = { 0, 1, 0 };
				animate(pFrameDurations, pFrames, 0, new IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						
						// The share body is plain text with a store link, sent to whatever app the
						// user picks in the chooser.
						final String shareBody = "I find a great awesome game:Unblock.Come play with me.\n" +
						    "https://play.google.com/store/apps/details?id=com.melravan.unblock";
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, "Share Via");
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Play With Me");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
						// The chooser dialog is titled with the activity's title.
						startActivity(Intent.createChooser(sharingIntent, getTitle()));

					}
				});
			}

		};
		// Centres the share button at the bottom of the camera, 5 px above the edge.
		shareButton.setPosition((CAMERA_WIDTH - shareButton.getWidthScaled())/2, CAMERA_HEIGHT - shareButton.getHeightScaled() - 5);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(shareButton);
		mainScene.registerTouchArea(shareButton);
	}
	
	public void showMoreApp() {
		// Picks one of two query strings with equal chance, since MathUtils.random with ints
		// includes both bounds, and opens the market search for it.
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:" + (MathUtils.random(0, 1) == 0 ? "exampleDev" : "ExampleDev")));
		startActivity(i);
	}
	
	private void showHelpDialog() {
		// The animation callback runs on the engine's update thread, so the dialog is built and
		// shown on the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final HelpDialog dialog = new HelpDialog(MainActivity.this, R.style.customdialog);
				dialog.show();
				Button closeButton = (Button) dialog.findViewById(R.id.clbutton);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog closes first, and then the click sound plays only if effects
						// are on.
						if (effectState) {
							buttonSound.play();
						}
					}
				});
			}
		});
	}
	private void initMusicButton() {
		Sprite musicSprite = new Sprite(0, 0, musicRegion,
				this.getVertexBufferObjectManager());
		Sprite effectSprite = new Sprite(0, 0, effectRegion,
				this.getVertexBufferObjectManager());
		// The two icons sit 60 px in from the left and right edges and 90 px above the bottom.
		musicSprite.setPosition(60, CAMERA_HEIGHT - 90);
		effectSprite.setPosition(CAMERA_WIDTH - 60 - effectSprite.getWidthScaled(), CAMERA_HEIGHT - 90);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(musicSprite);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(effectSprite);
		
		// Each toggle gets its own deep copy of the sound region, so the two buttons do not share
		// one region object.
		ButtonSprite musicButton = new ButtonSprite(0, 0, soundRegion.deepCopy(),
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN toggles the state, but the method returns true for every
				// action, so the whole gesture is consumed.
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					// The click uses the effect setting before any change.
					if (effectState) {
						buttonSound.play();
					}
					musicState = !musicState;
					if(musicState){
						// Tile 0 shows the on state and tile 1 the off state, the same mapping
						// used when the buttons are first set up.
						this.setCurrentTileIndex(0);
					}else{
						this.setCurrentTileIndex(1);
					}
					// commit() writes the change synchronously, so the choice is saved before the
					// next touch.
					SharedPreferences sharedPre = getSharedPreferences("data", Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPre.edit();
					edit.putBoolean("music", musicState);
					edit.commit();
					if (musicState) {
						backMusic.play();
					} else {
						backMusic.pause();
					}
				}
				return true;
			}

		};
		// Centres the toggle horizontally under its icon and places its top at the icon's bottom
		// edge.
		musicButton.setPosition(musicSprite.getX() + (musicSprite.getWidthScaled() - musicButton.getWidthScaled())/2,
				musicSprite.getY() + musicSprite.getHeightScaled());
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(musicButton);
		mainScene.registerTouchArea(musicButton);
		
		ButtonSprite effectButton = new ButtonSprite(0, 0, soundRegion.deepCopy(),
				this.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					// Because the sound is checked before the flip, turning effects off still
					// plays one click and turning them on is silent.
					if (effectState) {
						buttonSound.play();
					}
					effectState = !effectState;
					if(effectState){
						this.setCurrentTileIndex(0);
					}else{
						this.setCurrentTileIndex(1);
					}
					SharedPreferences sharedPre = getSharedPreferences("data", Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPre.edit();
					edit.putBoolean("effect", effectState);
					edit.commit();
				}
				return true;
			}

		};
		effectButton.setPosition(effectSprite.getX() + (effectSprite.getWidthScaled() - effectButton.getWidthScaled())/2,
				effectSprite.getY() + effectSprite.getHeightScaled());
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(effectButton);
		mainScene.registerTouchArea(effectButton);
		
		// The initial tiles follow the loaded preferences, so the toggles match the saved state
		// when the screen opens.
		if(musicState){
			musicButton.setCurrentTileIndex(0);
		}else{
			musicButton.setCurrentTileIndex(1);
		}
		if(effectState){
			effectButton.setCurrentTileIndex(0);
		}else{
			effectButton.setCurrentTileIndex(1);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the grid returns to the main scene, and back on the main scene asks before
		// exiting.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentScene == OPTION_SCENE) {
				switchScene();
				return true;
			}
			if (currentScene == MAIN_SCENE) {
				showExitDialog();
				return true;
			}
		}
		// Other keys reach the default handling, and so does back while currentScene is 0 or -1.
		return super.onKeyDown(keyCode, event);
	}
	
	private void showExitDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ExitDialog dialog = new ExitDialog(MainActivity.this, R.style.customdialog);
				dialog.show();
			}
		});
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// After a level activity returns, stars or topLevel may have changed, so the grid is
		// refreshed.
		if (currentScene == OPTION_SCENE) {
			getLevelInfos();
			levelAdapter.notifyDataSetChanged();
		}
		// Music resumes only if it is enabled, was loaded and is not already playing; onPauseGame
		// applies the same checks in reverse.
		if (musicState && backMusic != null && backMusic.isPlaying() == false) {
			backMusic.play();
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (musicState && backMusic != null && backMusic.isPlaying() == true) {
			backMusic.pause();
		}
	}
	
	@Override
	protected void onSetContentView() {
		super.onSetContentView();

		// Starts on the engine view with the grid hidden.
		currentScene = MAIN_SCENE;
		engineView = (RenderSurfaceView) this.findViewById(R.id.main_surface);
		optionView = (FrameLayout) this.findViewById(R.id.optionview);
		engineView.setVisibility(View.VISIBLE);
		optionView.setVisibility(View.GONE);

		// The grid's background is decoded from the same asset as the engine background sprite.
		optionView.setBackgroundDrawable(new BitmapDrawable(getBitmap()));
		// The list must exist before getLevelInfos, which fills it on its first call.
		mlevelList = new ArrayList<LevelInfo>();
		
		GridView levelLayout = (GridView) findViewById(R.id.levelChoose);
		getLevelInfos();
		levelLayout.setAdapter(new LevelAdapter());
		// The adapter is kept so switchScene and onResumeGame can call notifyDataSetChanged after
		// reloading progress.
		levelAdapter = (LevelAdapter) levelLayout.getAdapter();
		levelLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are 0-based: with topLevel 3, positions 0 to 2 open levels 1
						// to 3, and taps on later positions do nothing, with no sound.
						if (position < topLevel) {
							if (effectState) {
								buttonSound.play();
							}
							Intent intent = new Intent();
							intent.putExtra("level", position + 1);
							intent.setClass(getApplicationContext(),
									UnblockActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * View holder kept in each grid cell's tag so that recycled cells skip the findViewById
	 * lookups.
	 */
	private class LevelHolder {
		ImageView image;
		ImageView starImage;
		TextView levelView;
	}
	
	/**
	 * Per-level data shown by the grid: the 1-based level number and its earned star count.
	 */
	private class LevelInfo {
		int level;
		int starNum;
	}
	
	private void getLevelInfos() {
		int size = mlevelList.size();
		// The list is filled only on the first call; later calls update the same Constant.LEVELS
		// objects in place.
		if (size == 0) {
			for (int i = 0; i < Constant.LEVELS; ++i) {
				mlevelList.add(new LevelInfo());
			}
		}

		SharedPreferences sharedPre = getSharedPreferences("data",
				Context.MODE_APPEND);
		for (int i = 0; i < Constant.LEVELS; ++i) {
			LevelInfo levelInfo = mlevelList.get(i);
			levelInfo.level = i + 1;
			// Star counts are saved under keys "star1", "star2" and so on, and default to 0 for
			// levels never finished.
			levelInfo.starNum = sharedPre.getInt("star" + levelInfo.level, 0);
		}
		// Defaults to 1, so on first run only the first level is unlocked.
		topLevel = sharedPre.getInt("toplevel", 1);
	}
	
	/**
	 * Opens the asset stream, decodes it and closes it; failures to open or close are only logged.
	 */
	private Bitmap getBitmap(){
		 InputStream inputStream = null;
		 AssetManager assetManager = getAssets();
		 try {
			 inputStream = assetManager.open("gfx/mainbg.tex");         
	     } catch (IOException e) {
	    	 e.printStackTrace();
	     }
		 Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		 try {
			 if (inputStream != null) inputStream.close();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 return bitmap;
	}
	
	class LevelAdapter extends BaseAdapter {
		/**
		 * Indexed by star count, so entries 0 to 3 match 0 to 3 stars.
		 */
		private int[] imageIds = { R.drawable.star0, R.drawable.star1,
				R.drawable.star2, R.drawable.star3 };
		private LayoutInflater inflater;
		Typeface typeFace;

		public LevelAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
			// The level-number typeface is loaded once per adapter and reused for every cell.
			typeFace = Typeface.createFromAsset(getAssets(), "level.ttf");
		}

		public int getCount() {
			// The cell count follows the level list, which getLevelInfos fills to Constant.LEVELS
			// entries.
			return mlevelList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LevelHolder holder;
			LevelInfo levelInfo = mlevelList.get(position);

			// A new cell is inflated and its holder stored in the tag only when there is no
			// recycled view to reuse.
			if (convertView == null) {
				holder = new LevelHolder();
				convertView = inflater.inflate(R.layout.levelitem, parent, false);
				holder.image = (ImageView) convertView
						.findViewById(R.id.levelimage);
				holder.levelView = (TextView) convertView
						.findViewById(R.id.level);
				holder.levelView.setTypeface(typeFace);
				holder.starImage = (ImageView) convertView
						.findViewById(R.id.starimage);
				convertView.setTag(holder);
			} else {
				holder = (LevelHolder) convertView.getTag();
			}

			// Both branches set every field because cells are recycled. A locked cell shows the
			// lock image, hides the number and shows zero stars.
			if (position >= topLevel) {
				holder.image.setBackgroundResource(R.drawable.lock);
				holder.levelView.setVisibility(View.GONE);
				holder.starImage.setBackgroundResource(imageIds[0]);
			} else {
				holder.image.setBackgroundResource(R.drawable.unlock);
				holder.levelView.setVisibility(View.VISIBLE);
				holder.levelView.setText("" + levelInfo.level);
				holder.starImage.setBackgroundResource(imageIds[levelInfo.starNum]);
			}
			
			return convertView;
		}
	}
}
