/*
 * Keeps a selection of up to two tiles, using each tile's backCover as the highlight. selectCard
 * fills first and then second, and a distinct second tile triggers checkMatch, which asks the
 * pluggable matcher for a path between the two pieces. A found path goes to matchListener and
 * empties the selection; otherwise the second tile becomes the new first, so picks can be chained.
 */
package app.puzzle;

import app.board.BoardLayout;
import app.board.Piece;

import app.ui.AudioManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CardMatcher extends Group {
    public BoardLayout board;
    public TileActor first = null;
    public TileActor second = null;
    public MatchListener matchListener;
    public Matcher2 matcher;

    public interface MatchListener {
        void onMatch(TileActor c1, TileActor c2, Vector2[] path);
    }

    public interface Matcher2 {
        Vector2[] match(Piece c1, Piece c2);
    }

    public CardMatcher(BoardLayout board, Group parent) {
        this.board = board;
        parent.addActor(this);
    }

    public void clearSelection() {
        if (first != null) first.backCover.setVisible(false);
        if (second != null) second.backCover.setVisible(false);
        first = null;
        second = null;
    }

    /**
     * Needs first, second and matcher set. On a match both highlights stay visible and only the
     * fields are cleared; the listener gets both tiles and the path.
     */
    public final void checkMatch() {
        Piece firstPiece = first.cell;
        Piece secondPiece = second.cell;

        Vector2[] path = matcher.match(firstPiece, secondPiece);

        if (path != null) {
            if (matchListener != null) {
                matchListener.onMatch(first, second, path);
            }

            first = null;
            second = null;
            return;
        }

        first.backCover.setVisible(false);
        first = second;
        first.backCover.setVisible(true);
        second = null;

        AudioManager.playSound("select");
    }

    public void selectCard(TileActor tile) {
        if (first == null) {
            first = tile;
            tile.backCover.setVisible(true);
            AudioManager.playSound("select");
        } else {
            second = tile;
            tile.backCover.setVisible(true);
            // Tapping the already chosen tile again cancels the whole selection instead of
            // matching the tile with itself.
            if (first != second) {
                checkMatch();
            } else {
                AudioManager.playSound("select");
                clearSelection();
            }
        }
    }
}
