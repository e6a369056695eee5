package game.core;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import scene.RandomUtil;
import app.scene.TranslationManager;
import app.scene.ValueInterpolationAction;

import app.ui.AudioManager;
import app.ui.EffectActor;
import app.ui.GameAssets;
import app.ui.GameContext;
import app.ui.UiFactory;

import ui.screens.OverlayScreen;

import app.screens.GameScreen;
import app.screens.LevelIntroScreen;
import app.screens.MainMenuScreen;
import app.puzzle.ProgressBar2;
import app.puzzle.Rocket;
import app.puzzle.RocketTrail;
import app.puzzle.StarTrailRocket;
import app.puzzle.TileActor;

import k.e.a.u.s.m_2;
import k.e.a.v.f_2;
import k.e.a.y.a.b;
import k.e.a.y.a.e_2;
import k.e.a.y.a.j.a;
import k.e.a.y.a.k.d_2;

public class HolidayEffects {
	public e_2 stage;

	public HolidayEffects(e_2 stage) {
		this.stage = stage;
	}

	public static e_2 createSpiderSilk(float x, float y, int align, e_2 parent) {
		m_2 silkRegion = GameAssets.getRegion("silk");
		e_2 silkGroup = UiFactory.newActor(x, y, align, silkRegion.c(), silkRegion.b(), parent);
		ProgressBar2 silkBar = new ProgressBar2(silkRegion, 0, 0, 12, silkGroup);
		d_2 spiderImage = UiFactory.newImageFromSize(GameAssets.getRegion("spider"), silkBar.H(16) - 20, silkBar.J(16),
				8, silkGroup);
		silkBar.onProgress = (progress) -> {
			spiderImage.i0(progress.d - 20, progress.e, 8);
		};
		silkBar.setProgress(0.2f);
		silkGroup.f0(8);
		silkGroup.j0(-90f);
		int duration = RandomUtil.randomInt(60, 100);
		animateSpider(silkBar, 20, duration, silkGroup);

		return silkGroup;
	}

	public static void addHolidayScene(GameScreen screen) {
		e_2 parent = screen.board;
		if (GameState.isTheme("TrungThu")) {
			EffectActor autumnEffect = new EffectActor(GameAssets.getParticleEffect("autumn"), GameContext.worldWidth / 2,
					GameContext.worldHeight / 2, OverlayScreen.layerFront);
			autumnEffect.startEffect(false);
			parent.V();
			e_2 lantern = UiFactory.newActor(screen.board.H(1), screen.board.J(1), 1, 41, 43, OverlayScreen.layerFront);
			b lanternImage = UiFactory.newImageFromSize(GameAssets.getRegion("longden"), 0, 0, 12, lantern);
			EffectActor lightEffect = new EffectActor(GameAssets.getParticleEffect("light"), lanternImage.H(1),
					lanternImage.J(1), lantern);
			lantern.i(a.k(a.v(a.r(20, 2, f_2.e), a.r(0, 2, f_2.e))));
			lightEffect.startEffect(false);
			lantern.f0(2);
			screen.board = lantern;
		} else if (GameState.isTheme("Halloween")) {
			parent.V();
			m_2 witchRegion = GameAssets.getRegion("witch_progress");
			e_2 witchGroup = UiFactory.newActor(screen.board.H(1), screen.board.J(1), 1, witchRegion.c(),
					witchRegion.b(), OverlayScreen.layerFront);
			e_2 witchContent = UiFactory.newActor(0, 0, 12, witchGroup.F(), witchGroup.v(), witchGroup);
			witchContent.f0(1);
			b witchImage = UiFactory.newImageFromSize(witchRegion, 0, 0, 12, witchContent);
			e_2 witchFlyGroup = UiFactory.newActor(witchImage.H(1), witchImage.J(1), 1, 50, 50, witchContent);
			witchFlyGroup.f0(1);
			EffectActor flyEffect = new EffectActor(GameAssets.getParticleEffect("flyx15"), 25, 25, witchFlyGroup);
			witchFlyGroup.l0(-0.3f, 0.3f);
			flyEffect.startEffect(false);
			witchContent.i(a.k(a.v(a.m(0, 6, 8, f_2.e), a.m(0, -6, 8, f_2.e))));
			screen.board = witchGroup;
		} else if (GameState.isTheme("Noel")) {
			parent.x0(new Rocket(parent.F() / 2f, parent.v() / 2f, 1, OverlayScreen.layerFront));
		} else {
			parent.x0(new Rocket(parent.F() / 2f, parent.v() / 2f, 1, OverlayScreen.layerFront));
			EffectActor wildEffect = new EffectActor(GameAssets.getParticleEffect("wild"),
					GameContext.worldWidth / 2, 0, OverlayScreen.layerFront);

			screen.runAfterDelay(() -> wildEffect.startEffect(false), RandomUtil.randomFloat(20, 30));
		}
	}

