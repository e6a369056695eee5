package app.board;

import app.ui.Platform;

import java.util.ArrayList;
import java.util.List;

import k.e.a.i_2;
import k.e.a.v.m_2;

/**
 * Grid of pieces with link path search and region moves.
 */
public class Board  {

    public int rows, cols;

    public Piece[][] cells;
    public int turn;
    public Board(int i, Piece[][] cells) {
        turn = i;
        this.cells = cells;
        rows = cells.length;
        cols = cells[0].length;
    }

    public final boolean isLineEmpty(int start, int end, int constant, boolean horizontal) {
        for (int i = start; i <= end; i++) {
            Piece p = horizontal ? cells[constant][i] : cells[i][constant];
            if (p != null) {
                return false;
            }
        }
        return true;
    }

    public final m_2[] findColumnPath(Piece first, Piece second) {
        Piece a = first, b = second;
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
        m_2[] bestPath = null;
        for (int row = rowFrom; row <= rowTo; row++) {
            boolean isSpace = (row == -1 || row == rows) ||
                    isLineEmpty(colFrom + 1, colTo - 1, row, true);
            if (isSpace) {
                if (bestPath == null ||
                        a.getPosition().e(new m_2(row, colFrom)) <
                                bestPath[0].e(bestPath[1])) {
                    bestPath = row == -1 ?
                            new m_2[]{a.getPosition(), new m_2(row, colFrom), new m_2(row, colTo), b.getPosition()} :
                            new m_2[]{a.getPosition(), new m_2(row, colFrom), new m_2(row, colTo), b.getPosition()};
                }
            }
        }
        return bestPath;
    }

    public final m_2[] findRowPath(Piece first, Piece second) {
        Piece a = first, b = second;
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

        m_2[] bestPath = null;
        for (int col = colFrom; col <= colTo; col++) {
            boolean isSpace = (col == -1 || col == cols) ||
                    isLineEmpty(rowFrom + 1, rowTo - 1, col, false);
            if (isSpace) {
                if (bestPath == null ||
                        a.getPosition().e(new m_2(rowFrom, col)) <
                                bestPath[0].e(bestPath[1])) {
                    bestPath = col == -1 ?
                            new m_2[]{a.getPosition(), new m_2(rowFrom, col), new m_2(rowTo, col), b.getPosition()} :
                            new m_2[]{a.getPosition(), new m_2(rowFrom, col), new m_2(rowTo, col), b.getPosition()};
                }
            }
        }
        return bestPath;
    }

    public m_2[] findPath(Piece first, Piece second) {
        if (first == null || second == null) {
            i_2.a.log("Algorithm-> CheckValid", "BoardModel first and second is null");
            return null;
        }

        if (first.player != second.player)
            return null;


        m_2[] columnPath = findColumnPath(first, second);
        m_2[] rowPath = findRowPath(first, second);

        m_2[] bestPath = (columnPath != null) ? new m_2[]{columnPath[0], columnPath[1], columnPath[2], columnPath[3]} :
                null;

        bestPath = (rowPath != null && columnPath == null) ?
                new m_2[]{rowPath[0], rowPath[1], rowPath[2], rowPath[3]} :
                bestPath;

        return bestPath;
    }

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

    public final Piece getPiece(m_2 p) {
        return cells[(int) p.d][(int) p.e];
    }

    public final void setPiece(m_2 p, Piece n) {
        cells[(int) p.d][(int) p.e] = n;
        if (n != null) {
            n.setPosition((int) p.d, (int) p.e);
        }
    }

    public void swapPieces(m_2 p1, m_2 p2) {
        Piece piece = getPiece(p1);
        setPiece(p1, getPiece(p2));
        setPiece(p2, piece);
    }

    public void slide(Bounds bounds, m_2 direction) {
        slideLine(bounds, new m_2(direction.d, 0));
        slideLine(bounds, new m_2(0, direction.e));

    }

    public void slideBack(Bounds bounds, m_2 direction) {
        slideLineBack(bounds, new m_2(direction.d, 0));
        slideLineBack(bounds, new m_2(0, direction.e));
    }

