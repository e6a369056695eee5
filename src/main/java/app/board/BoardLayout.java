package app.board;

import k.e.a.v.m_2;

public class BoardLayout {
    public float scale;
    public float cellWidth, cellHeight;
    public float baseWidth, baseHeight;
    public float originX, originY;

    public k.e.a.v.l_2 bounds;
    public float offsetX, offsetY;
    public float scaledOffsetX, scaledOffsetY;

    public BoardLayout(k.e.a.v.l_2 bounds, float cw, float ch, float offsetX, float offsetY) {
        this.bounds = bounds;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        cw -= offsetX;
        ch -= offsetY;
        this.baseWidth = cw;
        this.baseHeight = ch;
    }

    public k.e.a.v.m_2 cellCenter(int col, int row) {

        m_2 center = cellPosition(col, row);
        center.n(center.d + cellWidth / 2, center.e + cellHeight / 2);
        return center;
    }

    public m_2 cellPosition(int col, int row) {
        return new m_2(originX + col * cellWidth, originY + row * cellHeight);
    }

    public void fitToBounds(int w, int h) {
        float unitWidth = baseWidth * w;
        float unitHeight = baseHeight * h;
        // cells are never scaled above their base size
        scale = Math.min(bounds.e / unitWidth, bounds.f / unitHeight);
        if (scale > 1) {
            scale = 1;
        }

        scaledOffsetX = offsetX * scale;
        scaledOffsetY = offsetY * scale;

        cellWidth = baseWidth * scale;
        cellHeight = baseHeight * scale;
        float occupiedWidth = cellWidth * w;
        float occupiedHeight = cellHeight * h;
        originX = bounds.c + (bounds.e - occupiedWidth) / 2;
        originY = bounds.d + (bounds.f - occupiedHeight) / 2;
    }
}
