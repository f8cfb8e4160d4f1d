/*
 * A scene2d group that draws one selectable background tile. It stacks a 100x120 image, a frame as
 * the second child and, for unpurchased tiles only, a price badge that hangs 10 pixels below the
 * bottom edge. setSelected swaps the frame between the plain and the selected region.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.altevik.common.util.Assets;

public class BackgroundItem extends Group{

	private boolean selected;
	private String itemName = "";
	Image frame = null;
	private boolean purchased;

	
	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public BackgroundItem(final String background, boolean purchased){  
		super();  
		this.purchased  = purchased;
		
		// Unpurchased tiles show the "guess" region instead of the requested background.
		final String back = (purchased) ? background : "guess";
		
		Image backgroundImage = new Image(Assets.gameAtlas.findRegion(back));
		backgroundImage.setSize(100,120);
		addActor(backgroundImage);
		addFrame("frame");
		
		if(!purchased) {
			Image priceImg=new Image(Assets.gameAtlas.findRegion("price"));
			priceImg.setSize(65,30);
			priceImg.setPosition(20, -10);
			addActor(priceImg);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// The old frame must go first, or each toggle would stack one more frame image on the
		// tile.
		removeActor(frame);
		addFrame((selected) ? "frame-sel" : "frame");
		
	}
	
	private void addFrame(String whichFrame){
		frame = new Image(Assets.gameAtlas.findRegion(whichFrame));
		frame.setSize(100,120);
		// Index 1 sits just above the background at index 0. In the constructor it is the end of
		// the list, and the price badge added later lands above it. On reselection it slides back
		// between the background and the badge.
		addActorAt(1,frame);	
	}

}
