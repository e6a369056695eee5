package ui.screens;

import k.e.a.y.a.j.a;

public class PopupScreen extends BaseScreen {
    public float scale = 1.0F;

    @Override
    public void buildHideAction() {
        this.currentAction = a.u(0.0F, 0.0F, 0.2F, k.e.a.v.f_2.e);
    }

    @Override
    public void buildShowAction() {
        this.root.k0(0.0F);
        float s = this.scale;
        this.currentAction = a.u(s, s, 0.4F, k.e.a.v.f_2.R);
    }
}
