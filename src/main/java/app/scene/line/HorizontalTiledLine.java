/*
 * Draws a horizontal line from the actor position by repeating a texture region over maxLength,
 * with the pattern sliding right each frame. act advances scrollOffset. drawTiles splits the
 * length into a head piece scrollOffset pixels wide, whole tiles and a clipped tail. It uses three
 * separate copies of the region so each one can be cropped independently. The line is centred
 * vertically on the actor's y.
 */
package app.scene.line;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class HorizontalTiledLine extends Actor {

    public int scrollOffset;
    public int scrollSpeed;
    public TextureRegion[] segments;
    public float maxLength;

    public HorizontalTiledLine(TextureRegion texture){
        maxLength = 400;
        segments = new TextureRegion[3];
        scrollOffset = 0;
        scrollSpeed = 10;
        scrollSpeed = 14;
        initSegments(texture);
    }

    public void setMaxLength(float maxLength){
        this.maxLength = maxLength;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (segments[1] == null)
            return;
        // Advances 14 pixels per frame whatever delta is. The offset wraps at the texture width or
        // the length, whichever is smaller, so it stays below both.
        int textureSize = (int) Math.min(segments[1].getRegionWidth(), maxLength);
        scrollOffset = (scrollOffset + scrollSpeed) % textureSize;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawTiles(batch);
    }

    /**
     * Orders the points left to right and places the actor at the left one. vec2 is overwritten
     * with the difference, so callers pass copies. The length is the full distance between the
     * points.
     */
    public void setRange(Vector2 vec1, Vector2 vec2) {
        if (vec1.x > vec2.x){
            Vector2 temp = vec1;
            vec1 = vec2;
            vec2 = temp;
        }
        setPosition(vec1.x, vec1.y);
        vec2.sub(vec1);
        setMaxLength(vec2.len());
    }

    // Draws the scrolled head piece, the whole middle tiles and the clipped tail piece.
    public final void drawTiles(Batch batch) {
        if (segments[1] == null || segments[0] == null || segments[2] == null)
            return;

        int textureHeight = segments[1].getRegionHeight();
        int textureWidth = segments[1].getRegionWidth();

        // Example: width 32, maxLength 100 and scrollOffset 14 give 2 whole tiles (86 / 32) and a
        // 22 pixel tail (86 % 32). The head sits at x, the tiles at x+14 and x+46, and the tail at
        // x+78, ending at x+100.
        int drawY = (int) (getY() - textureHeight/2);
        int inbetweenTileCount= (int) ((maxLength - scrollOffset)/textureWidth);
        int lastTileWidth = (int) ((maxLength - scrollOffset)%textureWidth);
        scrollOffset = Math.min(scrollOffset, (int) maxLength);
        if (scrollOffset >= 1) {
            // The head shows the rightmost scrollOffset pixels of the texture, so it joins the
            // first whole tile without a seam.
            segments[0].setRegionX(segments[1].getRegionX() + textureWidth - scrollOffset);
            segments[0].setRegionWidth(scrollOffset);
            // The origin at half the height makes a scaleY animation grow the line out from its
            // centre.
            batch.draw(segments[0], getX(), drawY, textureWidth, textureHeight/2, scrollOffset, textureHeight, 1, getScaleY(), 0);
        }

        for (int i = 0; i < inbetweenTileCount; i++) {
            batch.draw(segments[1], getX() + scrollOffset + i*textureWidth, drawY, textureWidth, textureHeight/2, textureWidth, textureHeight, getScaleX(), getScaleY(), 0);
        }


        if (lastTileWidth >= 1) {
            // Narrowing the width while keeping regionX shows the texture's left part, which
            // continues the tile before it.
            segments[2].setRegionWidth(lastTileWidth);
            batch.draw(segments[2], getX() + scrollOffset + inbetweenTileCount*textureWidth, drawY, textureWidth, textureHeight/2, lastTileWidth, textureHeight,getScaleX(), getScaleY(), 0);
        }

    }

    /**
     * Independent copies, so cropping one piece leaves the others unchanged.
     */
    public final void initSegments(TextureRegion region) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new TextureRegion(region);
        }
    }
}