	public static void addHolidayDecor(MainMenuScreen screen) {
		e_2 parent = screen.root;
		d_2 title = screen.title;
		if (GameState.isTheme("TrungThu")) {
			EffectActor festivalEffect = new EffectActor(GameAssets.getParticleEffect("trungthu"),
					GameContext.worldWidth / 2, GameContext.worldHeight / 2, null);
			festivalEffect.startEffect(false);
			parent.z0(1, festivalEffect);
		} else if (GameState.isTheme("Halloween")) {
			k.e.a.v.m_2 batPos = new k.e.a.v.m_2(title.H(2) - 260, title.J(2) - 140);
			e_2 batActor = createBat(batPos.d, batPos.e, 1);
			parent.A0(title, batActor);
			batActor.j0(30);
			e_2 ghostGroup = createGhost(title.H(2) + 280, title.J(2) - 140, 1, parent);
			batActor.p0(false);
			d_2 costumeImage = UiFactory.newImageFromSize(GameAssets.getRegion("non2"), batPos.d + 20, batPos.e, 1,
					null);
			parent.A0(title, costumeImage);
			ghostGroup.V();
			parent.A0(title, ghostGroup);
			d_2 ropeImage = costumeImage;
			e_2 ghostActor = ghostGroup;
			e_2 batRopeActor = batActor;
			float x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 100;
			float y = GameContext.worldHeight / 2 + 90;
			addLantern(0, "light_orange", x, y, 1, parent, 0);
			x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 200;
			y = GameContext.worldHeight / 2 + 22;
			addLantern(1, "light_green", x, y, 1, parent, 0);
			x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 300;
			y = GameContext.worldHeight / 2 + 70;
			addLantern(2, "light_yellow", x, y, 1, parent, 0);
			x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 400;
			y = GameContext.worldHeight / 2 + 60;
			addLantern(3, "light_orange", x, y, 1, parent, 120);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 100;
			y = GameContext.worldHeight / 2 + 76;
			addLantern(4, "light_orange", x, y, 1, parent, -30);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 200;
			y = GameContext.worldHeight / 2 + 20;
			addLantern(5, "light_green", x, y, 1, parent, 0);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 300;
			y = GameContext.worldHeight / 2 + 80;
			addLantern(6, "light_yellow", x, y, 1, parent, 20);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 400;
			y = GameContext.worldHeight / 2 + 100;
			addLantern(7, "light_orange", x, y, 1, parent, -150);
			addPumpkin("pumpkin1", title.H(1) - 190, title.J(1) + 30, 1, parent, () -> {

			});
			addPumpkin("pumpkin2", title.H(1) + 70, title.J(1), 1, parent,
					() -> AudioManager.playSound("laugh" + RandomUtil.randomInt(1, 2)));
			createSpiderSilk(GameContext.worldWidth / 2 - 510, GameContext.worldHeight / 2 + 40, 8, parent);
			createSpiderSilk(GameContext.worldWidth / 2 + 490, GameContext.worldHeight / 2 + 40, 8, parent);
			// Reposition the decorations whenever the language changes
			TranslationManager.addListener("theme_" + GameState.theme, () -> {
				k.e.a.v.m_2 batRopePos = new k.e.a.v.m_2(title.H(2) + 330, title.J(2) - 140);
				k.e.a.v.m_2 ropePos = new k.e.a.v.m_2(title.H(2) - 340, title.J(2) - 140);

				if (TranslationManager.getCurrentLanguage().equals("vi")) {
					batRopePos.d -= 50;
					ropePos.d += 80;
				}

				ghostActor.i0(batRopePos.d, batRopePos.e, 1);
				drawRope(ghostActor, batRopePos.d, batRopePos.e, 20);
				batRopeActor.i0(ropePos.d, ropePos.e, 1);
				drawRope(batRopeActor, ropePos.d, ropePos.e, 20);
				ropeImage.i0(ropePos.d + 20, ropePos.e, 1);
				drawRope(ropeImage, ropePos.d + 20, ropePos.e + 10, -10);
			});
		} else if (GameState.isTheme("Noel")) {
			float x = GameContext.worldWidth / 2 - 134;
			float y = GameContext.worldHeight / 2 + 260;
			addLight(0, x, y, parent);
			x = GameContext.worldWidth / 2 - 280;
			y = GameContext.worldHeight / 2 + 60;
			addLight(100, x, y, parent);
			x = GameContext.worldWidth / 2 - 374;
			y = GameContext.worldHeight / 2 + 66;
			addLight(200, x, y, parent);
			x = GameContext.worldWidth / 2 - 470;
			y = GameContext.worldHeight / 2 + 12;
			addLight(300, x, y, parent);
			x = GameContext.worldWidth / 2 - 578;
			y = GameContext.worldHeight / 2 + 80;
			addLight(400, x, y, parent);
			x = GameContext.worldWidth / 2 - 320;
			y = GameContext.worldHeight / 2 + 60;
			addBallLights(100, "balllight1", x, y, 2, parent, 30, 120);
			x = GameContext.worldWidth / 2 - 540;
			y = GameContext.worldHeight / 2 + 50;
			addBallLights(300, "balllight2", x, y, 2, parent, 40, 160);
			x = GameContext.worldWidth / 2 + 90;
			y = GameContext.worldHeight / 2 + 260;
			addLight(0, x, y, parent);
			x = GameContext.worldWidth / 2 + 236;
			y = GameContext.worldHeight / 2 + 60;
			addLight(100, x, y, parent);
			x = GameContext.worldWidth / 2 + 336;
			y = GameContext.worldHeight / 2 + 66;
			addLight(200, x, y, parent);
			x = GameContext.worldWidth / 2 + 430;
			y = GameContext.worldHeight / 2 + 12;
			addLight(300, x, y, parent);
			x = GameContext.worldWidth / 2 + 540;
			y = GameContext.worldHeight / 2 + 80;
			addLight(400, x, y, parent);
			x = GameContext.worldWidth / 2 + 320;
			y = GameContext.worldHeight / 2 + 60;
			addBallLights(100, "balllight1", x, y, 2, parent, 30, 120);
			x += 220;
			y = GameContext.worldHeight / 2 + 50;
			addBallLights(300, "balllight2", x, y, 2, parent, 40, 160);
			x = GameContext.worldWidth / 2;
			y = GameContext.worldHeight / 2 + 80;
			d_2 sockActor = createSock(x, y, 2, parent);
			x = GameContext.worldWidth / 2 - 200;
			y = GameContext.worldHeight / 2 + 110;
			d_2 leftCandyActor = createCandy("leftCandy", x, y, 2, parent, 32);
			x = GameContext.worldWidth / 2 + 200;
			y = GameContext.worldHeight / 2 + 110;
			d_2 rightCandyActor = createCandy("rightCandy", x, y, 2, parent, 84);
			// Reposition the decorations whenever the language changes
			TranslationManager.addListener("theme_" + GameState.theme, () -> {
				float overlayY = GameContext.worldHeight / 2 + 80;
				float candyY = GameContext.worldHeight / 2 + 110;
				float rightCandyY = GameContext.worldHeight / 2 + 110;
				if (TranslationManager.getCurrentLanguage().equals("vi")) {
					overlayY -= 30;
					candyY += 30;
					rightCandyY -= 5;
				}

				sockActor.u0(overlayY, 2);
				leftCandyActor.u0(candyY, 2);
				rightCandyActor.u0(rightCandyY, 2);
			});
		} else {
			GameState.isTheme("NewYear");
			if (GameState.isTheme("tetta")) {
				UiFactory.newImageFromSize(GameAssets.getRegion("mai_dao"), GameContext.worldWidth / 2,
						GameContext.worldHeight, 2, screen.root);
				screen.title.u0(GameContext.worldHeight / 2 + 50, 1);
			}

			if (GameState.isTheme("Valentine") || GameState.isTheme("Patrick") || GameState.isTheme("Football")) {
				screen.title.u0(GameContext.worldHeight / 2 + 50, 1);
			}

			screen.scheduleFireworks(1);
		}
	}

