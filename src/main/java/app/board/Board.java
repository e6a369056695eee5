/*
 * Holds a grid of pieces and supports two kinds of operation on it: a search for a link of at most
 * three straight segments between two pieces of equal value, and moves that shift pieces inside a
 * rectangular region. Cells are addressed by Vector2 with x as the row and y as the column. The
 * add, subtract and rotateVector helpers round their results so coordinates stay whole. Several
 * region moves take a copyGrid snapshot first, then write into cells while reading from the
 * snapshot. The shared walk routine does the stepping, and Visitor callbacks decide what goes into
 * the last cell of each walk.
 */
package app.board;

import app.ui.Platform;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Grid of pieces with link path search and region moves.
 */
public class Board  {

    public int rows, cols;

    /**
     * Indexed [row][col], with null marking an empty cell; the path search treats index -1 or
     * rows/cols as free space just outside the grid.
     */
    public Piece[][] cells;
    public int turn;
    /**
     * The grid is kept as given, and it must have at least one row because cols is read from row
     * 0.
     */
    public Board(int i, Piece[][] cells) {
        turn = i;
        this.cells = cells;
        rows = cells.length;
        cols = cells[0].length;
    }

    /**
     * Checks the inclusive range start..end along one row (horizontal) or one column at index
     * constant; a range with start > end counts as empty, which lets neighbouring columns or rows
     * link.
     */
    public final boolean isLineEmpty(int start, int end, int constant, boolean horizontal) {
        for (int i = start; i <= end; i++) {
            Piece p = horizontal ? cells[constant][i] : cells[i][constant];
            if (p != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Searches for a link that leaves each piece vertically along its own column and joins the two
     * with one horizontal run. The overlap of the two free column spans gives the candidate rows,
     * and a row qualifies if it lies off the grid or the cells strictly between the columns are
     * empty. Example with 5 rows, a at (2,1) and b at (4,3): a's span is -1..2 and b's is 2..5, so
     * only row 2 is tried, giving a, (2,1), (2,3), b if (2,2) is empty. Returns null when no row
     * qualifies.
     */
    public final Vector2[] findColumnPath(Piece first, Piece second) {
        Piece a = first, b = second;
        // Orders the pair so a has the smaller column, which makes colFrom a's column and colTo
        // b's column.
        if (a.col > b.col) {
            a = b;
            b = first;
        }

        int aMinRow = scanBackward(a);
        int aMaxRow = scanForward(a);
        int aMinCol = a.col;
        int aMaxCol = a.col;

        int bMinRow = scanBackward(b);
        int bMaxRow = scanForward(b);
        int bMinCol = b.col;
        int bMaxCol = b.col;

        int rowFrom = Math.max(aMinRow, bMinRow);
        int rowTo = Math.min(aMaxRow, bMaxRow);
        int colFrom = Math.min(aMinCol, bMinCol);
        int colTo = Math.max(aMaxCol, bMaxCol);
        Vector2[] bestPath = null;
        for (int row = rowFrom; row <= rowTo; row++) {
            boolean isSpace = (row == -1 || row == rows) ||
                    isLineEmpty(colFrom + 1, colTo - 1, row, true);
            if (isSpace) {
                // Because a sits in column colFrom, this is a's vertical travel. A later row
                // replaces the best only when it is strictly closer to a, so on a tie the lower
                // row stays.
                if (bestPath == null ||
                        a.getPosition().dst(new Vector2(row, colFrom)) <
                                bestPath[0].dst(bestPath[1])) {
                    bestPath = row == -1 ?
                            new Vector2[]{a.getPosition(), new Vector2(row, colFrom), new Vector2(row, colTo), b.getPosition()} :
                            new Vector2[]{a.getPosition(), new Vector2(row, colFrom), new Vector2(row, colTo), b.getPosition()};
                }
            }
        }
        return bestPath;
    }

    /**
     * Mirror of findColumnPath: each piece leaves horizontally within its row, and the two are
     * joined by one vertical run in a shared free column. Column -1 or cols always counts as free,
     * and the column nearest a wins.
     */
    public final Vector2[] findRowPath(Piece first, Piece second) {
        Piece a = first, b = second;
        // Orders the pair so a has the smaller row, which makes rowFrom a's row and rowTo b's row.
        if (a.row > b.row) {
            a = b;
            b = first;
        }

        int aMinRow = a.row;
        int aMaxRow = a.row;
        int aMinCol = scanLeft(a);
        int aMaxCol = scanRight(a);

        int bMinRow = b.row;
        int bMaxRow = b.row;
        int bMinCol = scanLeft(b);
        int bMaxCol = scanRight(b);

        int colFrom = Math.max(aMinCol, bMinCol);
        int colTo = Math.min(aMaxCol, bMaxCol);
        int rowFrom = Math.min(aMinRow, bMinRow);
        int rowTo = Math.max(aMaxRow, bMaxRow);

        Vector2[] bestPath = null;
        for (int col = colFrom; col <= colTo; col++) {
            boolean isSpace = (col == -1 || col == cols) ||
                    isLineEmpty(rowFrom + 1, rowTo - 1, col, false);
            if (isSpace) {
                if (bestPath == null ||
                        a.getPosition().dst(new Vector2(rowFrom, col)) <
                                bestPath[0].dst(bestPath[1])) {
                    bestPath = col == -1 ?
                            new Vector2[]{a.getPosition(), new Vector2(rowFrom, col), new Vector2(rowTo, col), b.getPosition()} :
                            new Vector2[]{a.getPosition(), new Vector2(rowFrom, col), new Vector2(rowTo, col), b.getPosition()};
                }
            }
        }
        return bestPath;
    }

    /**
     * Returns the points a, corner, corner, b, or null when either piece is null, the values
     * differ, or neither search succeeds. The column path wins whenever it exists, and the row
     * path is only the fallback. The path starts at the piece with the smaller column, or the
     * smaller row, so it need not start at first.
     */
    public Vector2[] findPath(Piece first, Piece second) {
        if (first == null || second == null) {
            Gdx.app.log("Algorithm-> CheckValid", "BoardModel first and second is null");
            return null;
        }

        if (first.value != second.value)
            return null;


        Vector2[] columnPath = findColumnPath(first, second);
        Vector2[] rowPath = findRowPath(first, second);

        Vector2[] bestPath = (columnPath != null) ? new Vector2[]{columnPath[0], columnPath[1], columnPath[2], columnPath[3]} :
                null;

        bestPath = (rowPath != null && columnPath == null) ?
                new Vector2[]{rowPath[0], rowPath[1], rowPath[2], rowPath[3]} :
                bestPath;

        return bestPath;
    }

    /**
     * Returns the last empty row below n in its column, or rows when the column is clear to the
     * bottom edge; it returns n.row itself when the cell just below is occupied.
     */
    public final int scanForward(Piece n) {
        int y = n.col;
        int x = n.row;
        for (int ty = x + 1; ; ty++) {
            if (ty >= rows)
                return rows;
            if (cells[ty][y] != null)
                return ty - 1;
        }
    }

    /**
     * Upward counterpart of scanForward: returns the top row of the free run above n, or -1 when
     * the run reaches the top edge.
     */
    public final int scanBackward(Piece n) {
        int y = n.col;
        int x = n.row;
        for (int ty = x - 1; ; ty--) {
            if (ty < 0)
                return -1;
            if (cells[ty][y] != null)
                return ty + 1;
        }
    }

    /**
     * Scans rightward along n's row: returns the last free column, or cols when the row is clear
     * to the edge.
     */
    public final int scanRight(Piece n) {
        int y = n.col;
        int x = n.row;
        for (int tx = y + 1; ; tx++) {
            if (tx >= cols)
                return cols;
            if (cells[x][tx] != null)
                return tx - 1;
        }
    }

    /**
     * Scans leftward: returns the first free column, or -1 when the row is clear to the edge.
     */
    public final int scanLeft(Piece n) {
        int y = n.col;
        int x = n.row;
        for (int tx = y - 1; ; tx--) {
            if (tx < 0)
                return -1;
            if (cells[x][tx] != null)
                return tx + 1;
        }
    }

    /**
     * x is the row and y is the column, both truncated to int.
     */
    public final Piece getPiece(Vector2 p) {
        return cells[(int) p.x][(int) p.y];
    }

    /**
     * Also rewrites the piece's own row and col so they match the cell that now holds it; passing
     * null just empties the cell.
     */
    public final void setPiece(Vector2 p, Piece n) {
        cells[(int) p.x][(int) p.y] = n;
        if (n != null) {
            n.setPosition((int) p.x, (int) p.y);
        }
    }

    /**
     * Works when either cell is empty, and each moved piece is given its new position.
     */
    public void swapPieces(Vector2 p1, Vector2 p2) {
        Piece piece = getPiece(p1);
        setPiece(p1, getPiece(p2));
        setPiece(p2, piece);
    }

    /**
     * Moves along x first, then along y; slideLine skips a zero component, so direction (1,0)
     * slides only along x.
     */
    public void slide(Bounds bounds, Vector2 direction) {
        slideLine(bounds, new Vector2(direction.x, 0));
        slideLine(bounds, new Vector2(0, direction.y));

    }

    /**
     * Uses the same two-pass order as slide, but with the wrap-around shift of slideLineBack.
     */
    public void slideBack(Bounds bounds, Vector2 direction) {
        slideLineBack(bounds, new Vector2(direction.x, 0));
        slideLineBack(bounds, new Vector2(0, direction.y));
    }

    /**
     * Packs the pieces of each line toward the far end in the given direction and keeps their
     * order. Both lists are built by prepending, so index 0 holds the last cell reached. Example
     * with direction (1,0) on x 0..3: A at 0 and B at 2 give pieces [B, A] and positions
     * [3,2,1,0], so B lands on 3, A lands on 2, and cells 0 and 1 end up empty.
     */
    public final void slideLine(Bounds bounds, Vector2 direction) {
        if (direction.isZero())
            return;

        forEachLineCell(bounds, direction, (line) -> {
            Piece node = null;
            List<Piece> list = new ArrayList<>();
            List<Vector2> positions = new ArrayList<>();
            while (bounds.contains(line)) {
                node = getPiece(line);
                if (node != null) {
                    list.add(0, node);
                }

                positions.add(0, line);
                // Each cell is cleared during the scan, so any cell that is not refilled by the
                // packing loop ends up empty.
                setPiece(line, null);
                line = add(line, direction);
            }

            for (int i = 0; i < list.size(); i++) {
                setPiece(positions.get(i), list.get(i));
            }
        });
    }

    /**
     * Shifts each line one cell in the direction, with wrap-around: walk fills each cell from the
     * snapshot entry of the cell before it, and placeLine then moves the last cell's piece into
     * the first. Reading from copy instead of cells stops one piece from being dragged along the
     * whole line.
     */
    public final void slideLineBack(Bounds bounds, Vector2 direction) {
        if (direction.isZero())
            return;

        Piece[][] copy = copyGrid();

        forEachLineCell(bounds, direction, (line) -> {
            placeLine(bounds, direction, copy, line);
        });
    }

    /**
     * Callback that receives the last cell reached by a walk or a trace.
     */
    public interface Visitor {
        public void visit(Vector2 inner);
    }

    /**
     * The destination comes first: cells[line] receives copy[inner], and that piece's position is
     * updated to match.
     */
    public final void setCell(Vector2 line, Vector2 inner, Piece[][] copy) {
        Piece node;
        node = copy[(int) inner.x][(int) inner.y];
        cells[(int) line.x][(int) line.y] = node;
        if (node != null)
            node.setPosition((int) line.x, (int) line.y);
    }

    /**
     * Runs the line from inner to its far end, then wraps the far cell's snapshot piece into
     * inner.
     */
    private void placeLine(Bounds bounds, Vector2 direction, Piece[][] copy, Vector2 inner) {
        walk(bounds, inner, null, direction, copy, (line) ->
        {
            placeStep(inner, copy, line);
        });
    }

    private void placeStep(Vector2 inner, Piece[][] copy, Vector2 line) {
        setCell(inner, line, copy);
    }

    /**
     * Rotates the outer ring of the region by one step. dir is -90 when outer points toward larger
     * y and 90 otherwise; with -90, (0,1) turns into (1,0). The Vector2 passed as outer is turned
     * in place during the trace, so the caller's vector changes.
     */
    public void rotateArea(Bounds bounds, Vector2 outer) {
        float dir = outer.y > 0 ? -90 : 90;
        rotateAreaAt(bounds, outer, dir, copyGrid());
    }

    /**
     * Leaves alone any region less than two cells wide or tall. traceFromEdge moves each ring cell
     * one step along the perimeter from (minX, minY), and markStep then fills that corner.
     */
    public final void rotateAreaAt(Bounds bounds, Vector2 outer, float dir, Piece[][] copy) {
        if (!bounds.isNonEmpty()) {
            return;
        }

        traceFromEdge(bounds, outer, dir, copy, (line) ->
        {
            markStep(outer, copy, line);
        });
    }

    /**
     * By this point outer points into the corner, so line minus outer is the last ring cell before
     * the corner.
     */
    private void markStep(Vector2 outer, Piece[][] copy, Vector2 line) {
        setCell(line, subtract(line, outer), copy);
    }

    /**
     * Both helpers return a new rounded vector and leave their inputs unchanged.
     */
    public static Vector2 subtract(Vector2 a, Vector2 b) {
        Vector2 result = new Vector2(a).sub(b);
        roundVector(result);
        return result;
    }

    public static Vector2 add(Vector2 a, Vector2 b) {
        Vector2 result = new Vector2(a).add(b);
        roundVector(result);
        return result;
    }

    /**
     * Rounding keeps grid coordinates whole after float math, for example the cosine of 90
     * degrees, which is only close to zero.
     */
    public static void roundVector(Vector2 v) {
        v.x = Math.round(v.x);
        v.y = Math.round(v.y);
    }

    /**
     * Mirrors the region along the axis of mark by swapping each cell in the first half with its
     * mirror cell. Example with mark (1,0) on x 0..4: halve keeps x 0..2, and each line swaps 0
     * with 4, swaps 1 with 3, and swaps 2 with itself.
     */
    public void fillFrom(Bounds bounds, Vector2 mark) {
        Bounds inner = bounds.halve(mark);
        forEachLineCell(bounds, mark, (line) ->
        {
            fillRange(mark, bounds, inner, line);
        });
    }

    private void fillRange(Vector2 mark, Bounds bounds, Bounds inner, Vector2 line) {
        // start and end are the far and near edges on the axis of mark and stay on the line on the
        // other axis, so end + (start - point) is point reflected across the middle of the region.
        Vector2 start = new Vector2(mark.x == 0 ? line.x : bounds.maxX, mark.y == 0 ? line.y : bounds.maxY);
        Vector2 end = new Vector2(mark.x == 0 ? line.x : bounds.minX, mark.y == 0 ? line.y : bounds.minY);
        Vector2 point = line;
        while (inner.contains(point)) {
            Vector2 other = add(end, subtract(start, point));
            swapPieces(point, other);
            point = add(point, mark);
        }
    }

    /**
     * Each leg copies snapshot pieces one step along outer and stops before leaving the bounds or
     * reaching end. traceTo then either finishes or starts the next leg from the corner it
     * reached. Because outer is turned in place, it points into end once the trace completes.
     */
    public final void traceUntilBlocked(
            Vector2 end,
            Vector2 start,
            Bounds bounds,
            Vector2 outer,
            float dir,
            Piece[][] copy,
            Visitor v
    ) {
// Turn until the next step stays inside the bounds
        if (!bounds.contains(add(start, outer))) {
            rotateVector(outer, dir);
            traceUntilBlocked(end, start, bounds, outer, dir, copy, v);
            return;
        }

        walk(bounds, start, end, outer, copy, (line) ->
        {
            traceTo(outer, end, v, bounds, dir, copy, line);
        });
    }

    private void traceTo(Vector2 outer, Vector2 end, Visitor v, Bounds bounds, float dir, Piece[][] copy, Vector2 line) {
        Vector2 newEnd = add(line, outer);
// If we reached the end, hand it to the visitor.
        if (newEnd.equals(end)) {
            v.visit(newEnd);
        } else {
            // The leg stopped at a corner; the recursive call turns outer until the next leg fits.
            traceUntilBlocked(end, line, bounds, outer, dir, copy, v);
        }
    }

    /**
     * Steps through the region in a back-and-forth snake. Each run goes to the edge, then
     * traceBack steps one cell sideways and reverses, and dir changes sign on each call so the
     * turns alternate. When the sideways step would leave the bounds, the last cell's snapshot
     * piece goes to previousOuter, which closes the cycle.
     */
    public final void traceBlocked(
            Bounds bounds,
            Vector2 previousOuter,
            Vector2 cur,
            Vector2 outer,
            float dir,
            Piece[][] copy
    ) {
        walk(bounds, cur, null, outer, copy, (line) ->
        {
            traceBack(outer, dir, bounds, previousOuter, copy, line);
        });
    }

    private void traceBack(Vector2 outer, float dir, Bounds bounds, Vector2 previousOuter, Piece[][] copy, Vector2 line) {
        // The first turn gives the sideways step; with outer (0,1) and dir -90 the step is (1,0).
        rotateVector(outer, dir);
        Vector2 newEnd = add(line, outer);
        if (!bounds.contains(newEnd)) {
            setCell(previousOuter, line, copy);
            return;
        }

        setCell(newEnd, line, copy);
        // A second turn in the same sense leaves outer pointing opposite the finished run, for
        // example (1,0) becomes (0,-1).
        rotateVector(outer, dir);
        traceBlocked(bounds, previousOuter, newEnd, outer, -dir, copy);
    }

    /**
     * Links the nested rings of the region into one spiral and shifts each piece one step along
     * it; the last piece of the innermost traced ring goes to (minX, minY). A middle part less
     * than two cells wide or tall is not moved, so in a 3x3 region the centre cell stays. outer is
     * turned in place, as in rotateArea.
     */
    public void spin(Bounds bounds, Vector2 outer) {
        float dir = outer.y > 0 ? -90 : 90;
        spinRegion(new Vector2(bounds.minX, bounds.minY), bounds, outer, dir, copyGrid());
    }

    public final void spinRegion(Vector2 center, Bounds bounds, Vector2 outer, float dir, Piece[][] copy) {
        traceFromEdge(bounds, outer, dir, copy, (line) ->
        {
            traceStep(bounds, outer, dir, copy, center, line);
        });
    }

    /**
     * line is the corner of the ring just traced, and t is that ring's last cell. If an inner ring
     * remains, t's piece goes to the inner ring's corner, one turned step of outer away, and that
     * ring is traced next; otherwise the piece goes to center.
     */
    private void traceStep(Bounds bounds, Vector2 outer, float dir, Piece[][] copy, Vector2 center, Vector2 line) {
        Bounds inner = new Bounds(bounds.minX + 1, bounds.maxX - 1, bounds.minY + 1, bounds.maxY - 1);
        Vector2 t = subtract(line, outer);
        if (inner.isNonEmpty()) {
            rotateVector(outer, dir);
            Vector2 newEnd = add(t, outer);
            setCell(newEnd, t, copy);
            spinRegion(center, inner, outer, dir, copy);
        } else { setCell(center, t, copy); }
    }

    /**
     * Every perimeter trace starts at (minX, minY) and ends there, so the visitor receives that
     * corner.
     */
    public final void traceFromEdge(Bounds bounds, Vector2 outer, float dir, Piece[][] copy, Visitor v) {
        int col = bounds.minX;
        int row = bounds.minY;
        Vector2 end = new Vector2(col, row);
        traceUntilBlocked(end, new Vector2(end), bounds, outer, dir, copy, v);
    }

    /**
     * Copies only the array: the snapshot holds the same Piece objects, and setCell rewrites their
     * positions as it places them.
     */
    public final Piece[][] copyGrid() {
        Piece[][] copy = new Piece[rows][cols];
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++) {
                copy[row][col] = cells[row][col];
            }
        return copy;
    }

    /**
     * Calls cb once for the first cell of each line running along direction. For x movement it
     * yields one start per y in minY..maxY, at x = minX when direction.x is 1 and at maxX
     * otherwise. Any nonzero y uses the mirrored rule instead. Example: (-1,0) on x 0..3, y 0..1
     * gives (3,0) and (3,1).
     */
    public final void forEachLineCell(Bounds bounds, Vector2 direction, Platform.Callback<Vector2> cb) {
        int from = bounds.minY;
        int to = bounds.maxY;
        int fixedIndex = direction.x == 1 ? bounds.minX : bounds.maxX;
        if (direction.y != 0) {
            from = bounds.minX;
            to = bounds.maxX;
            fixedIndex = direction.y == 1 ? bounds.minY : bounds.maxY;
        }

        for (int i = from; i <= to; i++) {
            Vector2 line = direction.y == 0 ? new Vector2(fixedIndex, i) : new Vector2(i, fixedIndex);
            cb.accept(line);
        }
    }

    // Moves copied pieces one step at a time until leaving the bounds or hitting the stop point, then visits the last cell.
    public final void walk(Bounds bounds, Vector2 cur, Vector2 stop, Vector2 step, Piece[][] copy, Visitor v) {
        // Each step writes copy[cur] into cells[next], and the start cell itself is never written.
        // If the first step is blocked, the visitor receives the start cell.
        while (true) {
            Vector2 next = add(cur, step);
            if (!bounds.contains(next) || stop != null && next.equals(stop)) {
                break;
            }
            setCell(next, cur, copy);
            cur = next;
        }
        v.visit(cur);
    }

    /**
     * Turns v in place by dir degrees with the standard rotation formula, then rounds; (0,1)
     * becomes (1,0) at -90 and (-1,0) at 90.
     */
    public final void rotateVector(Vector2 v, float dir) {
        float ang = (float) Math.toRadians(dir);

        Vector2 org = new Vector2(v);
        v.x = (float) (org.x * Math.cos(ang) - org.y * Math.sin(ang));
        v.y = (float) (org.x * Math.sin(ang) + org.y * Math.cos(ang));
        roundVector(v);
    }

    /**
     * Shifts every cell of the region one step along a snake path starting at (minX, minY), with
     * dir chosen as in rotateArea; outer sets the first run's direction and is turned in place.
     */
    public void rotateRegion(Bounds bounds, Vector2 outer) {
        rotateRegionAt(bounds, outer, outer.y > 0 ? -90 : 90, copyGrid());
    }

    /**
     * Skips regions less than two cells in either direction. The corner is both where the snake
     * starts and the cell that receives the last piece.
     */
    public final void rotateRegionAt(Bounds bounds, Vector2 outer, float dir, Piece[][] copy) {
        if (!bounds.isNonEmpty()) {
            return;
        }

        int col = bounds.minX;
        int row = bounds.minY;
        Vector2 end = new Vector2(col, row);
        traceBlocked(bounds, new Vector2(end), end, outer, dir, copy);
    }
}
