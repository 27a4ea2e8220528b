/*
 * Runs one sliding-block puzzle level on an AndEngine scene. It builds the screen, turns the
 * activity's character grid into block sprites, and drives play through the gameState machine that
 * update() advances once per frame. Blocks fade in one by one; then touchMoveXY drags the chosen
 * block through the empty cells on its axis, and touchUpXY hands it to the adjust step, which
 * snaps it to a cell, rewrites gridData and slides it the rest of the way. gridData and each
 * block's head row and column must stay in step, because move limits and hit tests read the grid.
 * A win is scored and saved to SharedPreferences, and gotoLevel rebuilds the board for a restart
 * or the next level.
 */
package com.melravan.unblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import com.melravan.unblock.util.BlockSprite;
import com.melravan.unblock.util.Constant;
import com.melravan.unblock.util.StarSystem;
import com.ralvator.util.ButtonSprite;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;

/**
 * ROWS, COLUMNS, BLOCK_SIZE, the LAYER_ indices, the STATE_ values and the block types all come
 * from the Constant interface.
 */
public class Game implements Constant {

	public  Scene gameScene;
	private final UnblockActivity gameActivity;
	private TextSprite levelString;
	private TextSprite bestString;
	private TextSprite moveString;
	private MoveModifier moveOut;
	private boolean loadComplete = false;
	/**
	 * Current state. -1 matches no case in update, so no game logic runs until the first update
	 * loads the level or gotoLevel's runnable sets STATE_READY.
	 */
	public int gameState = -1;
	
	private Sprite gridSprite;
	/**
	 * Pixel position of each cell's top-left corner, indexed [row][column], filled once in
	 * initButtonsAndGridbg.
	 */
	private Point[][] points;
	/**
	 * Pixel x of column 0. offsetY is computed from the grid sprite once that sprite has been
	 * placed.
	 */
	private int offsetX = 16;
	private int offsetY = 0;
	private ArrayList<BlockSprite> blockSprites;
	/**
	 * Blocks created for the level but not yet faded in. logicReady moves them one at a time into
	 * blockSprites, and only blockSprites are hit-tested.
	 */
	private ArrayList<BlockSprite> tempSprites;
	private AlphaModifier animateIn;
	private float readyTime = 0.0f;
	private float readyInterval = 0.1f;
	
	private BlockSprite touchedBlock;
	/**
	 * Touch position of the previous drag event. Each drag step moves the block by the difference
	 * from it, and -1 marks that no drag is active.
	 */
	private int preTouchX;
	private int preTouchY;
	
	private float moveTime = 0.0f;
	private float moveInterval = 0.01f;
	/**
	 * Pixels a snapping block travels per moveInterval step. Only one step is taken per frame, so
	 * the real speed also depends on the frame rate.
	 */
	private int moveSpeed = 15;
	
	/**
	 * One character per cell: '.' is empty, 'X' is the player block, and any other character
	 * belongs to some other block, repeated over every cell that block covers.
	 */
	private char gridData[][];
	private ButtonSprite nextButton;
	private BlockSprite blockPlayer;
	private AnimatedSprite starSprite;
	private StarSystem winSystem;
	/**
	 * Set by logicOver so a win is handled only once, even though update keeps calling logicOver
	 * while the state stays STATE_OVER. gotoLevel clears it.
	 */
	private boolean gameOver = false;
	private Random rand;
	public  boolean gamePaused;