	public static void showLevelBanner(int level, e_2 parent) {
		if (GameState.isTheme("Halloween")) {
			showWitchLevel(level, parent);
		} else if (GameState.isTheme("NewYear")) {
			new LevelIntroScreen(level).showScreen();
		} else {
			showNewLevel(level, parent);
		}
	}

	public static void showSnowyEffect() {
		if (GameState.isTheme("Noel")) {
			EffectActor snowyEffect = new EffectActor(GameAssets.getParticleEffect("snowy"), GameContext.worldWidth / 2,
					GameContext.worldHeight / 2, GameContext.popupLayer);
			snowyEffect.start();
		}
	}

	public static void showNewLevel(int level, e_2 parent) {
		EffectActor levelEffect = new EffectActor(GameAssets.getParticleEffect("newlevel"), GameContext.worldWidth / 2,
				GameContext.worldHeight * 0.6f, parent);
		levelEffect.k0(2);
		k.e.a.y.a.k.g levelLabel = UiFactory.newFontLabelAt("NewLevel", k.e.a.u.b.a, 1.3f, -300f,
				GameContext.worldHeight * 0.6f, 1, parent);
		levelEffect.startEffect(true);
		String levelText = TranslationManager.translate("LEVEL") + " " + level;
		levelLabel.H0(levelText);
		levelLabel.r0(-300);
		levelLabel.p0(true);
		levelEffect.i(a.v(a.e(0.4f), a.s(() -> {
			AudioManager.playSound("laseron");
		})));
		levelLabel.i(a.w(
				a.o(GameContext.worldWidth / 2, GameContext.worldHeight * 0.6f, 1, 0.6f, f_2.a), a.e(1f),
				a.s(() -> {
					AudioManager.playSound("laseroff");
					levelLabel.V();
				})));
	}