    public final void slideLine(Bounds bounds, m_2 direction) {
        if (direction.i())
            return;

        forEachLineCell(bounds, direction, (line) -> {
            Piece node = null;
            List<Piece> list = new ArrayList<>();
            List<m_2> positions = new ArrayList<>();
            while (bounds.contains(line)) {
                node = getPiece(line);
                if (node != null) {
                    list.add(0, node);
                }

                positions.add(0, line);
                setPiece(line, null);
                line = add(line, direction);
            }

            for (int i = 0; i < list.size(); i++) {
                setPiece(positions.get(i), list.get(i));
            }
        });
    }

    public final void slideLineBack(Bounds bounds, m_2 direction) {
        if (direction.i())
            return;

        Piece[][] copy = copyGrid();

        forEachLineCell(bounds, direction, (line) -> {
            placeLine(bounds, direction, copy, line);
        });
    }

    public interface Visitor {
        public void visit(m_2 inner);
    }

    public final void setCell(m_2 line, m_2 inner, Piece[][] copy) {
        Piece node;
        node = copy[(int) inner.d][(int) inner.e];
        cells[(int) line.d][(int) line.e] = node;
        if (node != null)
            node.setPosition((int) line.d, (int) line.e);
    }

    private void placeLine(Bounds bounds, m_2 direction, Piece[][] copy, m_2 inner) {
        walk(bounds, inner, null, direction, copy, (line) ->
        {
            placeStep(inner, copy, line);
        });
    }

    private void placeStep(m_2 inner, Piece[][] copy, m_2 line) {
        setCell(inner, line, copy);
    }

    public void rotateArea(Bounds bounds, m_2 outer) {
        float dir = outer.e > 0 ? -90 : 90;
        rotateAreaAt(bounds, outer, dir, copyGrid());
    }

    public final void rotateAreaAt(Bounds bounds, m_2 outer, float dir, Piece[][] copy) {
        if (!bounds.isNonEmpty()) {
            return;
        }

        traceFromEdge(bounds, outer, dir, copy, (line) ->
        {
            markStep(outer, copy, line);
        });
    }

    private void markStep(m_2 outer, Piece[][] copy, m_2 line) {
        setCell(line, subtract(line, outer), copy);
    }

    public static m_2 subtract(m_2 a, m_2 b) {
        m_2 result = new m_2(a).r(b);
        roundVector(result);
        return result;
    }

    public static m_2 add(m_2 a, m_2 b) {
        m_2 result = new m_2(a).b(b);
        roundVector(result);
        return result;
    }

    public static void roundVector(m_2 v) {
        v.d = Math.round(v.d);
        v.e = Math.round(v.e);
    }

    public void fillFrom(Bounds bounds, m_2 mark) {
        Bounds inner = bounds.halve(mark);
        forEachLineCell(bounds, mark, (line) ->
        {
            fillRange(mark, bounds, inner, line);
        });
    }

    private void fillRange(m_2 mark, Bounds bounds, Bounds inner, m_2 line) {
        m_2 start = new m_2(mark.d == 0 ? line.d : bounds.maxX, mark.e == 0 ? line.e : bounds.maxY);
        m_2 end = new m_2(mark.d == 0 ? line.d : bounds.minX, mark.e == 0 ? line.e : bounds.minY);
        m_2 point = line;
        while (inner.contains(point)) {
            m_2 other = add(end, subtract(start, point));
            swapPieces(point, other);
            point = add(point, mark);
        }
    }

