package app.ui;

import ui.config.UiConfig;

import k.e.a.u.b;
import k.e.a.u.k_2;
import k.e.a.u.s.m_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.f_2;
import k.e.a.y.a.i_2;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.k.g;
import k.e.a.y.a.k.o_2;

public class UiFactory {
    public static float scale = 1f;
    public static String fontName = "font";
    public static UiConfig registry = UiConfig.load();
    public static boolean shadowVisible = false;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int shadowX = 0;
    public static int shadowY = 0;


    public static g newCenteredFontLabel (String text, b color, float fontScale, float x, float y, int align, float w, float h, e_2 parent) {
        return newFontLabel(text, 1, color, fontScale, x, y, align, w, h, parent);
    }

    public static g newFontLabelAt (String text, b color, float fontScale, float x, float y, int align, e_2 parent) {
        return newSizedLabel(Assets.getBitmapFont(fontName), text, color, fontScale, x, y, align, parent);
    }

    public static o_2 newContainer (float x, float y, int align, float w, float h, e_2 parent) {
        o_2 container = new o_2();
        placeInto(container, x, y, align, w, h, parent);
        return container;
    }

    public static e_2 newLabelPanel (String text, b color, float fontScale, m_2 region, float x, float y, int align, float w, float h, e_2 parent) {
        e_2 panel = newActor(x, y, align, w, h, parent);
        addButtonListener(newImageAligned(region, w, h, panel));
        float xOff = w / 2f + offsetX;
        float yOff = h /2f +offsetY;
        if (shadowVisible){
            newCenteredFontLabel(text, b.e, fontScale, xOff + shadowX, yOff + shadowY, 1, w - 10, h - 10, panel);
        }
        newCenteredFontLabel(text, color, fontScale, xOff, yOff, 1, w - 10, h - 10, panel);
        return panel;
    }

    public static e_2 newLabelPanelSized (String text, b color, float fontScale, m_2 region, float x, float y, int align, e_2 parent) {
        return newLabelPanel(text, color, fontScale, region, x, y, align, region.c(), region.b(), parent);
    }

    public static k.e.a.u.m_2 newBlankTexture (float w, float h) {
        return newColoredTexture(b.a, w, h);
    }

    public static k.e.a.u.m_2 newColoredTexture (b color, float w, float h) {
        int width = (int)w;
        int height = (int)h;
        k_2 pixmap = new k_2(width, height, k_2.c.RGBA8888);
        pixmap.t(color);
        pixmap.w(0, 0, width, height);
        k.e.a.u.m_2 texture = new k.e.a.u.m_2(pixmap);
        pixmap.dispose();
        return texture;
    }

    public static void setBackground (d_2 image, m_2 region) {
        image.z0(new k.e.a.y.a.l.i_2(region));
        resizeKeepingAlignment(image, region.c(), region.b());
    }

    // Resizes the actor around its center.
    public static void resizeKeepingAlignment (k.e.a.y.a.b actor, float w, float h) {
        float x = actor.H(1);
        float y = actor.J(1);
        actor.m0(w, h);
        actor.i0(x, y, 1);
    }

    public static void setSizeAndPosition (k.e.a.y.a.b actor, float x, float y, int align, float w, float h) {
        actor.m0(w, h);
        actor.i0(x, y, align);
    }

    public static void placeInto (k.e.a.y.a.b actor, float x, float y, int align, float w, float h, e_2 parent) {
        setSizeAndPosition(actor, x, y, align, w, h);
        if (parent != null) {
            parent.x0(actor);
        }
    }

    public static void applyStyle (g label, k.e.a.u.s.b font) {
        label.G0(new g.a(font, b.a));
    }

    public static void addPopListener (k.e.a.y.a.b actor, Runnable action) {
        actor.j(new k.e.a.y.a.l.b() {
            @Override
            public void l (f_2 event, float x, float y) {
                AudioManager.playSound("pop");
                action.run();
            }
        });
    }

    public static void addClickListener (k.e.a.y.a.b actor, Runnable action) {
        actor.j(new k.e.a.y.a.l.b() {
            @Override
            public void l (f_2 event, float x, float y) {
                action.run();
            }
        });
    }

    // Scales the font down so the text fits the label's current size.
    public static void fitLabelText (g label, String text, float fontScale, boolean wrap) {
        label.E0(scale * fontScale);
        label.H0(text);
        label.I0(wrap);
        label.validate();
        if (label.F() == 0f) {
            Platform.logError("can't fix cause width=0");
            return;
        }
        float scaleToFitWidth = label.F() / label.c();
        if (wrap) {
            float boxTextArea = label.A0().e * label.A0().f;
            float labelTextArea = label.F() * label.v();
            scaleToFitWidth = (float)Math.sqrt(labelTextArea / boxTextArea);
        }
        if (scaleToFitWidth > 1f) {
            scaleToFitWidth = 1f;
        }
        label.E0(scale * scaleToFitWidth * fontScale);
    }

    public static d_2 newCenteredImage (m_2 texture, e_2 parent) {
        d_2 newImage =  newSizedImage(
            texture, GameConfig.worldWidth / 2, GameConfig.worldHeight / 2, 1, parent
        );
        newImage.f0(1);
        newImage.k0(GameConfig.scale);
        return newImage;
    }