	/**
	 * Builds the static screen. The level itself is loaded on the first update call, not here.
	 */
	public Game(Scene scene, UnblockActivity activity){
		gameScene = scene;
		gameActivity = activity;
		rand = new Random();
		// One empty entity per layer, attached in index order so getChildByIndex(LAYER_...) finds
		// each layer and later layers draw over earlier ones.
		for (int i = 0; i < LAYER_COUNT; i++) {
			gameScene.attachChild(new Entity());
		}
				
		gameScene.setBackgroundEnabled(false);
		Sprite backGround = new Sprite(0, 0, 
                UnblockActivity.CAMERA_WIDTH, 
                UnblockActivity.CAMERA_HEIGHT, 
                gameActivity.bgRegion,
                gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(backGround);
		// The background never changes, so it skips per-frame updates.
		backGround.setIgnoreUpdate(true);
		
		gridData = new char[ROWS][COLUMNS];
		points = new Point[ROWS][COLUMNS];
		blockSprites = new ArrayList<BlockSprite>();
		tempSprites = new ArrayList<BlockSprite>();
		// Template 0.6 s fade-in. Each block gets its own deepCopy because a modifier instance
		// keeps its own progress.
		animateIn = new AlphaModifier(0.6f, 0, 1.0f);
		
		initButtonsAndGridbg();
	}
	
	/**
	 * Creates the buttons, grid, labels, star display and particle system, computes the cell
	 * positions and schedules a one-shot package check. Most positions are derived from sprites
	 * placed earlier, so the placement order matters.
	 */
	private void initButtonsAndGridbg(){
		ButtonSprite menuButton = new ButtonSprite(0, 0,
                gameActivity.menuRegion,
                gameActivity.getVertexBufferObjectManager()){
			@Override
			public void buttonAction() {
				// Buttons are ignored while a child scene such as the pause scene is shown.
				if(!gameScene.hasChildScene()){
					if (MainActivity.effectState) MainActivity.buttonSound.play();
					if (MainActivity.musicState && MainActivity.backMusic!=null) MainActivity.backMusic.pause();
					
					// Plays frames 0, 1, 0 at 50 ms each, once; the button's action runs only when
					// this press animation finishes.
					long frames[] = {50L,50L,50L};
					this.animate(frames, new int[]{0,1,0}, 0,
							new IAnimationListener(){
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// The pause scene appears only after the press animation ends.
									gameScene.setChildScene(gameActivity.pauseScene);									
								}
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {}});					
					gameActivity.showIMAd();
				}
			}
		};
		
		ButtonSprite resetButton = new ButtonSprite(0, 0,
                gameActivity.resetRegion,
                gameActivity.getVertexBufferObjectManager()){
			@Override
			public void buttonAction() {
				if(!gameScene.hasChildScene()){
					if (MainActivity.effectState) MainActivity.buttonSound.play();
					
					long frames[] = {50L,50L,50L};
					this.animate(frames, new int[]{0,1,0}, 0,
							new IAnimationListener(){
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// Restarts the current level from its stored layout.
									gotoLevel();									
								}
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {}});					
				}
			}
		};
		
