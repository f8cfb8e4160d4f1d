/*
 * An orthographic camera whose projection is shifted by an origin given as fractions of the
 * virtual viewport size, so the view is no longer centred on position. update rebuilds every
 * matrix from that shifted projection.
 */
package com.altevik.common.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCameraWithVirtualViewport extends OrthographicCamera {

	Vector2 origin;
	VirtualViewport virtualViewport;
	Vector3 tmp = new Vector3();

	public void setVirtualViewport(VirtualViewport viewport) {
		virtualViewport = viewport;
	}
	
	public OrthographicCameraWithVirtualViewport(VirtualViewport virtualViewport) {
		this(virtualViewport, 0.0f, 0.0f);
	}
	
	public OrthographicCameraWithVirtualViewport(VirtualViewport virtualViewport, float originX, float originY) {
		this.origin = new Vector2();
		this.virtualViewport = virtualViewport;
		this.origin.set(originX, originY);					
	}
	
	public void setPosition (float x, float y) {
		// Subtracts the viewport size times origin from the target point; with origin (0,0) this
		// is a plain move.
		this.position.set(x - this.viewportWidth * origin.x, y - this.viewportHeight
				* origin.y, 0);
	}
	
    @Override
    public void update() {
        // Example: with zoom 1, a viewport and virtual width of 800 and origin.x 0.5, left is 0
        // and right is 800 instead of -400 and 400.
        float left = (zoom * -viewportWidth / 2)
				+ virtualViewport.getVirtualWidth() * origin.x;
		float right = (zoom * viewportWidth / 2)
				+ virtualViewport.getVirtualWidth() * origin.x;
		float top = (zoom * viewportHeight / 2)
				+ virtualViewport.getVirtualHeight() * origin.y;
		float bottom = (zoom * -viewportHeight / 2)
				+ virtualViewport.getVirtualHeight() * origin.y;
		
	    projection.setToOrtho(left, right, bottom, top,
				Math.abs(near), Math.abs(far));
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        // Dependency order matters: combined needs projection and view, the inverse needs
        // combined, and the frustum needs the inverse.
        combined.set(projection);
        Matrix4.mul(combined.val, view.val);
        invProjectionView.set(combined);
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }

    public void updateViewport() {
    	// setToOrtho resizes the viewport to the virtual viewport's current size, recentres
    	// position and calls update.
    	setToOrtho(false, virtualViewport.getWidth(), virtualViewport.getHeight());
	}
    
    
}
