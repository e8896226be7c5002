package com.selvario.gui.framework;

import java.awt.Component;
import java.awt.Graphics2D;

abstract public class Scene {

	protected Screen screen;
	protected Component field;

	protected Scene(Screen screen) {
		this.screen = screen;
		// The field is captured once. A later Screen.setField() does not change it.
		this.field  = screen.field;
	}
    public Component getField() {
        return this.field;
    }

	protected abstract void init();

	//NOTE this method don't be called when scene is paused.
    //Use pause() when you stop it.
	protected abstract void makeNextFrame();
	protected abstract void draw(Graphics2D g);
	protected void resized() {
	}
}
