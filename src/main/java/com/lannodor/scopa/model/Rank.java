/*
 * Card ranks with their face values. The declaration order is not numeric, so values() order
 * differs from face value. findForInt returns null for numbers outside 1–10.
 */
package com.lannodor.scopa.model;

public enum Rank {
    DEUCE(2),
    FOUR(4),
    FIVE(5),
    SIX(6),
    SEVEN(7),
    EIGHT(8),
    NINE(9),
    TEN(10),
    THREE(3),
    ACE(1);

    private int Rankpoints;

    Rank(int i) {
        Rankpoints = i;
    }

    public int getRankpoints() {
        return Rankpoints;
    }

    public static Rank findForInt(int number) {
        for (Rank rank : values()) {
            if (rank.getRankpoints() == number) {
                return rank;
            }
        }
        return null;
    }


}