	public static void showWitchLevel(int level, e_2 parent) {
		d_2 bannerImage = UiFactory.newColoredImage(k.e.a.u.b.e, GameContext.worldWidth / 2, GameContext.worldHeight / 2,
				1, GameContext.worldWidth, 140, parent);
		e_2 bannerGroup = UiFactory.newActor(-200, GameContext.worldHeight / 2, 16, 50, 50, parent);
		bannerImage.t().M = 0;
		String levelText = "LEVEL " + level;
		UiFactory.newFontLabelAt(levelText, k.e.a.u.b.a, 1.6f, 25, 25, 16, bannerGroup);
		UiFactory.newImageFromSize(GameAssets.getRegion("bigWitch"), 25, 25, 8, bannerGroup);
		k.e.a.y.a.j.m_2 laserOnAction = a.s(() -> AudioManager.playSound("laseron"));
		k.e.a.y.a.j.m_2 laserOffAction = a.s(() -> AudioManager.playSound("laseroff"));
		k.e.a.y.a.j.m_2 witchLaughAction = a.s(() -> AudioManager.playSound("witch_laugh"));
		bannerImage.i(a.x(a.w(laserOnAction, a.g(1), witchLaughAction), a.e(1),
				a.v(laserOffAction, a.i(0.4f)), a.s(() -> bannerImage.V())));
		bannerGroup.i(a.x(a.o(GameContext.worldWidth / 2, GameContext.worldHeight / 2, 1, 1, f_2.e), a.e(1),
				a.o(GameContext.worldWidth + 200, GameContext.worldHeight / 2, 8, 0.4f, f_2.a), a.s(() -> {
					bannerGroup.V();
				})));
		bannerImage.o0(k.e.a.y.a.i_2.disabled);
		bannerGroup.o0(k.e.a.y.a.i_2.disabled);
	}