		nextButton = new ButtonSprite(0, 0,
                gameActivity.nextRegion,
                gameActivity.getVertexBufferObjectManager()){
			@Override
			public void buttonAction() {
				if(!gameScene.hasChildScene()){
					// Tile 2 is the locked look that initLevel sets when this level has not been
					// passed yet, so a press does nothing.
					if (this.getCurrentTileIndex() == 2) return;
					if (MainActivity.effectState) MainActivity.buttonSound.play();
					long frames[] = {50L,50L,50L};
					this.animate(frames, new int[]{0,1,0}, 0,
							new IAnimationListener(){
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									gameActivity.currLevel ++;
									// Wraps around after the last level, e.g. LEVELS + 1 becomes
									// 1.
									if (gameActivity.currLevel > LEVELS) gameActivity.currLevel = 1;
									gotoLevel();									
								}
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {}});					
				}
			}
		};
		
		// Bottom row: menu at the left, reset centred and next at the right, each 5 pixels from
		// the edges.
		menuButton.setPosition(5, UnblockActivity.CAMERA_HEIGHT -5 -menuButton.getHeightScaled());
		resetButton.setPosition((UnblockActivity.CAMERA_WIDTH - resetButton.getWidthScaled())/2, menuButton.getY());
		nextButton.setPosition(UnblockActivity.CAMERA_WIDTH - nextButton.getWidthScaled() - 5, menuButton.getY());
		
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(menuButton);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(resetButton);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(nextButton);
		
		gameScene.registerTouchArea(menuButton);
		gameScene.registerTouchArea(resetButton);
		gameScene.registerTouchArea(nextButton);
		
		gridSprite = new Sprite(0, 0,
                gameActivity.gridRegion,
                gameActivity.getVertexBufferObjectManager());
		// The grid sits directly above the button row, so its y depends on the menu button being
		// placed first.
		gridSprite.setPosition(0, menuButton.getY() - gridSprite.getHeightScaled());
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(gridSprite);
		
		// Integrity check: compares the CRC of classes.dex with the stored value
		gameScene.registerUpdateHandler(new TimerHandler(MathUtils.random(15, 25), new ITimerCallback(){
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// Removed first so the check runs only once, 15 to 25 seconds after setup.
				gameScene.unregisterUpdateHandler(pTimerHandler);
				String st = gameActivity.getPackageCodePath();
				// The expected value is read from a string resource as a long and compared with
				// the CRC of the classes.dex entry in the installed package file.
				Long  crc=Long.parseLong(gameActivity.getString(R.string.str_str));
				try {
					ZipFile zipfile=new ZipFile(st); 
					ZipEntry dexentry=  zipfile.getEntry("classes.dex");
					Log.i("verification", "classes.dexcrc="+ dexentry.getCrc());
				    // A mismatch ends the process, but only from level 4 upward.
				    if(dexentry.getCrc()!=crc)
				    	if (gameActivity.currLevel >= 4) System.exit(0);
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}));
		
		// The first row of cells starts 166 pixels below the top of the grid sprite.
		offsetY = (int)(gridSprite.getY() + 166);
		for (int i = 0; i < points.length; i++) {
			for (int j = 0; j < points[i].length; j++) {
				points[i][j] = new Point();
				// Example: cell [1][2] is at (16 + 2*BLOCK_SIZE, offsetY + BLOCK_SIZE).
				points[i][j].x = offsetX + j*BLOCK_SIZE;
				points[i][j].y = offsetY + i*BLOCK_SIZE;
			}
		}
		
		Sprite levelSprite = new Sprite(0, 0,
                gameActivity.levelRegion,
                gameActivity.getVertexBufferObjectManager());
		levelSprite.setPosition(gridSprite.getX() + 140, gridSprite.getY()+20);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(levelSprite);
		
		levelString = new TextSprite(4, 96, 32,
				true,
				gameActivity.numRegion,
				gameScene,
				gameActivity);
		levelString.setPosition(levelSprite.getX() + levelSprite.getWidthScaled() + 5, levelSprite.getY());
		levelString.attach(0);
		
		Sprite bestSprite = new Sprite(0, 0,
                gameActivity.bestRegion,
                gameActivity.getVertexBufferObjectManager());
		bestSprite.setPosition(gridSprite.getX() + 30, gridSprite.getY()+60);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(bestSprite);
		
		bestString = new TextSprite(4, 84, 25,
				true,
				gameActivity.numRegion,
				gameScene,
				gameActivity);
		bestString.setPosition(bestSprite.getX() + bestSprite.getWidthScaled() + 5, bestSprite.getY());
		bestString.attach(0);
		
		Sprite moveSprite = new Sprite(0, 0,
                gameActivity.movesRegion,
                gameActivity.getVertexBufferObjectManager());
		moveSprite.setPosition(gridSprite.getX() + 260, gridSprite.getY()+60);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(moveSprite);
		
		moveString = new TextSprite(4, 84, 25,
				true,
				gameActivity.numRegion,
				gameScene,
				gameActivity);
		moveString.setPosition(moveSprite.getX() + moveSprite.getWidthScaled() + 5, moveSprite.getY());
		moveString.attach(0);
		
		starSprite = new AnimatedSprite(0,0,
				gameActivity.starRegion,
                gameActivity.getVertexBufferObjectManager());
		// Centred horizontally over the grid.
		starSprite.setPosition(gridSprite.getX() + (gridSprite.getWidthScaled()-starSprite.getWidthScaled())/2, gridSprite.getY()+90);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(starSprite);
		
		RectangleParticleEmitter particleEmitter = new RectangleParticleEmitter(starSprite.getX(),
				starSprite.getY() + starSprite.getHeightScaled()/2,
				nextButton.getWidthScaled()/3*2,
				starSprite.getHeightScaled()/3*2);
		winSystem = new StarSystem(particleEmitter,
				gameActivity.particleRegion,
				gameActivity.getVertexBufferObjectManager());

		gameScene.getChildByIndex(LAYER_TOP).attachChild(winSystem);
		
		// Stays silent until logicOver turns it on for a win.
		winSystem.setParticlesSpawnEnabled(false);
		winSystem.setXY(starSprite.getX(), starSprite.getY(),
				starSprite.getX() + nextButton.getWidthScaled() + 20, starSprite.getY(),
				nextButton.getX() + nextButton.getWidthScaled()/2, nextButton.getY() + nextButton.getHeightScaled()/2 -10);		
		
	}

	/**
	 * Loads the grid for currLevel, queues its blocks, and sets the labels, the star rating and
	 * the next-button lock from saved preferences.
	 */
	private void initLevel(){
		gridData = gameActivity.getLevel(gameActivity.currLevel);
		for (int i = 0; i < gridData.length; i++) {
			for (int j = 0; j < gridData[i].length; j++) {
				// A block is created only at its head cell, the first cell of its letter from the
				// top and left. A cell whose upper or left neighbour has the same letter belongs
				// to a block already made.
				if (gridData[i][j] == '.') continue;
				if (i > 0 && gridData[i][j] == gridData[i-1][j]) continue;
				if (j > 0 && gridData[i][j] == gridData[i][j-1]) continue;
				addNewBlock(i, j);
			}
		}
		levelString.setNumber(gameActivity.currLevel);
		moveString.setNumber(0);
		SharedPreferences sharedPre = gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		// 0 means no best score is stored for this level.
		int bestMove = sharedPre.getInt("best"+gameActivity.currLevel, 0);
		bestString.setNumber(bestMove);
		
		int minStep = gameActivity.getMinstep(gameActivity.currLevel);
		// Stars come from the stored best: tile 0 when unsolved, 3 at or under minStep, 2 within
		// five moves over it, else 1. For example, minStep 8 and a best of 12 gives tile 2.
		if (bestString.getNumber() == 0) starSprite.setCurrentTileIndex(0);
		else if (bestString.getNumber() <= minStep) starSprite.setCurrentTileIndex(3);
		else if (bestString.getNumber() <= minStep+5) starSprite.setCurrentTileIndex(2);
		else starSprite.setCurrentTileIndex(1);
		
		int topLevel = sharedPre.getInt("toplevel", 1);
		// Next is unlocked only for levels below the highest one reached. toplevel defaults to 1,
		// so on first play level 1 starts locked.
		if (gameActivity.currLevel < topLevel) nextButton.setCurrentTileIndex(0);
		else nextButton.setCurrentTileIndex(2);
		
		gamePaused = false;
		gameActivity.loadAd();
	}

	/**
	 * Picks the sprite type from the run of equal letters that starts at head cell (i, j), and
	 * places the sprite hidden at that cell.
	 */
	private void addNewBlock(int i, int j){
		BlockSprite block;
		// The same letter below means a vertical block: three in a column gives V4, two gives V3.
		if (i+1 < ROWS && gridData[i][j] == gridData[i+1][j]){
			if (i+2 < ROWS && gridData[i][j] == gridData[i+2][j])
				block = gameActivity.getBlockSprite(V4);
			else block = gameActivity.getBlockSprite(V3);
		}		
		else {
			// Otherwise the block is horizontal: a match two cells to the right gives the
			// three-cell H2, else a two-cell block, H0 for the player 'X' and H1 for all others.
			if (j+2 < COLUMNS && gridData[i][j] == gridData[i][j+2])
				block = gameActivity.getBlockSprite(H2);
			else {
				if (gridData[i][j] == 'X'){
					block = gameActivity.getBlockSprite(H0);
					// Kept for the win test and the exit slide.
					blockPlayer = block;
				}
				else block = gameActivity.getBlockSprite(H1);
			}
		}
		 
		block.setInUse(true);
		block.setHeadRowColumn(i, j);
		block.setPosition(points[i][j].x, points[i][j].y);
		// Starts invisible; logicReady fades it in later.
		block.setAlpha(0);
		tempSprites.add(block);
		gameScene.getChildByIndex(LAYER_BLOCK).attachChild(block);
	}
	
	/**
	 * Called each frame with the seconds elapsed since the last call.
	 */
	public void update(float secondsElapsed){
		// The very first call loads the level and returns, so that frame runs no game logic.
		if (!loadComplete){
			loadComplete = true;
			initLevel();
			gameActivity.hideLoadingImage();
			gameState = STATE_READY;
			return;
		}
		
		// While paused, every state is frozen, including a block that is partway through snapping.
		if (gamePaused) return;
		
		switch (gameState) {
		case STATE_READY:
			logicReady(secondsElapsed);
			break;
		case STATE_ADJUST:
			logicAdjust();
			break;
		case STATE_UP:
			logicUp(secondsElapsed);
			break;
		case STATE_DOWN:
			logicDown(secondsElapsed);
			break;
		case STATE_LEFT:
			logicLeft(secondsElapsed);
			break;
		case STATE_RIGHT:
			logicRight(secondsElapsed);
			break;
		case STATE_CHECK:
			logicCheck();
			break;
		case STATE_OVER:
			logicOver();
			break;
		default:
			break;
		}
	}
	
	private void logicReady(float secondsElapsed){
		// Every readyInterval seconds one queued block starts its fade and becomes touchable. With
		// 0.1 s, five blocks take about half a second, and STATE_TOUCH follows once the queue is
		// empty.
		readyTime += secondsElapsed;
		if (readyTime >= readyInterval){
			readyTime = 0.0f;
			if (tempSprites.size() > 0){
				BlockSprite block = tempSprites.remove(0);
				block.clearEntityModifiers();
				block.registerEntityModifier(animateIn.deepCopy());
				blockSprites.add(block);
			}else {
				gameState = STATE_TOUCH;
			}								
		}
	}
	
	/**
	 * Runs after the finger lifts. It snaps the dragged block to a cell and updates gridData and
	 * the move count. Then it either finishes or hands over to a directional state that slides the
	 * sprite the rest of the way.
	 */
	private void logicAdjust(){
		// A lift with no block picked goes straight to the check step.
		if (touchedBlock == null){
			gameState = STATE_CHECK;
			return;
		}
		
		// Adding 37 before the integer division moves the choice to the next cell once the block
		// is within 37 pixels of it. For example, a block 30 pixels above row 1's y gives
		// (BLOCK_SIZE + 7) / BLOCK_SIZE, which is row 1.
		int mRow = (int)((touchedBlock.getY() + 37 - offsetY)/BLOCK_SIZE);
		int mCol = (int)((touchedBlock.getX() + 37 - offsetX)/BLOCK_SIZE);
		
		int row = touchedBlock.getHeadRow();
		int col = touchedBlock.getHeadColumn();

		// A move counts only if the head cell changed, so a block dropped back on its own cell
		// costs nothing.
		if (mRow != row || mCol != col){
			moveString.setNumber(moveString.getNumber() + 1);
			gameActivity.playSound(MOVESOUND);
		}
		
		
		// The old cells are cleared before the new ones are written. A one-cell move overlaps the
		// old position, so the reverse order would erase part of the block.
		char blockChar = gridData[row][col];
		// Types below V3 are horizontal: H2 covers three columns and the others two. V4 covers
		// three rows and V3 two.
		if (touchedBlock.getType() < V3){
			gridData[row][col] = '.';
			gridData[row][col+1] = '.';
			if (touchedBlock.getType() == H2)  gridData[row][col+2] = '.';
			
			gridData[mRow][mCol] = blockChar;
			gridData[mRow][mCol+1] = blockChar;
			if (touchedBlock.getType() == H2)  gridData[mRow][mCol+2] = blockChar;
		}else {
			gridData[row][col] = '.';
			gridData[row+1][col] = '.';
			if (touchedBlock.getType() == V4)  gridData[row+2][col] = '.';
			
			gridData[mRow][mCol] = blockChar;
			gridData[mRow+1][mCol] = blockChar;
			if (touchedBlock.getType() == V4)  gridData[mRow+2][mCol] = blockChar;
		}
		
		// The head must be updated before the directional states run, because they aim at
		// points[head row][head column].
		touchedBlock.setHeadRowColumn(mRow, mCol);
		
		// If the sprite already sits on the target pixel the move is done. Otherwise the side of
		// the target it sits on decides which way it slides.
		if (touchedBlock.getType() < V3){
			if (touchedBlock.getX() == points[mRow][mCol].x){
				touchedBlock = null;
				preTouchX = -1;
				preTouchY = -1;
				gameState = STATE_CHECK;				
			}
			else if (touchedBlock.getX() < points[mRow][mCol].x) gameState = STATE_RIGHT;
			else gameState = STATE_LEFT;
		}else{
			if (touchedBlock.getY() == points[mRow][mCol].y){
				touchedBlock = null;
				preTouchX = -1;
				preTouchY = -1;
				gameState = STATE_CHECK; 
			}
			else if (touchedBlock.getY() < points[mRow][mCol].y) gameState = STATE_DOWN;
			else gameState = STATE_UP;
		}
	}
	
	/**
	 * Moves the block up by moveSpeed once per moveInterval. When it passes its head cell's y, it
	 * clamps to that y and goes to the check step.
	 */
	private void logicUp(float secondsElapsed){
		moveTime += secondsElapsed;
		if (moveTime >= moveInterval){
			moveTime = 0.0f;
			touchedBlock.setPosition(touchedBlock.getX(), touchedBlock.getY() - moveSpeed);
			if (touchedBlock.getY() < points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].y){
				touchedBlock.setPosition(touchedBlock.getX(), points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].y);
				gameState = STATE_CHECK;
			}
		}
	}
	
	/**
	 * Mirror of logicUp, moving down and clamping when it passes the head cell's y.
	 */
	private void logicDown(float secondsElapsed){
		moveTime += secondsElapsed;
		if (moveTime >= moveInterval){
			moveTime = 0.0f;
			touchedBlock.setPosition(touchedBlock.getX(), touchedBlock.getY() + moveSpeed);
			if (touchedBlock.getY() > points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].y){
				touchedBlock.setPosition(touchedBlock.getX(), points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].y);
				gameState = STATE_CHECK;
			}
		}
	}
	
	/**
	 * Mirror of logicUp along x, moving left.
	 */
	private void logicLeft(float secondsElapsed){
		moveTime += secondsElapsed;
		if (moveTime >= moveInterval){
			moveTime = 0.0f;
			touchedBlock.setPosition(touchedBlock.getX() - moveSpeed, touchedBlock.getY());
			if (touchedBlock.getX() < points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].x){
				touchedBlock.setPosition(points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].x, touchedBlock.getY());
				gameState = STATE_CHECK;
			}
		}
	}
	
	/**
	 * Mirror of logicUp along x, moving right.
	 */
	private void logicRight(float secondsElapsed){
		moveTime += secondsElapsed;
		if (moveTime >= moveInterval){
			moveTime = 0.0f;
			touchedBlock.setPosition(touchedBlock.getX() + moveSpeed, touchedBlock.getY());
			if (touchedBlock.getX() > points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].x){
				touchedBlock.setPosition(points[touchedBlock.getHeadRow()][touchedBlock.getHeadColumn()].x, touchedBlock.getY());
				gameState = STATE_CHECK;
			}
		}
	}

	/**
	 * Ends a move: drops the touch, then chooses between the win state and waiting for the next
	 * touch.
	 */
	private void logicCheck(){
		touchedBlock = null;
		preTouchX = -1;
		preTouchY = -1;
		// The player block counts as out when its head reaches column 4.
		if (blockPlayer.getHeadColumn() == 4){
			gameState = STATE_OVER;
		} else {
			gameState = STATE_TOUCH;
		}
	}
	
	/**
	 * Handles a win once: slides the player off the right edge, starts the star particles, unlocks
	 * Next, and saves progress, stars and best moves.
	 */
	private void logicOver(){
		if (gameOver) return;
		gameOver = true;
		
		// Built once from the player's position at that moment; each win registers a copy of it.
		if (moveOut == null){
			moveOut = new MoveModifier(0.7f, 
					blockPlayer.getX(), 
					UnblockActivity.CAMERA_WIDTH, 
					blockPlayer.getY(), blockPlayer.getY());
		}
		
		blockPlayer.registerEntityModifier(moveOut.deepCopy());
		winSystem.setParticlesSpawnEnabled(true);
		winSystem.setMovable(true);
		gameActivity.playSound(STARSOUND);
		// A locked Next button is unlocked 1.3 s later with a sound, and the handler removes
		// itself after firing.
		if (nextButton.getCurrentTileIndex() == 2) 
		gameScene.registerUpdateHandler(new TimerHandler(1.3f, new ITimerCallback(){
			public void onTimePassed(final TimerHandler pTimerHandler) {
				nextButton.setCurrentTileIndex(0);
				gameActivity.playSound(BUTTONABLE);
				gameScene.unregisterUpdateHandler(pTimerHandler);
			}			
		}));
		
		SharedPreferences sharedPre = gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		int topLevel = sharedPre.getInt("toplevel", 1);
		int bestMove = sharedPre.getInt("best"+gameActivity.currLevel, 0);
		
		SharedPreferences.Editor edit = sharedPre.edit();
		// Unlocks the following level. For example, winning level 3 with toplevel 3 stores 4,
		// while replaying an older level leaves toplevel alone.
		if (topLevel <= gameActivity.currLevel)
			edit.putInt("toplevel", gameActivity.currLevel+1);
		
		int minStep = gameActivity.getMinstep(gameActivity.currLevel);
		// Same rating rule as initLevel, but based on this run's moves. For example, minStep 10
		// and 14 moves gives tile 2.
		if (moveString.getNumber() <= minStep) starSprite.setCurrentTileIndex(3);
		else if (moveString.getNumber() <= minStep+5) starSprite.setCurrentTileIndex(2);
		else starSprite.setCurrentTileIndex(1);
		
		// The best move count and its star are stored only when this run beats the stored best or
		// nothing is stored yet (0).
		if (moveString.getNumber() < bestMove || bestMove == 0){
			edit.putInt("best"+gameActivity.currLevel, moveString.getNumber());
			edit.putInt("star"+gameActivity.currLevel, starSprite.getCurrentTileIndex());
		}
		// commit writes the preferences synchronously before the ad is shown.
		edit.commit();
		gameActivity.showIMAd();
	}
	
	/**
	 * Handles one drag point. The first point picks the block under the finger; later points move
	 * it by the change since the previous point, along whichever axis changed more.
	 */
	public void touchMoveXY(int x, int y){
		if (touchedBlock == null){
			 // If no block is under the finger, this stays null and the next point tries again.
			 touchedBlock = getTouchedBlock(x, y);
			 preTouchX = x;
			 preTouchY = y;
			 return;
		}
		
		// Example: moving from (100, 200) to (112, 205) gives 12 > 5, so moveH(12) is called.
		if (Math.abs(x - preTouchX) > Math.abs(y - preTouchY)){
			moveH(x - preTouchX);
		}else{
			moveV(y - preTouchY);
		}
		
		preTouchX = x;
		preTouchY = y;
	}
	
	/**
	 * Any finger lift starts the adjust step, which also covers the case where no block was
	 * picked.
	 */
	public void touchUpXY(int x, int y){
		gameState = STATE_ADJUST;
	}
	
	/**
	 * Returns the highest head row the block can reach, scanning up from the cell above its head
	 * until a filled cell or the top. For example, head row 3 with row 2 empty and row 1 filled
	 * gives 2. Returns -1 for null.
	 */
	private int getMinRow(BlockSprite block){
		if (block == null) return -1;
		int minRow = block.getHeadRow();
		int column = block.getHeadColumn();		
		minRow--;
		while(true){
			if (minRow < 0) break;
			if (gridData[minRow][column] != '.') break;
			minRow --;
		}
		return minRow + 1;
	}

	/**
	 * Returns the lowest head row the block can reach. It scans down from the cell just below the
	 * block (two rows below the head for V3, three otherwise) until a filled cell or past row 5.
	 * For example, V3 at row 1 with rows 3 and 4 empty and row 5 filled gives 5 - 2 = 3.
	 */
	private int getMaxRow(BlockSprite block){
		if (block == null) return -1;
		int maxRow = block.getHeadRow();
		int column = block.getHeadColumn();
		if (block.getType() == V3) maxRow += 2;
		else maxRow += 3;
		while(true){
			if (maxRow > 5) break;
			if (gridData[maxRow][column] != '.') break;
			maxRow ++;
		}
		return block.getType() == V3 ? maxRow-2 : maxRow-3;
	}
	
	/**
	 * Drags a vertical block by deltaY pixels, clamped between the pixel rows of its reachable
	 * head rows. Column 0 is used because every column in a row shares the same y.
	 */
	private void moveV(int deltaY){
		if (touchedBlock.getType() < V3) return;
		int minRow = getMinRow(touchedBlock);
		int maxRow = getMaxRow(touchedBlock);
		if (touchedBlock.getY() + deltaY < points[minRow][0].y) {
			touchedBlock.setPosition(touchedBlock.getX(), points[minRow][0].y);
		}else if (touchedBlock.getY() + deltaY > points[maxRow][0].y) {
			touchedBlock.setPosition(touchedBlock.getX(), points[maxRow][0].y);
		}else{
			touchedBlock.setPosition(touchedBlock.getX(), touchedBlock.getY() + deltaY);
		}
	}
	
	/**
	 * Returns the leftmost reachable head column, scanning left from the cell beside the head. For
	 * example, head column 2 with column 1 empty and column 0 filled gives 1.
	 */
	private int getMinColumn(BlockSprite block){
		if (block == null) return -1;
		int row = block.getHeadRow();
		int minColumn = block.getHeadColumn();		
		minColumn--;
		while(true){
			if (minColumn < 0) break;
			if (gridData[row][minColumn] != '.') break;
			minColumn --;
		}
		return minColumn + 1;
	}
	
	/**
	 * Returns the rightmost reachable head column, scanning right from the cell after the block
	 * (three cells for H2, two otherwise) up to column 5. For example, a two-cell block at column
	 * 0 with columns 2 and 3 empty and column 4 filled gives 4 - 2 = 2.
	 */
	private int getMaxColumn(BlockSprite block){
		if (block == null) return -1;
		int row = block.getHeadRow();
		int maxColumn = block.getHeadColumn();		
		if (block.getType() == H2) maxColumn += 3;
		else maxColumn += 2;		
		while(true){
			if (maxColumn > 5) break;
			if (gridData[row][maxColumn] != '.') break;
			maxColumn ++;
		}
		return block.getType() == H2 ? maxColumn-3 : maxColumn-2;
	}
	
	/**
	 * Horizontal counterpart of moveV, clamping x between the reachable columns.
	 */
	private void moveH(int deltaX){
		if (touchedBlock.getType() >= V3) return;
		int minColumn = getMinColumn(touchedBlock);
		int maxColumn = getMaxColumn(touchedBlock);
		if (touchedBlock.getX() + deltaX < points[0][minColumn].x){
			touchedBlock.setPosition(points[0][minColumn].x, touchedBlock.getY());
		}else if (touchedBlock.getX() + deltaX > points[0][maxColumn].x){
			touchedBlock.setPosition(points[0][maxColumn].x, touchedBlock.getY());	
		}else {
			touchedBlock.setPosition(touchedBlock.getX() + deltaX, touchedBlock.getY());
		}
	}
	
	/**
	 * Maps a touch point to the block covering that cell and plays the touch sound. It returns
	 * null for points outside the grid, for empty cells and for blocks not yet faded in.
	 */
	private BlockSprite getTouchedBlock(int x, int y){
		BlockSprite block = null;
		//offsetX and offsetY are the grid's upper left corner
		if (x < offsetX || y < offsetY || 
			x >= offsetX + COLUMNS*BLOCK_SIZE ||
			y >= offsetY + ROWS*BLOCK_SIZE) return block;
		// Example: a touch 10 pixels right of offsetX and BLOCK_SIZE + 3 pixels below offsetY
		// falls in cell (1, 0).
		int mRow = (y-offsetY)/BLOCK_SIZE;
		int mColumn = (x-offsetX)/BLOCK_SIZE;
		if (mRow < 0 || mRow >= ROWS || 
				mColumn < 0 || mColumn >= COLUMNS) return block;
		if (gridData[mRow][mColumn] == '.') return block;
		
		for (int i = 0; i < blockSprites.size(); i++) {
			block = blockSprites.get(i);
			if (block.containRowColumn(mRow, mColumn)){
				gameActivity.playSound(TOUCHSOUND);
				return block;
			}
		}
		return null;
	}
	
	/**
	 * Restarts at currLevel. gameState -1 halts update's logic until the rebuild, which runs on
	 * the engine's update thread.
	 */
	private void gotoLevel(){
		gameState = -1;
		gameActivity.runOnUpdateThread(new Runnable(){
			public void run() {
				// Blocks still queued for the fade-in are released with the ones in play.
				blockSprites.addAll(tempSprites);
				tempSprites.clear();
				for(int i = 0; i < blockSprites.size(); i++){
					blockSprites.get(i).detachSelf();
					// Each block is detached from its layer and then marked as not in use.
					blockSprites.get(i).setInUse(false);
				}
				blockSprites.clear();
				initLevel();
				// Lets logicOver handle the next win.
				gameOver = false;
				gameState = STATE_READY;
			}			
		});		
	}
	
	/**
	 * Closes the pause scene, resumes the music if it is enabled and lets update run again.
	 */
	public void resumeGame(){
		gameScene.clearChildScene();
		if (MainActivity.musicState && MainActivity.backMusic!=null) MainActivity.backMusic.play();
		gamePaused = false;
		gameActivity.loadAd();
	}

}
