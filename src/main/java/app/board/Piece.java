package app.board;

import k.e.a.v.m_2;

/**
 * A piece on the board with its owner and cell position.
 */
public class Piece {

    public int row, col;

    public int player;

    public Piece(int player, m_2 pos) {
        this.player = player;
        setPosition((int) pos.d, (int) pos.e);
    }

    public m_2 getPosition() {
        return new m_2(row, col);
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