	public static void fadeOutEffect(d_2 image, String regionName, e_2 parent) {
		EffectActor fadeEffect = new EffectActor(GameAssets.getParticleEffect("fadeOut"), image.H(1), image.J(1), null);
		parent.y0(image, fadeEffect);
		fadeEffect.setEmitterRegion(0, GameAssets.getRegion(regionName));
		fadeEffect.setEmitterRegion(1, GameAssets.getRegion(regionName));
		fadeEffect.getEmitter(0).m().n(image.F());
		fadeEffect.getEmitter(0).m().n(image.F());
		fadeEffect.getEmitter(1).m().n(image.F() * 2);
		fadeEffect.getEmitter(1).m().n(image.F() * 2);
		fadeEffect.getEmitter(1).m().h(image.F());
		fadeEffect.getEmitter(1).m().h(image.F());
		fadeEffect.i(a.k(a.v(a.e(4), a.s(() -> fadeEffect.startEffect(false)))));
	}

	public static RocketTrail obtainRocket(float x, float y, int align, e_2 parent) {
		RocketTrail rocket = Pools.obtain(RocketTrail.class);
		rocket.init(x, y, align, parent);
		return rocket;
	}

	public static void registerRocketPool() {
		Pools.set(RocketTrail.class, new Pool<RocketTrail>(4) {
			@Override
			public RocketTrail newObject() {
				if (GameState.isTheme("Halloween")) {
					return new StarTrailRocket("rocket2");
				} else {
					return new RocketTrail("rocket2");
				}
			}
		});
	}

	// Swings the spider between the two values, then swaps them and repeats
	public static void animateSpider(ProgressBar2 progressBar, int startValue, int endValue, e_2 parent) {
		parent.i(a.v(a.e(RandomUtil.randomFloat(2, 3)), a.s(() -> {
			new ValueInterpolationAction((value) -> {
				progressBar.setProgress(value / 100f);
			}, startValue, endValue, RandomUtil.randomFloat(4, 6), parent)
					.setOnComplete(() -> animateSpider(progressBar, endValue, startValue, parent));
		})));
	}

	public static void flapWings(d_2 wingImage, int angle, float duration) {
		wingImage.i(a.k(a.v(a.p(a.u(0.8f, 0.8f, duration, f_2.e), a.r(angle, duration, f_2.e)),
				a.p(a.u(1, 1, duration, f_2.e), a.r(0, duration, f_2.e)))));
	}

	private void finishEffect(int cellType, EffectActor effect) {
		playSoundFor(cellType);
		effect.startEffect(true);
	}

	public static void drawRope(b rope, float x, float y, float amplitude) {
		k.e.a.v.m_2 topPoint = new k.e.a.v.m_2(x, y - amplitude);
		k.e.a.v.m_2 bottomPoint = new k.e.a.v.m_2(x, y + amplitude);
		k.e.a.y.a.j.g moveTop = a.o(topPoint.d, topPoint.e, 1, 2, f_2.e);
		k.e.a.y.a.j.g moveBottom = a.o(bottomPoint.d, bottomPoint.e, 1, 2, f_2.e);
		rope.l();
		rope.i(a.k(a.v(moveTop, moveBottom)));
	}

	public static void addBallLights(float delay, String lightRegion, float centerX, float centerY, int align,
			e_2 parent, int offsetY, int glowAlpha) {
		b lightBall = UiFactory.newImageFromSize(GameAssets.getRegion(lightRegion), centerX, centerY, align, parent);
		addGlow(glowAlpha, delay, lightBall.H(4), lightBall.J(4) + offsetY, parent);
	}

	public static e_2 createBat(float x, float y, int align) {
		m_2 batRegion = GameAssets.getRegion("bat2");
		e_2 batActor = UiFactory.newActor(x, y, align, batRegion.c(), batRegion.b(), null);
		batActor.f0(1);
		d_2 leftWing = UiFactory.newImageCenter(GameAssets.getRegion("batLeft"), batActor);
		d_2 rightWing = UiFactory.newImageCenter(GameAssets.getRegion("batRight"), batActor);
		leftWing.f0(1);
		rightWing.f0(1);
		flapWings(leftWing, -20, 0.2f);
		flapWings(rightWing, 20, 0.2f);
		UiFactory.newImageCenter(batRegion, batActor);
		return batActor;
	}

	public static d_2 createCandy(String candyRegion, float x, float y, int align, e_2 parent, float finalX) {
		d_2 candyImage = UiFactory.newImageFromSize(GameAssets.getRegion(candyRegion), x, y, align, parent);
		candyImage.e0(finalX, candyImage.v());
		candyImage.i(a.v(a.r(10, 1, f_2.e),
				a.k(a.v(a.r(-10, 2, f_2.e), a.r(10, 2, f_2.e)))));
		return candyImage;
	}

