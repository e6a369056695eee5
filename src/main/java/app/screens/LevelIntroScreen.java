package app.screens;

import app.scene.TranslationManager;
import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;
import ui.screens.BaseScreen;

import k.e.a.u.b;
import k.e.a.v.f_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.j.m_2;
import k.e.a.y.a.j.n_2;
import k.e.a.y.a.k.d_2;

public class LevelIntroScreen extends BaseScreen {
    public d_2 headerImage;

    public LevelIntroScreen(int level) {
         headerImage = UiFactory.newImageFromSize(GameAssets.getRegion("bigPopper"), GameContext.worldWidth/2, 0, 2, root);
         headerImage.f0(4);

         EffectActor popper = new EffectActor(GameAssets.getParticleEffect("popper"), GameContext.worldWidth/2, headerImage.v() + 100, this);
         popper.k0(4);
         k.e.a.y.a.j.g moveIn = a.o(GameContext.worldWidth/2, 0, 4, 0.2f, f_2.e);
         k.e.a.y.a.j.d_2 delay = a.e(0.2f);
         m_2 pop = a.s(() -> {
             onPopperFinished(popper, level);
         });
         n_2 scale = a.u(1, 1, 0.4f, f_2.R);
         k.e.a.y.a.j.d_2 pause = a.e(0.2f);
         k.e.a.y.a.j.g moveOut = a.o(GameContext.worldWidth/2, 0, 2, 0.4f, f_2.e);
         k.e.a.y.a.a sequence = a.z(
                 moveIn, delay, pop, scale, pause,
                 a.s(this::hideScreen),
                 moveOut
         );

         noop = () -> playSequence(sequence);
    }

    private void onPopperFinished(EffectActor popper, int level) {
        headerImage.k0(0.4f);
        popper.start();

        AudioManager.playSound("sPopper");
        addLevelLabel(level, popper.G(), popper.I(), 1, root);
    }

    private void playSequence(k.e.a.y.a.a sequence) {
        headerImage.i(sequence);
    }

    public final e_2 addLevelLabel(int level, float x, float y, int align, e_2 p) {
        String s = TranslationManager.translate("LEVEL") + " " + level;
        k.e.a.y.a.k.g levelLabel = UiFactory.newFontStyledLabel(s, b.a, 1.4f);
        e_2 l = UiFactory.newActor(x, y, align, levelLabel.c(), levelLabel.e(), root);
        l.f0(1);
        l.x0(levelLabel);
        l.i(a.p(
                a.l(0, 100, 1, f_2.H),
                a.v(
                        a.e(0.6f),
                        a.i(0.4f)
                )
        ));

        p.x0(l);

        return l;
    }
}
