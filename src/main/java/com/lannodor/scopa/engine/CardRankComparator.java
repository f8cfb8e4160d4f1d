/*
 * Sorts cards with higher rank points first by passing the right card's points first to
 * Integer.compare.
 */
package com.lannodor.scopa.engine;

import com.lannodor.scopa.model.Card;

import java.util.Comparator;

public class CardRankComparator implements Comparator<Card> {

    @Override
    public int compare(final Card lhs, final Card rhs) {
        return Integer.compare(rhs.rank.getRankpoints(), lhs.rank.getRankpoints());
    }

}