    // Tints the actor while pointer 0 is over it.
    public static void addButtonListener (k.e.a.y.a.b button){
        button.j(new k.e.a.y.a.l.b() {
            @Override
            public void b(f_2 event, float x, float y, int pointer, k.e.a.y.a.b actor) {
                if (pointer != 0) {
                    return;
                }
                button.b0(b.b);
                super.b(event, x, y, pointer, actor);
            }

            @Override
            public void c(f_2 event, float x, float y, int pointer, k.e.a.y.a.b actor) {
                if (pointer != 0) {
                    return;
                }
                button.b0(b.a);
                super.c(event, x, y, pointer, actor);
            }

        });
    }

    public static d_2  newImageWithListener (
        m_2 region, float x, float y, int align, float w, float h, e_2 parent)
    {
        d_2 image = newSizedImage(region, x, y, align, w, h, parent);
        addButtonListener(image);
        return image;
    }

    public static d_2 newImageAtSize (m_2 region, float x, float y, int align, e_2 parent) {
        return newImageWithListener(region, x, y, align, region.c(), region.b(), parent);
    }


    public static d_2 newImageCenteredIn (m_2 region, e_2 actor) {
        return newImageWithListener(region, actor.F() / 2f, actor.v() / 2f, 1, region.c(), region.b(), actor);
    }

    public static e_2 newActor (float x, float y, int align, float w, float h, e_2 parent) {
        e_2 group = new e_2();
        placeInto(group, x, y, align, w, h, parent);
        return group;
    }

    public static e_2 newActorWithDisabledImage (
        m_2 enabled, m_2 disabled, float x, float y, int align, float w, float h, e_2 parent)
    {
        e_2 button = newActor(x, y, align, w, h, parent);
        addButtonListener(newImageAligned(enabled, w, h, button));
        newSizedImage(disabled, button.F() / 2f, button.v() / 2f, 1, button)
            .o0(i_2.disabled);
        return button;
    }

    public static e_2 newActorWithDisabledImageAuto (
        m_2 enabled, m_2 disabled, float x, float y, int align, e_2 parent)
    {
        return newActorWithDisabledImage(
            enabled, disabled, x, y, align, enabled.c(), enabled.b(), parent
        );
    }

    public static d_2 newColoredImage (b color, float x, float y, int align, float w, float h, e_2 parent) {
        d_2 image = new d_2(newBlankTexture(w, h));
        image.b0(color);
        placeInto(image, x, y, align, w, h, parent);
        return image;
    }

    public static d_2 newColoredImageFor (b color, e_2 actor) {
        return newColoredImage(color, 0f, 0f, 12, actor.F(), actor.v(), actor);
    }

    public static d_2 newImageFromRegion (k.e.a.u.s.e_2 source, float x, float y, int align, float w, float h, e_2 parent) {
        d_2 image = new d_2(source);
        placeInto(image, x, y, align, w, h, parent);
        return image;
    }

    public static d_2 newImageFromSize (m_2 region) {
        d_2 image = new d_2(region);
        image.m0(region.c(), region.b());
        return image;
    }

    public static d_2 newSizedImage (m_2 region, float x, float y, int align, e_2 parent) {
        return newSizedImage(region, x, y, align, region.c(), region.b(), parent);
    }

    public static d_2 newSizedImage (m_2 region, float x, float y, int align, float w, float h, e_2 parent) {
        d_2 image = new d_2(region);
        placeInto(image, x, y, align, w, h, parent);
        return image;
    }

    public static d_2 newImageAligned (m_2 region, float w, float h, e_2 parent) {
        return newSizedImage(region, parent.F() / 2f, parent.v() / 2f, 1, w, h, parent);
    }

    public static d_2 newImageCenter (m_2 region, e_2 parent) {
        return newSizedImage(region, parent.F() / 2f, parent.v() / 2f, 1, parent);
    }

    public static g newAlignedLabel (k.e.a.u.s.b font, String text, int labelAlign, b color, float fontScale, float x, float y, int align, float w, float h, e_2 parent) {
        g label = newStyledLabel(font, text, color, fontScale);
        placeInto(label, x, y, align, w, h, parent);
        label.C0(labelAlign);
        fitLabelText(label, text, fontScale, true);
        return label;
    }

    public static g newStyledLabel (k.e.a.u.s.b font, String text, b color, float fontScale) {
        g.a style = new g.a(font, b.a);
        g label = new g(text, style);
        label.b0(color);
        label.H0(text);
        label.E0(fontScale * scale);
        label.o0(i_2.disabled);
        return label;
    }

    public static g newSizedLabel (k.e.a.u.s.b font, String text, b color, float fontScale, float x, float y, int align, e_2 parent) {
        g label = newStyledLabel(font, text, color, fontScale);
        placeInto(label, x, y, align,label.c(), label.e(), parent);
        label.C0(align);
        return label;
    }

    public static g newLabelDefaultFont (String text, float fontScale, float x, float y, int align, float w, float h, e_2 parent) {
        return newFontLabel(text, 1, b.a, fontScale, x, y, align, w, h, parent);
    }

    public static g newLabelDefaultFontAt (String text, float fontScale, float x, float y, int align, e_2 parent) {
        return newFontLabelAt(text, b.a, fontScale, x, y, align, parent);
    }

    public static g newFontLabel (String text, int labelAlign, b color, float fontScale, float x, float y, int align, float w, float h, e_2 parent) {
        return newAlignedLabel(Assets.getBitmapFont(fontName), text, labelAlign, color, fontScale, x, y, align, w, h, parent);
    }

    public static g newFontStyledLabel (String text, b color, float fontScale) {
        return newStyledLabel(Assets.getBitmapFont(fontName), text, color, fontScale);
    }
}
