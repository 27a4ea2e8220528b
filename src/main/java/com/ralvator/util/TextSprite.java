package com.ralvator.util;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Shows a number with the digit tiles 0 to 9 of a tiled region, one sprite per digit. Each digit
 * gets its own copy of the region, because the current tile lives in the region.
 */
public class TextSprite {

	private AnimatedSprite[] digits;
	private float digitWidth;
	private boolean leftAlign;
	private Scene scene;
	private float x, y;
	private int number;

	/**
	 * @param maxDigits
	 *            the most digits shown
	 * @param width
	 *            the width of all the digits together
	 * @param height
	 *            the height of a digit
	 * @param leftAlign
	 *            true when the digits start at x, false when they end at x + width
	 */
	public TextSprite(int maxDigits, float width, float height, boolean leftAlign,
			TiledTextureRegion region, Scene scene, BaseGameActivity activity) {
		this.digitWidth = width / maxDigits;
		this.leftAlign = leftAlign;
		this.scene = scene;
		digits = new AnimatedSprite[maxDigits];
		for (int i = 0; i < maxDigits; i++) {
			digits[i] = new AnimatedSprite(0, 0, digitWidth, height, region.deepCopy(),
					activity.getVertexBufferObjectManager());
		}
		setNumber(0);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		setNumber(number);
	}

	/**
	 * Puts the digits on the scene's child at layerIndex.
	 */
	public void attach(int layerIndex) {
		for (int i = 0; i < digits.length; i++) {
			scene.getChildByIndex(layerIndex).attachChild(digits[i]);
		}
	}

	/**
	 * Shows the number without leading zeros and hides the unused digits.
	 */
	public void setNumber(int number) {
		this.number = number;
		String text = String.valueOf(number);
		int first = leftAlign ? 0 : digits.length - text.length();
		for (int i = 0; i < digits.length; i++) {
			int index = i - first;
			boolean shown = index >= 0 && index < text.length();
			digits[i].setVisible(shown);
			if (shown) digits[i].setCurrentTileIndex(text.charAt(index) - '0');
			digits[i].setPosition(x + i * digitWidth, y);
		}
	}

	public int getNumber() {
		return number;
	}
}
