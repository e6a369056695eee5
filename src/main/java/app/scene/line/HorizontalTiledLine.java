package app.scene.line;

import k.e.a.u.s.a;
import k.e.a.u.s.m_2;
import k.e.a.y.a.b;

public class HorizontalTiledLine extends b {

    public int scrollOffset;
    public int scrollSpeed;
    public m_2[] segments;
    public float maxLength;

    public HorizontalTiledLine(m_2 texture){
        maxLength = 400;
        segments = new m_2[3];
        scrollOffset = 0;
        scrollSpeed = 10;
        scrollSpeed = 14;
        initSegments(texture);
    }

    public void setMaxLength(float maxLength){
        this.maxLength = maxLength;
    }

    @Override
    public void h(float delta) {
        super.h(delta);
        if (segments[1] == null)
            return;
        int textureSize = (int) Math.min(segments[1].c(), maxLength);
        scrollOffset = (scrollOffset + scrollSpeed) % textureSize;
    }

    @Override
    public void p(a batch, float parentAlpha) {
        drawTiles(batch);
    }

    public void setRange(k.e.a.v.m_2 vec1, k.e.a.v.m_2 vec2) {
        if (vec1.d > vec2.d){
            k.e.a.v.m_2 temp = vec1;
            vec1 = vec2;
            vec2 = temp;
        }
        h0(vec1.d, vec1.e);
        vec2.r(vec1);
        setMaxLength(vec2.j());
    }

    // Draws the scrolled head piece, the whole middle tiles and the clipped tail piece.
    public final void drawTiles(a batch) {
        if (segments[1] == null || segments[0] == null || segments[2] == null)
            return;

        int textureHeight = segments[1].b();
        int textureWidth = segments[1].c();

        int lastX = (int) (I() - textureHeight/2);
        int inbetweenTileCount= (int) ((maxLength - scrollOffset)/textureWidth);
        int lastTileWidth = (int) ((maxLength - scrollOffset)%textureWidth);
        scrollOffset = Math.min(scrollOffset, (int) maxLength);
        if (scrollOffset >= 1) {
            segments[0].s(segments[1].d() + textureWidth - scrollOffset);
            segments[0].r(scrollOffset);
            batch.v(segments[0], G(), lastX, textureWidth, textureHeight/2, scrollOffset, textureHeight, 1, C(), 0);
        }

        for (int i = 0; i < inbetweenTileCount; i++) {
            batch.v(segments[1], G() + scrollOffset + i*textureWidth, lastX, textureWidth, textureHeight/2, textureWidth, textureHeight, B(), C(), 0);
        }


        if (lastTileWidth >= 1) {
            segments[2].r(lastTileWidth);
            batch.v(segments[2], G() + scrollOffset + inbetweenTileCount*textureWidth, lastX, textureWidth, textureHeight/2, lastTileWidth, textureHeight,B(), C(), 0);
        }

    }

    public final void initSegments(m_2 text) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new m_2(text);
        }
    }
}
