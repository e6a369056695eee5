/*
 * Pairs a move kind with a position and a Bounds value. The enum lists the kinds, with None first.
 */
package app.board;

import com.badlogic.gdx.math.Vector2;

public class Move {
    public MoveType type;
    public Vector2 position;
    public Bounds board;

    public Move(MoveType type, Vector2 position, Bounds board) {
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