	public static e_2 createGhost(float x, float y, int align, e_2 parent) {
		m_2 ghostRegion = GameAssets.getRegion("ghost");
		e_2 ghostActor = UiFactory.newActor(x, y, align, ghostRegion.c(), ghostRegion.b(), parent);
		d_2 ghostImage = UiFactory.newImageCenter(ghostRegion, ghostActor);
		fadeOutEffect(ghostImage, "ghost", ghostActor);
		return ghostActor;
	}

	public static void addLantern(int index, String lanternRegion, float x, float y, int align, e_2 parent,
			float rotation) {
		b lanternImage = UiFactory.newImageFromSize(GameAssets.getRegion(lanternRegion), x, y, align, parent);
		lanternImage.f0(1);
		lanternImage.j0(rotation);
		addLight(index * 400, x, y, parent);
	}

	public static void addLight(float delay, float x, float y, e_2 parent) {
		addGlow(64, delay, x, y, parent);
	}

	// Spawns a "light2" particle at (x, y) with the given emitter delay and emission value
	public static void addGlow(int alpha, float delay, float x, float y, e_2 parent) {
		EffectActor glowEffect = new EffectActor(GameAssets.getParticleEffect("light2"), x, y, parent);
		glowEffect.getEmitter(0).g().h(delay);
		glowEffect.getEmitter(0).m().n(alpha);
		glowEffect.startEffect(false);
	}

	public static void addPumpkin(String pumpkinRegion, float x, float y, int align, e_2 parent, Runnable callback) {
		d_2 pumpkinImage = UiFactory.newImageFromSize(GameAssets.getRegion(pumpkinRegion), x, y, align, parent);
		pumpkinImage.p0(false);
		EffectActor bubbleEffect = new EffectActor(GameAssets.getParticleEffect("cloudExplosion"), pumpkinImage.H(1),
				pumpkinImage.J(1), parent);
		pumpkinImage.i(a.k(a.x(a.e(8),
				a.s(() -> {
					bubbleEffect.startEffect(false);
					AudioManager.playSound("bubble");
					pumpkinImage.i(a.v(a.e(0.2f), a.s(() -> {
						pumpkinImage.p0(true);
						callback.run();
					})));
				}), a.e(12),
				a.s(() -> {
					bubbleEffect.startEffect(false);
					AudioManager.playSound("bubble");
					pumpkinImage.i(a.v(a.e(0.2f), a.s(() -> {
						pumpkinImage.p0(false);
					})));
				}))));
	}

	public static d_2 createSock(float x, float y, int align, e_2 parent) {
		d_2 sockImage = UiFactory.newImageFromSize(GameAssets.getRegion("sock"), x, y, align, null);
		sockImage.f0(2);
		sockImage.i(a.v(a.q(30, 1, f_2.e),
				a.k(a.v(a.q(-60, 1, f_2.e), a.q(60, 1, f_2.e)))));
		parent.z0(1, sockImage);
		return sockImage;
	}

