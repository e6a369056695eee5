package app.puzzle;

import app.board.BoardLayout;

import app.ui.GameAssets;
import app.ui.UiFactory;

import k.e.a.u.s.m_2;
import k.e.a.v.f_2;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.k.d_2;
import k.e.a.y.a.l.i_2;

public class HandCursor extends e_2 {
	public m_2 handRegion, pressedRegion;
	public d_2 handImage;

	public HandCursor(BoardLayout level, float x, float y, int align, e_2 parent) {
		handRegion = GameAssets.getRegion("hand");
		pressedRegion = GameAssets.getRegion("pressedHand");
		m0(handRegion.c() * level.scale, handRegion.b() * level.scale);
		i0(x, y, align);
		parent.x0(this);
		handImage = UiFactory.newPlacedImage(handRegion, 0, -v() / 2, 12, F(), v(), this);
	}

	private void setHandDrawable(Runnable action) {
		handImage.z0(new i_2(handRegion));
		action.run();
	}

	public void moveHandTo(k.e.a.v.m_2 point, float duration, Runnable action) {
		i(a.v(
				a.o(point.d, point.e, 1, duration, f_2.e),
				a.s(action)
		));
	}

	public void pressHand(Runnable pressAction, Runnable releaseAction) {
		pressAction.run();
		handImage.z0(new i_2(pressedRegion));
		i(a.v(
				a.e(0.2f),
				a.s(() -> setHandDrawable(releaseAction))));
	}
}
