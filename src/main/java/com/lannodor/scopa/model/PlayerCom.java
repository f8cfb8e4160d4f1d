/*
 * Computer-controlled player that places cards like Player but keeps them hidden.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.utils.ObjectMap;

public class PlayerCom extends Player {

    public PlayerCom(String name) {
        super(name);
    }


    public PlayerCom(ObjectMap<Integer, int[]> coordinates, String name) {
        super(coordinates, name);
    }

    @Override
    public void setHandCard(Card card, int index) {
        super.setHandCard(card, index);
        card.whereIam = Card.ROTATE_HIDE;
        // Runs after the super call, so it replaces the clickable value set there.
        card.clickable = false;
    }
}
