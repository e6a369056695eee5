package app.board;

import k.e.a.v.m_2;

public class Move {
    public MoveType type;
    public m_2 position;
    public Bounds board;

    public Move(MoveType type, m_2 position, Bounds board) {
        this.type = type;
        this.position = position;
        this.board = board;
    }

    public enum MoveType {
        None,
        Push,
        Roll,
        Flip,
        ZigZag,
        Eddy,
        Rotate,
    }
}
