package app.board;

import com.badlogic.gdx.math.Vector2;

/**
 * A piece on the board with its owner and cell position.
 */
public class Piece {

    public int row, col;

    public int player;

    public Piece(int player, Vector2 pos) {
        this.player = player;
        setPosition((int) pos.x, (int) pos.y);
    }

    public Vector2 getPosition() {
        return new Vector2(row, col);
    }

    public void setPosition(int r, int c) {
        row = r;
        col = c;
    }

    public String describe() {
        return player + ":" + row + "," + col;
    }

    public Piece(int player, int r, int c) {
        this.player = player;
        setPosition(r, c);
    }
}
