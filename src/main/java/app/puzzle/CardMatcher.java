package app.puzzle;

import app.board.BoardLayout;
import app.board.Piece;

import app.ui.AudioManager;

import k.e.a.v.m_2;
import k.e.a.y.a.e_2;

public class CardMatcher extends e_2 {
    public BoardLayout board;
    public TileActor first = null;
    public TileActor second = null;
    public MatchListener matchListener;
    public Matcher2 matcher;

    public interface MatchListener {
        void onMatch(TileActor c1, TileActor c2, m_2[] path);
    }

    public interface Matcher2 {
        m_2[] match(Piece c1, Piece c2);
    }

    public CardMatcher(BoardLayout board, e_2 parent) {
        this.board = board;
        parent.x0(this);
    }

    public void clearSelection() {
        if (first != null) first.backCover.p0(false);
        if (second != null) second.backCover.p0(false);
        first = null;
        second = null;
    }

    public final void checkMatch() {
        Piece cmt1 = first.cell;
        Piece cmt2 = second.cell;

        m_2[] path = matcher.match(cmt1, cmt2);

        if (path != null) {
            if (matchListener != null) {
                matchListener.onMatch(first, second, path);
            }

            first = null;
            second = null;
            return;
        }

        first.backCover.p0(false);
        first = second;
        first.backCover.p0(true);
        second = null;

        AudioManager.playSound("select");
    }

    public void selectCard(TileActor o) {
        if (first == null) {
            first = o;
            o.backCover.p0(true);
            AudioManager.playSound("select");
        } else {
            second = o;
            o.backCover.p0(true);
            if (first != second) {
                checkMatch();
            } else {
                AudioManager.playSound("select");
                clearSelection();
            }
        }
    }
}
