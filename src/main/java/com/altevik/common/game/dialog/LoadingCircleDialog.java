/*
 * Shows a spinner dialog: a mirrored circle image that turns 360 degrees every 0.4 seconds,
 * forever. The public enabled flag is true after construction and decides whether
 * show(AbstractScreen) puts the spinner on the screen's stage.
 */
package com.altevik.common.game.dialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;

public class LoadingCircleDialog extends Dialog {

  /**
   * These are read when the constructor runs, so changing them later does not alter spinners that
   * already exist.
   */
  public static float DEGREES = 360;
  public static float DURATION = .4f;

  public boolean enabled;
  
  public LoadingCircleDialog() {
      super("", Assets.instance.skin, "loading");

      TextureRegion loading = new TextureRegion(Assets.instance.uiskinAtlas.findRegion("loadingcircle"));
      loading.flip(true, false);
      Image image = new Image(loading);
      image.setScale(0.4f);
      // Centering the origin makes the rotation and the 0.4 scale pivot on the image's middle;
      // with the default bottom-left origin the image would swing around a corner.
      image.setOrigin(image.getWidth()/2, image.getHeight()/2);
      image.addAction( Actions.forever( Actions.rotateBy(DEGREES, DURATION, Interpolation.linear) ) );

      Table table = getContentTable();
      table.setWidth(100);
      table.setHeight(100);
      table.center().pad(20);
	  table.add(image).center().fill();
      
      enabled = true;
  }

	public void show( AbstractScreen screen ) {
      if (isEnabled())
          show(screen.stage);
	}

  public boolean isEnabled() {
      return enabled;
  }

}
