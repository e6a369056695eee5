/*
 * Exercises the tile board built from a level's flat board string: joining equal tiles by a path
 * of at most two turns that may leave the grid, the search for any joinable pair, removal, the
 * gap-closing push move, filling free cells, spinning a region and shuffling. Most boards come
 * from the board helper.
 */
package app.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;

public class TileBoardTest {

    // rows of comma-separated tile values, -1 for an empty cell
    private static TileBoard board(int moveType, String... rows) {
        // Row count and the first row's value count fill the fourth and fifth size slots, so every
        // row needs as many values as the first.
        LevelState settings = new LevelState(1, moveType, 100, rows.length, rows[0].split(",").length, 44, 0, 0);
        settings.boardData = String.join(",", rows);
        return new TileBoard(settings);
    }

    private static boolean joined(TileBoard b, int r1, int c1, int r2, int c2) {
        // True when findPath returns any path; null means the two tiles cannot be joined.
        return b.findPath(b.getTileAt(r1, c1), b.getTileAt(r2, c2)) != null;
    }

    @Test
    public void equalTilesJoinWithAtMostTwoTurnsIncludingAroundTheBorder() {
        TileBoard b = board(0,
                "1,2,2,1",
                "3,-1,9,9",
                "8,3,-1,4",
                "7,6,5,4");
        assertEquals(4, b.findPath(b.getTileAt(0, 1), b.getTileAt(0, 2)).length);
        // Both 3s meet through the empty cell at (1,1): right, then down, one turn.
        assertEquals("one turn", true, joined(b, 1, 0, 2, 1));
        // The two 1s at the ends of the top row are blocked inside by the 2s, so the path goes up
        // out of the grid, across and back down.
        assertEquals("over the top border", true, joined(b, 0, 0, 0, 3));
        assertEquals("next to each other in a column", true, joined(b, 2, 3, 3, 3));
    }

    @Test
    public void threeTurnsOrDifferentTilesAreRefused() {
        TileBoard b = board(0,
                "10,11,12,13,14",
                "1,-1,15,1,16",
                "17,-1,18,-1,19",
                "20,-1,-1,-1,21",
                "22,23,24,25,26");
        // From (1,0) the route must go right into the empty column, down, right and up to (1,3),
        // three turns; the way up is blocked by 10.
        assertEquals("needs three turns", false, joined(b, 1, 0, 1, 3));
        assertEquals("different tiles", false, joined(b, 0, 0, 0, 1));
        // Every other value appears once, so the only equal pair is the refused one.
        assertNull("no pair left anywhere", b.findMatchingPair());
    }

    @Test
    public void findsAnAvailablePair() {
        TileBoard b = board(0,
                "10,11,12,13",
                "14,2,-1,2",
                "15,16,17,18");
        Piece[] pair = b.findMatchingPair();
        assertNotNull(pair);
        assertArrayEquals(new Piece[]{b.getTileAt(1, 1), b.getTileAt(1, 3)}, pair);
    }

    @Test
    public void removingAPairEmptiesItsCells() {
        TileBoard b = board(0, "1,1", "2,2");
        b.removeTile(b.getTileAt(0, 0));
        b.removeTile(b.getTileAt(0, 1));
        assertNull(b.getTileAt(0, 0));
        assertNull(b.getTileAt(0, 1));
        assertEquals(2, b.getTileCount());
        assertEquals(0, b.getTilesWithValue(1).size());
        b.removeTile(b.getTileAt(1, 0));
        b.removeTile(b.getTileAt(1, 1));
        assertEquals(true, b.isEmpty());
    }

    @Test
    public void pushMoveClosesTheGapAfterARemoval() {
        // Move type 1: after removals, applyMoves slides the tiles below a gap up toward row 0 in
        // their column, here the 3 rising two rows.
        TileBoard b = board(1,
                "1,2",
                "1,4",
                "3,4");
        Piece moved = b.getTileAt(2, 0);
        b.removeTile(b.getTileAt(0, 0));
        b.removeTile(b.getTileAt(1, 0));
        b.applyMoves();
        assertSame(moved, b.getTileAt(0, 0));
        assertEquals(0, moved.row);
        assertNull(b.getTileAt(1, 0));
        assertNull(b.getTileAt(2, 0));
        assertEquals(2, b.getTileAt(0, 1).value);
        assertEquals(4, b.getTileAt(2, 1).value);
    }

    @Test
    public void freeCellsTakeAValueWhenEveryTypeIsOnTheBoard() {
        LevelState settings = new LevelState(1, 0, 100, 2, 2, 1, 0, 0);
        // With numberOfType 1 and only value 1 on the board, both 0 cells become tiles of value 1,
        // giving four tiles.
        settings.boardData = "1,1,0,0";
        TileBoard b = new TileBoard(settings);
        assertEquals(4, b.getTileCount());
        assertEquals(1, b.getTileAt(1, 0).value);
        assertEquals(1, b.getTileAt(1, 1).value);
    }

    @Test
    public void spinningARegionAwayFromTheCornerKeepsItsPiecesInside() {
        Piece[][] cells = new Piece[3][3];
        // Each piece's value is r*3+c, so the 2×2 region at rows and columns 1..2 holds 4, 5, 7
        // and 8.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++) cells[r][c] = new Piece(r * 3 + c, r, c);
        Board board = new Board(50, cells);
        board.spin(new Bounds(1, 2, 1, 2), new Vector2(1, 0));
        assertEquals(0, board.cells[0][0].value);
        List<Integer> region = new ArrayList<>();
        for (int r = 1; r < 3; r++)
            for (int c = 1; c < 3; c++) region.add(board.cells[r][c].value);
        // Sorting drops whatever order the spin leaves, so only the set of values is checked.
        Collections.sort(region);
        assertEquals(List.of(4, 5, 7, 8), region);
    }

    @Test
    public void shufflingKeepsTheSameTiles() {
        TileBoard b = board(0, "1,2,3,4,1,2,3,4,5,5");
        List<Integer> before = values(b);
        for (int i = 0; i < 5; i++) b.shuffleTiles();
        assertEquals(before, values(b));
        assertEquals(10, b.getTileCount());
    }

    /**
     * Sorted values of every tile, so two boards compare equal whatever the positions.
     */
    private static List<Integer> values(TileBoard b) {
        List<Integer> v = new ArrayList<>();
        b.forEachTile(t -> v.add(t.value));
        Collections.sort(v);
        return v;
    }
}