	public void playEffect(TileActor tile1, TileActor tile2) {
		int cellType = tile1.cell.type;
		if (GameState.isTheme("Football")) {
			if (cellType == 1 || cellType == 3 || cellType == 6 || cellType == 9 || cellType == 11) {
				playSpecialPair("ef_special1", tile1, tile2);
				return;
			}

			if (GameState.isSpecialType(cellType)) {
				playSpecialPair("ef_special1", tile1, tile2);
			} else {
				playHitEffect(tile1, tile2);
			}
		} else if (GameState.isTheme("Easter")) {
			if (cellType == 1 || cellType == 13 || cellType == 7 || cellType == 8) {
				playSpecialPair("ef_special1", tile1, tile2);
				return;
			}

			if (GameState.isSpecialType(cellType)) {
				playSpecialPair("ef_special1", tile1, tile2);
			} else {
				playHitEffect(tile1, tile2);
			}
		} else if (GameState.isTheme("Patrick")) {
			if (cellType == 2 || cellType == 4 || cellType == 10 || cellType == 14 || cellType == 15) {
				playSpecialPair("ef_special1", tile1, tile2);
				return;
			}

			playHitEffect(tile1, tile2);
		} else if (GameState.isTheme("Valentine")) {
			switch (cellType) {
			case 2:
				playLoveEffect(tile1, tile2);
				return;
			case 13:
			case 24:
			case 33:
				playChocolateEffect(tile1, tile2);
				return;
			}
			if (GameState.isSpecialType(cellType)) {
				playSpecialPair("ef_special1", tile1, tile2);
			}

			playHitEffect(tile1, tile2);
		} else if (GameState.isSpecialType(cellType)) {
			if (GameState.isTheme("TrungThu")) {
				switch (cellType) {
				case 13:
					playHitEffect(tile1, tile2);
					break;
				case 15:
					playSpecialPair("ef_special1", tile1, tile2);
					break;
				default:
					if (RandomUtil.randomInt(0, 3) == 0) {
						playMagicEffect(tile1, tile2);
					} else {
						playSpecialPair("ef_special2", tile1, tile2);
					}
					break;
				}
			} else if (GameState.isTheme("Halloween")) {
				switch (cellType) {
				case 7:
					playGhostPair(tile1, tile2);
					break;
				case 13:
					playHitEffect(tile1, tile2);
					break;
				default:
					if (RandomUtil.randomInt(0, 3) == 0) {
						playMagicEffect(tile1, tile2);
					} else {
						playSpecialPair("ef_special1", tile1, tile2);
					}
					break;
				}
			} else if (GameState.isTheme("NewYear")) {
				switch (cellType) {
				case 2:
					playProjectileEffect("popper", tile1, tile2);
					break;
				case 13:
					playSpecialPair("ef_special1", tile1, tile2);
					break;
				default:
					if (RandomUtil.randomInt(0, 3) == 0) {
						playMagicEffect(tile1, tile2);
					} else {
						playSpecialPair("ef_special2", tile1, tile2);
					}
					break;
				}
			} else {
				playSpecialPair("ef_special1", tile1, tile2);
			}
		} else {
			playHitEffect(tile1, tile2);
		}

	}

	public final void playNormalEffect(TileActor tile) {
		tile.markCleared();
		EffectActor normalEffect = new EffectActor(GameAssets.getParticleEffect("ef_normal"), tile.H(1), tile.J(1),
				stage);
		normalEffect.startEffect(true);
	}

	public final void playHitEffect(TileActor tile1, TileActor tile2) {
		playNormalEffect(tile1);
		playNormalEffect(tile2);
		AudioManager.playSound("glass");
	}

	public final void playSpecialEffect(TileActor tile) {
		tile.markCleared();
		EffectActor specialEffect = new EffectActor(GameAssets.getParticleEffect("ef_special1"), tile.H(1),
				tile.J(1), stage);
		specialEffect.setEmitterRegion(1, GameAssets.getRegion("" + tile.cell.type));
		specialEffect.startEffect(true);
	}

	public final void playSoundFor(int cellType) {
		if (GameState.isTheme("Football")) {
			if (cellType == 9) {
				AudioManager.playSound("whistle_1");
			} else if (GameState.isBonusType(cellType)) {
				AudioManager.playSound("parrot" + RandomUtil.randomInt(1, 2));
			} else {
				AudioManager.playSound("magic");
			}
		} else if (GameState.isTheme("Easter")) {
			if (cellType != 1 && cellType != 13) {
				if (cellType == 7) {
					AudioManager.playSound("rabbit" + RandomUtil.randomInt(1, 2));
				} else if (cellType != 8) {
					if (GameState.isBonusType(cellType)) {
						AudioManager.playSound("parrot" + RandomUtil.randomInt(1, 2));
					} else {
						AudioManager.playSound("magic");
					}
				} else {
					AudioManager.playSound("magic");
				}
			} else {
				AudioManager.playSound("magic");
			}
		} else if (GameState.isTheme("TrungThu")) {
			if (cellType == 2) {
				AudioManager.playSound("bitecake");
			}

			if (cellType == 7) {
				AudioManager.playSound("rabbit" + RandomUtil.randomInt(1, 2));
			}

			if (cellType == 15) {
				AudioManager.playSound("th_star" + RandomUtil.randomInt(1, 2));
			}
		} else if (GameState.isTheme("Halloween")) {
			if (cellType == 2) {
				AudioManager.playSound("laugh" + RandomUtil.randomInt(1, 2));
			}

			if (cellType == 15) {
				AudioManager.playSound("witch_laugh");
			}
		} else if (GameState.isTheme("Noel")) {
			if (cellType == 13) {
				AudioManager.playSound("hat" + RandomUtil.randomInt(1, 2));
			}

			if (cellType == 15) {
				AudioManager.playSound("deer");
			}
		} else if (GameState.isTheme("NewYear")) {
			switch (cellType) {
			case 2:
				AudioManager.playSound("sPopper");
				break;
			case 13:
				AudioManager.playSound("clink");
				break;
			default:
				AudioManager.playSound("magic");
				break;
			}
		} else if (GameState.isTheme("tetta")) {
			switch (cellType) {
			case 2:
				AudioManager.playSound("bird");
				break;
			case 13:
				AudioManager.playSound("phao");
				break;
			default:
				AudioManager.playSound("magic");
				break;
			}
		} else if (GameState.isTheme("Valentine") || GameState.isTheme("Patrick")) {
			AudioManager.playSound("magic");
		} else if (GameState.isBonusType(cellType)) {
			AudioManager.playSound("parrot" + RandomUtil.randomInt(1, 2));
		} else {
			AudioManager.playSound("magic");
		}

	}

