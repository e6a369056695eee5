/*
 * A board piece: value decides which pieces can link, and row and col mirror the cell that holds
 * it, kept in step by Board's setPiece and setCell.
 */
package app.board;

import com.badlogic.gdx.math.Vector2;

/**
 * A piece on the board with its value and cell position.
 */
public class Piece {

    public int row, col;

    public int value;

    public Piece(int value, Vector2 pos) {
        this.value = value;
        setPosition((int) pos.x, (int) pos.y);
    }

    /**
     * Returns a new vector with x as the row and y as the column, matching Board's cell indexing.
     */
    public Vector2 getPosition() {
        return new Vector2(row, col);
    }

    public void setPosition(int r, int c) {
        row = r;
        col = c;
    }

    public String describe() {
        return value + ":" + row + "," + col;
    }

    public Piece(int value, int r, int c) {
        this.value = value;
        setPosition(r, c);
    }
}
