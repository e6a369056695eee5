package app.scene.line;

import k.e.a.u.s.a;
import k.e.a.u.s.m_2;
import k.e.a.y.a.b;

public class VerticalTiledLine extends b {

    public int scrollOffset;
    public int scrollSpeed;
    public m_2[] segments;
    public float maxLength;

    public VerticalTiledLine(m_2 texture){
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
        int textureSize = (int) Math.min(segments[1].b(), maxLength);
        scrollOffset = (scrollOffset + scrollSpeed) % textureSize;
    }

    @Override
    public void p(a batch, float parentAlpha) {
        drawTiles(batch);
    }

    public void setRange(k.e.a.v.m_2 vec1, k.e.a.v.m_2 vec2) {
        if (vec1.e > vec2.e){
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

        int lastX = (int) (G() - textureWidth/2);
        int inbetweenTileCount= (int) ((maxLength - scrollOffset)/textureHeight);
        int lastTileWidth = (int) ((maxLength - scrollOffset)%textureHeight);
        scrollOffset = Math.min(scrollOffset, (int) maxLength);
        if (scrollOffset >= 1) {
            segments[0].q(scrollOffset);
            batch.v(segments[0], lastX, I(), textureWidth/2, textureHeight, textureWidth, scrollOffset, B(), 1, 0);
        }

        for (int i = 0; i < inbetweenTileCount; i++) {
            batch.v(segments[1], lastX, I() + scrollOffset + i*textureHeight, textureWidth/2, textureHeight, textureWidth, textureHeight, B(), 1, 0);
        }


        if (lastTileWidth >= 1) {
            segments[2].q(lastTileWidth);
            segments[2].t(segments[1].e() + textureHeight - lastTileWidth);
            batch.v(segments[2], lastX, I() + scrollOffset + inbetweenTileCount*textureHeight, textureWidth/2, textureHeight, textureWidth, lastTileWidth,B(), 1, 0);
        }

    }

    public final void initSegments(m_2 text) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new m_2(text);
        }
    }
}