    public final void traceUntilBlocked(
            m_2 end,
            m_2 start,
            Bounds bounds,
            m_2 outer,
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

    private void traceTo(m_2 outer, m_2 end, Visitor v, Bounds bounds, float dir, Piece[][] copy, m_2 line) {
        m_2 newEnd = add(line, outer);
// If we reached the end, hand it to the visitor.
        if (newEnd.equals(end)) {
            v.visit(newEnd);
        } else {
            traceUntilBlocked(end, line, bounds, outer, dir, copy, v);
        }
    }

    public final void traceBlocked(
            Bounds bounds,
            m_2 previousOuter,
            m_2 cur,
            m_2 outer,
            float dir,
            Piece[][] copy
    ) {
        walk(bounds, cur, null, outer, copy, (line) ->
        {
            traceBack(outer, dir, bounds, previousOuter, copy, line);
        });
    }

    private void traceBack(m_2 outer, float dir, Bounds bounds, m_2 previousOuter, Piece[][] copy, m_2 line) {
        rotateVector(outer, dir);
        m_2 newEnd = add(line, outer);
        if (!bounds.contains(newEnd)) {
            setCell(previousOuter, line, copy);
            return;
        }

        setCell(newEnd, line, copy);
        rotateVector(outer, dir);
        traceBlocked(bounds, previousOuter, newEnd, outer, -dir, copy);
    }

    public void spin(Bounds bounds, m_2 outer) {
        float dir = outer.e > 0 ? -90 : 90;
        spinRegion(new m_2(0, 0), bounds, outer, dir, copyGrid());
    }

    public final void spinRegion(m_2 center, Bounds bounds, m_2 outer, float dir, Piece[][] copy) {
        traceFromEdge(bounds, outer, dir, copy, (line) ->
        {
            traceStep(bounds, outer, dir, copy, center, line);
        });
    }

    private void traceStep(Bounds bounds, m_2 outer, float dir, Piece[][] copy, m_2 center, m_2 line) {
        Bounds inner = new Bounds(bounds.minX + 1, bounds.maxX - 1, bounds.minY + 1, bounds.maxY - 1);
        m_2 t = subtract(line, outer);
        if (inner.isNonEmpty()) {
            rotateVector(outer, dir);
            m_2 newEnd = add(t, outer);
            setCell(newEnd, t, copy);
            spinRegion(center, inner, outer, dir, copy);
        } else { setCell(center, t, copy); }
    }

    public final void traceFromEdge(Bounds bounds, m_2 outer, float dir, Piece[][] copy, Visitor v) {
        int col = (int) bounds.minX;
        int row = (int) bounds.minY;
        m_2 end = new m_2(col, row);
        traceUntilBlocked(end, new m_2(end), bounds, outer, dir, copy, v);
    }

    public final Piece[][] copyGrid() {
        Piece[][] copy = new Piece[rows][cols];
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < cols; col++) {
                copy[row][col] = cells[row][col];
            }
        return copy;
    }

    public final void forEachLineCell(Bounds bounds, m_2 direction, Platform.Callback<m_2> cb) {
        int a = (int) bounds.minY;
        int b = (int) bounds.maxY;
        int celly = direction.d == 1 ? (int) bounds.minX : (int) bounds.maxX;
        if (direction.e != 0) {
            a = (int) bounds.minX;
            b = (int) bounds.maxX;
            celly = direction.e == 1 ? (int) bounds.minY : (int) bounds.maxY;
        }

        for (int i = a; i <= b; i++) {
            m_2 line = direction.e == 0 ? new m_2(celly, i) : new m_2(i, celly);
            cb.accept(line);
        }
    }

    // Moves copied pieces one step at a time until leaving the bounds or hitting the stop point, then visits the last cell.
    public final void walk(Bounds bounds, m_2 cur, m_2 stop, m_2 step, Piece[][] copy, Visitor v) {
        while (true) {
            m_2 next = add(cur, step);
            if (!bounds.contains(next) || stop != null && next.equals(stop)) {
                break;
            }
            setCell(next, cur, copy);
            cur = next;
        }
        v.visit(cur);
    }

    public final void rotateVector(m_2 v, float dir) {
        float ang = (float) Math.toRadians(dir);

        m_2 org = new m_2(v);
        v.d = (float) (org.d * Math.cos(ang) - org.e * Math.sin(ang));
        v.e = (float) (org.d * Math.sin(ang) + org.e * Math.cos(ang));
        roundVector(v);
    }

    public void rotateRegion(Bounds bounds, m_2 outer) {
        rotateRegionAt(bounds, outer, outer.e > 0 ? -90 : 90, copyGrid());
    }

    public final void rotateRegionAt(Bounds bounds, m_2 outer, float dir, Piece[][] copy) {
        if (!bounds.isNonEmpty()) {
            return;
        }

        int col = (int) bounds.minX;
        int row = (int) bounds.minY;
        m_2 end = new m_2(col, row);
        traceBlocked(bounds, new m_2(end), end, outer, dir, copy);
    }
}
