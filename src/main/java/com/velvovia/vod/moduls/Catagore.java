/*
 * A named category that holds its cards in the order the server lists them. MainActivity's
 * category list and card grid both index into it.
 */
package com.velvovia.vod.moduls;

import java.util.List;

public class Catagore {
    private String name;
    private List<Movie> moves;

    public Catagore(String name, List<Movie> moves) {
        this.name = name;
        this.moves = moves;
    }

    public String getName() {
        return name;
    }

    public List<Movie> getMoves() {
        return moves;
    }
}
