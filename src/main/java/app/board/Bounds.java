package app.board;

import k.e.a.v.m_2;

public class Bounds {
    public int minX, maxX, minY, maxY;

    public Bounds(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public boolean contains(m_2 p) {
        return p.d >= minX && p.d <= maxX && p.e >= minY && p.e <= maxY;
    }

    public Bounds halve(m_2 dir) {
        int midX = (int) (minX + ((maxX - minX) / 2));
        int midY = (int) (minY + ((maxY - minY) / 2));

        return new Bounds(minX, dir.d == 1 ? midX : maxX, minY, dir.e == 1 ? midY : maxY);
    }

    public boolean isNonEmpty() {
        return minX < maxX && minY < maxY;
    }
}
