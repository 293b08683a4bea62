/*
 * Immutable record of one trivia statement: its number, its text, whether it is true, and a query
 * string, all fixed at construction and exposed through getters.
 */
package com.mivador.apps.trueorfalse;

public class Fact {
    private final int number;
    private final String text;
    private final boolean isTrue;
    private final String query;

    public Fact(int number, String text, boolean isTrue, String query) {
        this.number = number;
        this.text = text;
        this.isTrue = isTrue;
        this.query = query;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public boolean getIsTrue() {
        return isTrue;
    }

    public String getQuery() {
        return query;
    }
}
