/*
 * Builds scene2d actors (labels, images, groups, tables and solid-color textures), sizes them,
 * anchors them at a point by an alignment, and adds them to an optional parent. Most builders end
 * in placeInto, which sets size, then position, then parent. Label builders go through
 * newStyledLabel, and boxed labels then go through fitLabelText. The public static fields are
 * shared settings read when each method runs: scale multiplies every font scale, fontName picks
 * the font from GameAssets, and the shadow and offset fields shape the text of newLabelPanel.
 */
package app.ui;

import ui.config.UiConfig;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class UiFactory {
    /**
     * Global multiplier for every font scale; with scale 2 and fontScale 0.5 a label draws at 1.
     */
    public static float scale = 1f;
    public static String fontName = "font";
    /**
     * Loaded during class initialization, so any exception from UiConfig.load surfaces the first
     * time this class is used.
     */
    public static UiConfig registry = UiConfig.load();
    /**
     * When true, newLabelPanel adds a black copy of its text, shifted by shadowX and shadowY,
     * before the main label so the main label draws on top.
     */
    public static boolean shadowVisible = false;
    /**
     * offsetX and offsetY shift panel text away from the panel's center.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int shadowX = 0;
    public static int shadowY = 0;


    public static Label newCenteredFontLabel (String text, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        return newFontLabel(text, Align.center, color, fontScale, x, y, align, w, h, parent);
    }

    /**
     * The label takes its preferred size instead of a fixed box and is not fitted; align serves
     * both as the anchor and as the text alignment.
     */
    public static Label newFontLabelAt (String text, Color color, float fontScale, float x, float y, int align, Group parent) {
        return newSizedLabel(GameAssets.getBitmapFont(fontName), text, color, fontScale, x, y, align, parent);
    }

    public static Table newContainer (float x, float y, int align, float w, float h, Group parent) {
        Table container = new Table();
        placeInto(container, x, y, align, w, h, parent);
        return container;
    }

    /**
     * The background image is added first so the labels draw above it, and only it gets the hover
     * tint. For a 200x80 panel, each label gets a 190x70 box centered at (100 + offsetX, 40 +
     * offsetY).
     */
    public static Group newLabelPanel (String text, Color color, float fontScale, TextureRegion region, float x, float y, int align, float w, float h, Group parent) {
        Group panel = newActor(x, y, align, w, h, parent);
        addButtonListener(newImageAligned(region, w, h, panel));
        float xOff = w / 2f + offsetX;
        float yOff = h /2f +offsetY;
        if (shadowVisible){
            newCenteredFontLabel(text, Color.BLACK, fontScale, xOff + shadowX, yOff + shadowY, Align.center, w - 10, h - 10, panel);
        }
        newCenteredFontLabel(text, color, fontScale, xOff, yOff, Align.center, w - 10, h - 10, panel);
        return panel;
    }

    public static Group newLabelPanelSized (String text, Color color, float fontScale, TextureRegion region, float x, float y, int align, Group parent) {
        // Panel size comes from the region's pixel size.
        return newLabelPanel(text, color, fontScale, region, x, y, align, region.getRegionWidth(), region.getRegionHeight(), parent);
    }

    public static Texture newBlankTexture (float w, float h) {
        return newColoredTexture(Color.WHITE, w, h);
    }

    /**
     * Sizes are truncated by the int casts, so 10.9 becomes 10. The pixmap is disposed once the
     * texture has been built from it; the returned texture is not disposed here.
     */
    public static Texture newColoredTexture (Color color, float w, float h) {
        int width = (int)w;
        int height = (int)h;
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, width, height);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    public static void setBackground (Image image, TextureRegion region) {
        image.setDrawable(new TextureRegionDrawable(region));
        // The image takes the region's pixel size but keeps its current center.
        resizeKeepingAlignment(image, region.getRegionWidth(), region.getRegionHeight());
    }

    // Resizes the actor around its center.
    public static void resizeKeepingAlignment (Actor actor, float w, float h) {
        // The center is read before setSize because setSize keeps the bottom-left corner fixed; a
        // 100x100 actor at (0,0) resized to 40x40 ends at (30,30), still centered on (50,50).
        float x = actor.getX(Align.center);
        float y = actor.getY(Align.center);
        actor.setSize(w, h);
        actor.setPosition(x, y, Align.center);
    }

    public static void setSizeAndPosition (Actor actor, float x, float y, int align, float w, float h) {
        // Size must be set before position, because setPosition with a non-bottom-left alignment
        // uses the current size: centering a 40-wide actor at x=100 puts its left edge at 80.
        actor.setSize(w, h);
        actor.setPosition(x, y, align);
    }

    public static void placeInto (Actor actor, float x, float y, int align, float w, float h, Group parent) {
        setSizeAndPosition(actor, x, y, align, w, h);
        // A null parent is allowed; the actor is then only sized and placed.
        if (parent != null) {
            parent.addActor(actor);
        }
    }

    public static void applyStyle (Label label, BitmapFont font) {
        // The style color is white so the label's own actor color acts as the visible tint.
        label.setStyle(new Label.LabelStyle(font, Color.WHITE));
    }

    public static void addPopListener (Actor actor, Runnable action) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // The sound plays before the action runs.
                AudioManager.playSound("pop");
                action.run();
            }
        });
    }

    public static void addClickListener (Actor actor, Runnable action) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                action.run();
            }
        });
    }

    // Scales the font down so the text fits the label's current size.
    public static void fitLabelText (Label label, String text, float fontScale, boolean wrap) {
        // Starts from the full requested scale so validate measures the unscaled text.
        label.setFontScale(scale * fontScale);
        label.setText(text);
        label.setWrap(wrap);
        label.validate();
        // A zero width would give a fit factor of zero and make the text vanish, so the label
        // keeps the requested scale instead.
        if (label.getWidth() == 0f) {
            Platform.logError("can't fix cause width=0");
            return;
        }
        // Without wrap, the ratio of box width to text width is the factor: 100 wide over 250
        // preferred gives 0.4.
        float scaleToFitWidth = label.getWidth() / label.getPrefWidth();
        if (wrap) {
            // With wrap, areas are compared, because scaling the font by s scales the text area by
            // s squared; a 200x100 box holding 400x100 of text gives sqrt(20000/40000), about
            // 0.71.
            float boxTextArea = label.getGlyphLayout().width * label.getGlyphLayout().height;
            float labelTextArea = label.getWidth() * label.getHeight();
            scaleToFitWidth = (float)Math.sqrt(labelTextArea / boxTextArea);
        }
        // Clamped so text is only ever shrunk, never enlarged past the requested scale.
        if (scaleToFitWidth > 1f) {
            scaleToFitWidth = 1f;
        }
        // With scale 1, fontScale 1.5 and factor 0.5, the final font scale is 0.75.
        label.setFontScale(scale * scaleToFitWidth * fontScale);
    }

    public static Image newCenteredImage (TextureRegion texture, Group parent) {
        // Centered in the world by GameContext's size; the center origin makes the following
        // setScale grow the image around that center.
        Image newImage =  newImageFromSize(
            texture, GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, parent
        );
        newImage.setOrigin(Align.center);
        newImage.setScale(GameContext.scale);
        return newImage;
    }

    // Tints the actor while pointer 0 is over it.
    public static void addButtonListener (Actor button){
        button.addListener(new ClickListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor actor) {
                // Only the first pointer tints, so extra touches neither tint nor untint the
                // actor.
                if (pointer != 0) {
                    return;
                }
                button.setColor(Color.LIGHT_GRAY);
                // super is still called so ClickListener keeps its own over state up to date.
                super.enter(event, x, y, pointer, actor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
                if (pointer != 0) {
                    return;
                }
                // Resetting to white clears any other tint set on the actor.
                button.setColor(Color.WHITE);
                super.exit(event, x, y, pointer, actor);
            }

        });
    }

    /**
     * Same as newPlacedImage, plus the hover tint.
     */
    public static Image  newImageWithListener (
        TextureRegion region, float x, float y, int align, float w, float h, Group parent)
    {
        Image image = newPlacedImage(region, x, y, align, w, h, parent);
        addButtonListener(image);
        return image;
    }

    public static Image newImageAtSize (TextureRegion region, float x, float y, int align, Group parent) {
        return newImageWithListener(region, x, y, align, region.getRegionWidth(), region.getRegionHeight(), parent);
    }


    /**
     * Centers the image, at its region size, in the given group.
     */
    public static Image newImageCenteredIn (TextureRegion region, Group actor) {
        return newImageWithListener(region, actor.getWidth() / 2f, actor.getHeight() / 2f, Align.center, region.getRegionWidth(), region.getRegionHeight(), actor);
    }

    public static Group newActor (float x, float y, int align, float w, float h, Group parent) {
        Group group = new Group();
        placeInto(group, x, y, align, w, h, parent);
        return group;
    }

    /**
     * The enabled image fills w x h and gets the hover tint. The disabled image is added after it,
     * at its own region size, so it draws on top, and it is untouchable so pointer events reach
     * the enabled image beneath.
     */
    public static Group newActorWithDisabledImage (
        TextureRegion enabled, TextureRegion disabled, float x, float y, int align, float w, float h, Group parent)
    {
        Group button = newActor(x, y, align, w, h, parent);
        addButtonListener(newImageAligned(enabled, w, h, button));
        newImageFromSize(disabled, button.getWidth() / 2f, button.getHeight() / 2f, Align.center, button)
            .setTouchable(Touchable.disabled);
        return button;
    }

    public static Group newActorWithDisabledImageAuto (
        TextureRegion enabled, TextureRegion disabled, float x, float y, int align, Group parent)
    {
        return newActorWithDisabledImage(
            enabled, disabled, x, y, align, enabled.getRegionWidth(), enabled.getRegionHeight(), parent
        );
    }

    /**
     * A new white texture of w x h is made on each call, and the image color tints it.
     */
    public static Image newColoredImage (Color color, float x, float y, int align, float w, float h, Group parent) {
        Image image = new Image(newBlankTexture(w, h));
        image.setColor(color);
        placeInto(image, x, y, align, w, h, parent);
        return image;
    }

    public static Image newColoredImageFor (Color color, Group actor) {
        // Covers the whole group from its local origin.
        return newColoredImage(color, 0f, 0f, Align.bottomLeft, actor.getWidth(), actor.getHeight(), actor);
    }

    public static Image newImageFromNinePatch (NinePatch source, float x, float y, int align, float w, float h, Group parent) {
        Image image = new Image(source);
        placeInto(image, x, y, align, w, h, parent);
        return image;
    }

    public static Image newSizedImage (TextureRegion region) {
        // The image is neither positioned nor added to any parent.
        Image image = new Image(region);
        image.setSize(region.getRegionWidth(), region.getRegionHeight());
        return image;
    }

    public static Image newImageFromSize (TextureRegion region, float x, float y, int align, Group parent) {
        return newPlacedImage(region, x, y, align, region.getRegionWidth(), region.getRegionHeight(), parent);
    }

    public static Image newPlacedImage (TextureRegion region, float x, float y, int align, float w, float h, Group parent) {
        Image image = new Image(region);
        placeInto(image, x, y, align, w, h, parent);
        return image;
    }

    public static Image newImageAligned (TextureRegion region, float w, float h, Group parent) {
        // The parent's size must already be set, since the center is taken from it.
        return newPlacedImage(region, parent.getWidth() / 2f, parent.getHeight() / 2f, Align.center, w, h, parent);
    }

    public static Image newImageCenter (TextureRegion region, Group parent) {
        return newImageFromSize(region, parent.getWidth() / 2f, parent.getHeight() / 2f, Align.center, parent);
    }

    /**
     * Places the label in a fixed box, then fits the text to it with wrapping on; fitLabelText
     * overwrites the font scale set by newStyledLabel.
     */
    public static Label newAlignedLabel (BitmapFont font, String text, int labelAlign, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        Label label = newStyledLabel(font, text, color, fontScale);
        placeInto(label, x, y, align, w, h, parent);
        label.setAlignment(labelAlign);
        fitLabelText(label, text, fontScale, true);
        return label;
    }

    public static Label newStyledLabel (BitmapFont font, String text, Color color, float fontScale) {
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        Label label = new Label(text, style);
        label.setColor(color);
        label.setText(text);
        label.setFontScale(fontScale * scale);
        // Labels ignore input so that clicks and hover pass through to the buttons and images
        // beneath them.
        label.setTouchable(Touchable.disabled);
        return label;
    }

    public static Label newSizedLabel (BitmapFont font, String text, Color color, float fontScale, float x, float y, int align, Group parent) {
        Label label = newStyledLabel(font, text, color, fontScale);
        // The preferred size is measured with the font scale already applied, so the label wraps
        // its text exactly.
        placeInto(label, x, y, align,label.getPrefWidth(), label.getPrefHeight(), parent);
        label.setAlignment(align);
        return label;
    }

    /**
     * Same as newFontLabel, with white text centered in the box.
     */
    public static Label newLabelDefaultFont (String text, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        return newFontLabel(text, Align.center, Color.WHITE, fontScale, x, y, align, w, h, parent);
    }

    public static Label newLabelDefaultFontAt (String text, float fontScale, float x, float y, int align, Group parent) {
        return newFontLabelAt(text, Color.WHITE, fontScale, x, y, align, parent);
    }

    /**
     * Uses the shared fontName font, with the text wrapped and fitted to the w x h box.
     */
    public static Label newFontLabel (String text, int labelAlign, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        return newAlignedLabel(GameAssets.getBitmapFont(fontName), text, labelAlign, color, fontScale, x, y, align, w, h, parent);
    }

    /**
     * Only builds and styles the label; the caller must size, place and add it.
     */
    public static Label newFontStyledLabel (String text, Color color, float fontScale) {
        return newStyledLabel(GameAssets.getBitmapFont(fontName), text, color, fontScale);
    }
}
