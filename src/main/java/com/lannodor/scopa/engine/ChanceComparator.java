/*
 * Swaps the operands of Double.compare on each card's chance field, so larger values sort first
 * and equal values tie.
 */
package com.lannodor.scopa.engine;

import com.lannodor.scopa.model.Card;

import java.util.Comparator;

/**
 * Orders cards by descending chance
 */
public class ChanceComparator implements Comparator<Card> {

    @Override
    public int compare(final Card lhs, final Card rhs) {
        return Double.compare(rhs.chance, lhs.chance);
    }

}