	public final void playChocolateEffect(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("s_chocolate");
		playImageEffect("chocolate", tile1);
		playImageEffect("chocolate", tile2);
	}

	public final void playImageEffect(String effectName, TileActor tile) {
		tile.markCleared();
		EffectActor effect = new EffectActor(GameAssets.getParticleEffect(effectName), tile.H(1), tile.J(1), stage);
		effect.startEffect(true);
	}

	// Both tiles fly to their midpoint, where the effect starts once the first one arrives
	public final EffectActor playProjectileEffect(String effectName, TileActor sourceTile, TileActor targetTile) {
		k.e.a.v.m_2 sourcePos = sourceTile.getStageCenter();
		k.e.a.v.m_2 targetPos = targetTile.getStageCenter();
		k.e.a.v.m_2 middlePos = new k.e.a.v.m_2(sourcePos);
		middlePos.b(targetPos).m(0.5f);
		EffectActor effect = new EffectActor(GameAssets.getParticleEffect(effectName), middlePos.d, middlePos.e,
				stage);
		int cellType = sourceTile.cell.type;
		flyToTarget(sourceTile, middlePos, () -> {
			finishEffect(cellType, effect);
		});
		flyToTarget(targetTile, middlePos, null);
		return effect;
	}

	public final void playGhostEffect(TileActor tile) {
		d_2 ghostImage = UiFactory.newPlacedImage(GameAssets.getRegion("icon_ghost"), tile.H(1), tile.J(1), 1,
				tile.F(), tile.v(), stage);
		ghostImage.o0(k.e.a.y.a.i_2.disabled);
		k.e.a.y.a.j.b fadeAction = a.i(1);
		k.e.a.y.a.j.f_2 moveAction = a.l(0, 100, 1, f_2.e);
		k.e.a.y.a.j.m_2 removeAction = a.s(() -> ghostImage.V());
		ghostImage.i(a.v(a.p(fadeAction, moveAction), removeAction));
		playNormalEffect(tile);
	}

	public final void playGhostPair(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("ghost" + RandomUtil.randomInt(1, 2));
		playGhostEffect(tile1);
		playGhostEffect(tile2);
	}

	public final void playLoveEffect(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("heart_beat");
		playImageEffect("love", tile1);
		playImageEffect("love", tile2);
	}

	public final void playSpecialPair(String effectName, TileActor tile1, TileActor tile2) {
		EffectActor effect = playProjectileEffect(effectName, tile1, tile2);
		effect.setEmitterRegion(1, GameAssets.getRegion("" + tile1.cell.type));
	}

	public final void playMagicEffect(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("magic");
		playSpecialEffect(tile1);
		playSpecialEffect(tile2);
		playSoundFor(tile1.cell.type);
	}

	public final void flyToTarget(TileActor tile, k.e.a.v.m_2 targetPos, Runnable callback) {
		stage.x0(tile);
		tile.i(a.v(a.n(targetPos.d, targetPos.e, 1, 0.2f), a.s(() -> {
			tile.V();
			if (callback != null) {
				callback.run();
			}

		})));
	}
}
