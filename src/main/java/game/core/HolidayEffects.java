/*
 * Builds seasonal decorations and tile-clear effects for a tile-matching game on a libGDX scene2d
 * stage. The static helpers read the current theme from GameState when they are called. They
 * decorate the main menu and the game screen's progress marker, show the level-start banner, and
 * build small animated props such as bats, ghosts, lanterns, pumpkins, spider silk, candies and
 * socks. An instance is bound to one effect layer. Its playPairEffect picks a clear routine from
 * the theme and the first tile's cell value; those routines mark tiles cleared or fly them to
 * their midpoint, spawn particle EffectActors on that layer and play sounds through playSoundFor.
 * obtainRocket draws from the pool that registerRocketPool installs.
 */
package game.core;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import app.scene.MathUtils;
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

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class HolidayEffects {
	/**
	 * Group that receives every particle actor the instance methods create. flyToTarget also moves
	 * tiles into it while they fly.
	 */
	public Group effectLayer;

	public HolidayEffects(Group effectLayer) {
		this.effectLayer = effectLayer;
	}

	/**
	 * Builds a group sized to the "silk" region that holds a progress bar and a spider image. The
	 * bar's onChange keeps the spider at the bar's end, so changing the progress moves the spider.
	 * The group is rotated -90 degrees about its left edge, so the silk, which grows to the right,
	 * hangs downward. The spider is then swung along it by animateSpider.
	 */
	public static Group createSpiderSilk(float x, float y, int align, Group parent) {
		TextureRegion silkRegion = GameAssets.getRegion("silk");
		Group silkGroup = UiFactory.newActor(x, y, align, silkRegion.getRegionWidth(), silkRegion.getRegionHeight(), parent);
		ProgressBar2 silkBar = new ProgressBar2(silkRegion, 0, 0, Align.bottomLeft, silkGroup);
		// The spider starts 20 px back from the bar's right end with its left edge at that point.
		// onChange below uses the same -20 offset, so the spider stays in the same relative spot
		// after every progress update.
		Image spiderImage = UiFactory.newImageFromSize(GameAssets.getRegion("spider"), silkBar.getX(Align.right) - 20, silkBar.getY(Align.right),
				Align.left, silkGroup);
		silkBar.onChange = (endPoint) -> {
			spiderImage.setPosition(endPoint.x - 20, endPoint.y, Align.left);
		};
		// Starts at 0.2, which matches the start value of 20 passed to animateSpider, because that
		// method divides by 100.
		silkBar.setProgress(0.2f);
		silkGroup.setOrigin(Align.left);
		silkGroup.setRotation(-90f);
		// This random value is the far end of the swing in percent. The spider moves between 0.2
		// and about 0.6 to 1.0 of the silk length.
		int duration = MathUtils.randomInt(60, 100);
		animateSpider(silkBar, 20, duration, silkGroup);

		return silkGroup;
	}

	/**
	 * Changes screen.progressMarker for the current theme. TrungThu and Halloween detach the old
	 * marker, build a new one at its centre on OverlayScreen.layerFront, and assign it back to
	 * screen.progressMarker, so later code moves the replacement. Noel and every other theme keep
	 * the marker and attach a Rocket to it. The unmatched themes also schedule a delayed "wild"
	 * particle effect.
	 */
	public static void addHolidayScene(GameScreen screen) {
		Group parent = screen.progressMarker;
		if (GameState.isTheme("TrungThu")) {
			EffectActor autumnEffect = new EffectActor(GameAssets.getParticleEffect("autumn"), GameContext.worldWidth / 2,
					GameContext.worldHeight / 2, OverlayScreen.layerFront);
			autumnEffect.startEffect(false);
			// The old marker is detached here, but its x and y fields are unchanged, so the new
			// marker can still be centred on its position.
			parent.remove();
			Group lantern = UiFactory.newActor(screen.progressMarker.getX(Align.center), screen.progressMarker.getY(Align.center), Align.center, 41, 43, OverlayScreen.layerFront);
			Actor lanternImage = UiFactory.newImageFromSize(GameAssets.getRegion("longden"), 0, 0, Align.bottomLeft, lantern);
			EffectActor lightEffect = new EffectActor(GameAssets.getParticleEffect("light"), lanternImage.getX(Align.center),
					lanternImage.getY(Align.center), lantern);
			// Swings between 0 and 20 degrees, taking 2 s each way, forever. The origin is set to
			// the top afterwards; actions only run on later frames, so the swing still pivots
			// about the top like a hanging lantern.
			lantern.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(20, 2, Interpolation.fade), Actions.rotateTo(0, 2, Interpolation.fade))));
			lightEffect.startEffect(false);
			lantern.setOrigin(Align.top);
			screen.progressMarker = lantern;
		} else if (GameState.isTheme("Halloween")) {
			parent.remove();
			TextureRegion witchRegion = GameAssets.getRegion("witch_progress");
			Group witchGroup = UiFactory.newActor(screen.progressMarker.getX(Align.center), screen.progressMarker.getY(Align.center), Align.center, witchRegion.getRegionWidth(),
					witchRegion.getRegionHeight(), OverlayScreen.layerFront);
			// The inner group carries the bobbing, while the outer witchGroup becomes the progress
			// marker. Code that positions the marker and the bob's local moveTo therefore act on
			// different actors and do not overwrite each other.
			Group witchContent = UiFactory.newActor(0, 0, Align.bottomLeft, witchGroup.getWidth(), witchGroup.getHeight(), witchGroup);
			witchContent.setOrigin(Align.center);
			Actor witchImage = UiFactory.newImageFromSize(witchRegion, 0, 0, Align.bottomLeft, witchContent);
			Group witchFlyGroup = UiFactory.newActor(witchImage.getX(Align.center), witchImage.getY(Align.center), Align.center, 50, 50, witchContent);
			witchFlyGroup.setOrigin(Align.center);
			EffectActor flyEffect = new EffectActor(GameAssets.getParticleEffect("flyx15"), 25, 25, witchFlyGroup);
			// The negative x scale mirrors the flying particle horizontally while shrinking it to
			// 0.3 of its size.
			witchFlyGroup.setScale(-0.3f, 0.3f);
			flyEffect.startEffect(false);
			// Bobs in local coordinates between y=6 and y=-6, taking 8 s per leg.
			witchContent.addAction(Actions.forever(Actions.sequence(Actions.moveTo(0, 6, 8, Interpolation.fade), Actions.moveTo(0, -6, 8, Interpolation.fade))));
			screen.progressMarker = witchGroup;
		} else if (GameState.isTheme("Noel")) {
			// The Rocket is built with layerFront as its parent, but addActor reparents it into
			// the marker. Its position is the marker's local centre, so it travels with the
			// marker.
			parent.addActor(new Rocket(parent.getWidth() / 2f, parent.getHeight() / 2f, Align.center, OverlayScreen.layerFront));
		} else {
			parent.addActor(new Rocket(parent.getWidth() / 2f, parent.getHeight() / 2f, Align.center, OverlayScreen.layerFront));
			EffectActor wildEffect = new EffectActor(GameAssets.getParticleEffect("wild"),
					GameContext.worldWidth / 2, 0, OverlayScreen.layerFront);

			// The particle actor is created now, but it only starts after a random delay between
			// 20 and 30.
			screen.runAfterDelay(() -> wildEffect.startEffect(false), MathUtils.randomFloat(20, 30));
		}
	}

	/**
	 * Decorates the main menu root for the current theme. Halloween and Noel also register a
	 * translation listener that moves their props whenever the language changes. Themes not
	 * matched by the first three branches get title adjustments for a few named themes and then
	 * fireworks.
	 */
	public static void addHolidayDecor(MainMenuScreen screen) {
		Group parent = screen.root;
		Image title = screen.title;
		if (GameState.isTheme("TrungThu")) {
			EffectActor festivalEffect = new EffectActor(GameAssets.getParticleEffect("trungthu"),
					GameContext.worldWidth / 2, GameContext.worldHeight / 2, null);
			festivalEffect.startEffect(false);
			// The effect is built without a parent and inserted at index 1, so it draws above the
			// root's first child and behind the rest, including the title if the title comes
			// later.
			parent.addActorAt(1, festivalEffect);
		} else if (GameState.isTheme("Halloween")) {
			// The bat is placed 260 px left of the title's top centre and 140 px below it.
			Vector2 batPos = new Vector2(title.getX(Align.top) - 260, title.getY(Align.top) - 140);
			Group batActor = createBat(batPos.x, batPos.y, Align.center);
			parent.addActorBefore(title, batActor);
			batActor.setRotation(30);
			Group ghostGroup = createGhost(title.getX(Align.top) + 280, title.getY(Align.top) - 140, Align.center, parent);
			batActor.setVisible(false);
			Image costumeImage = UiFactory.newImageFromSize(GameAssets.getRegion("non2"), batPos.x + 20, batPos.y, Align.center,
					null);
			parent.addActorBefore(title, costumeImage);
			// createGhost has already added the ghost to the top of parent. Removing it and
			// re-adding it before the title draws the ghost behind the title.
			ghostGroup.remove();
			parent.addActorBefore(title, ghostGroup);
			// Local aliases that the translation listener below captures and moves.
			Image ropeImage = costumeImage;
			Group ghostActor = ghostGroup;
			Group batRopeActor = batActor;
			// Eight lanterns. Four are measured inward from the right edge of the visible viewport
			// (world centre plus half the viewport width) in 100 px steps, and four inward from
			// the left edge. addLantern turns each index into a glow delay of index*400, so the
			// glows start staggered from 0 to 2800.
			float x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 100;
			float y = GameContext.worldHeight / 2 + 90;
			addLantern(0, "light_orange", x, y, Align.center, parent, 0);
			x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 200;
			y = GameContext.worldHeight / 2 + 22;
			addLantern(1, "light_green", x, y, Align.center, parent, 0);
			x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 300;
			y = GameContext.worldHeight / 2 + 70;
			addLantern(2, "light_yellow", x, y, Align.center, parent, 0);
			x = GameContext.worldWidth / 2 + GameContext.viewportWidth / 2f - 400;
			y = GameContext.worldHeight / 2 + 60;
			addLantern(3, "light_orange", x, y, Align.center, parent, 120);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 100;
			y = GameContext.worldHeight / 2 + 76;
			addLantern(4, "light_orange", x, y, Align.center, parent, -30);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 200;
			y = GameContext.worldHeight / 2 + 20;
			addLantern(5, "light_green", x, y, Align.center, parent, 0);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 300;
			y = GameContext.worldHeight / 2 + 80;
			addLantern(6, "light_yellow", x, y, Align.center, parent, 20);
			x = GameContext.worldWidth / 2 - GameContext.viewportWidth / 2f + 400;
			y = GameContext.worldHeight / 2 + 100;
			addLantern(7, "light_orange", x, y, Align.center, parent, -150);
			// Each pumpkin pops in and out in a loop. Only the second one runs a laugh sound each
			// time it appears.
			addPumpkin("pumpkin1", title.getX(Align.center) - 190, title.getY(Align.center) + 30, Align.center, parent, () -> {

			});
			addPumpkin("pumpkin2", title.getX(Align.center) + 70, title.getY(Align.center), Align.center, parent,
					() -> AudioManager.playSound("laugh" + MathUtils.randomInt(1, 2)));
			// Two silk strands hang roughly 500 px either side of the world centre, both anchored
			// by their left edge before the -90 degree rotation.
			createSpiderSilk(GameContext.worldWidth / 2 - 510, GameContext.worldHeight / 2 + 40, Align.left, parent);
			createSpiderSilk(GameContext.worldWidth / 2 + 490, GameContext.worldHeight / 2 + 40, Align.left, parent);
			// Reposition the decorations whenever the language changes
			TranslationManager.addListener("theme_" + GameState.theme, () -> {
				Vector2 batRopePos = new Vector2(title.getX(Align.top) + 330, title.getY(Align.top) - 140);
				Vector2 ropePos = new Vector2(title.getX(Align.top) - 340, title.getY(Align.top) - 140);

				if (TranslationManager.getCurrentLanguage().equals("vi")) {
					batRopePos.x -= 50;
					ropePos.x += 80;
				}

				ghostActor.setPosition(batRopePos.x, batRopePos.y, Align.center);
				drawRope(ghostActor, batRopePos.x, batRopePos.y, 20);
				batRopeActor.setPosition(ropePos.x, ropePos.y, Align.center);
				drawRope(batRopeActor, ropePos.x, ropePos.y, 20);
				ropeImage.setPosition(ropePos.x + 20, ropePos.y, Align.center);
				// With y+10 and amplitude -10, the costume bobs between ropePos.y+20 and
				// ropePos.y. It starts by moving up, while the other two swing 20 px either side
				// of their centre.
				drawRope(ropeImage, ropePos.x + 20, ropePos.y + 10, -10);
			});
		} else if (GameState.isTheme("Noel")) {
			// Noel lights are placed in mirrored pairs left and right of centre, with glow delays
			// 0, 100, 200, 300 and 400 so they flicker in sequence outward.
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
			addBallLights(100, "balllight1", x, y, Align.top, parent, 30, 120);
			x = GameContext.worldWidth / 2 - 540;
			y = GameContext.worldHeight / 2 + 50;
			addBallLights(300, "balllight2", x, y, Align.top, parent, 40, 160);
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
			addBallLights(100, "balllight1", x, y, Align.top, parent, 30, 120);
			// 320 + 220 puts the second right-hand ball light at +540, which mirrors the -540 on
			// the left.
			x += 220;
			y = GameContext.worldHeight / 2 + 50;
			addBallLights(300, "balllight2", x, y, Align.top, parent, 40, 160);
			x = GameContext.worldWidth / 2;
			y = GameContext.worldHeight / 2 + 80;
			Image sockActor = createSock(x, y, Align.top, parent);
			x = GameContext.worldWidth / 2 - 200;
			y = GameContext.worldHeight / 2 + 110;
			// The candies hang from their top edge. The second argument to setOrigin is the
			// pivot's x offset along that edge: 32 px for the left candy and 84 px for the right.
			Image leftCandyActor = createCandy("leftCandy", x, y, Align.top, parent, 32);
			x = GameContext.worldWidth / 2 + 200;
			y = GameContext.worldHeight / 2 + 110;
			Image rightCandyActor = createCandy("rightCandy", x, y, Align.top, parent, 84);
			// Reposition the decorations whenever the language changes
			TranslationManager.addListener("theme_" + GameState.theme, () -> {
				float sockY = GameContext.worldHeight / 2 + 80;
				float leftCandyY = GameContext.worldHeight / 2 + 110;
				float rightCandyY = GameContext.worldHeight / 2 + 110;
				if (TranslationManager.getCurrentLanguage().equals("vi")) {
					sockY -= 30;
					leftCandyY += 30;
					rightCandyY -= 5;
				}

				sockActor.setY(sockY, Align.top);
				leftCandyActor.setY(leftCandyY, Align.top);
				rightCandyActor.setY(rightCandyY, Align.top);
			});
		} else {
			GameState.isTheme("NewYear");
			// The "mai_dao" image hangs from the top centre of the world, and the title is moved
			// down to worldHeight/2+50.
			if (GameState.isTheme("tetta")) {
				UiFactory.newImageFromSize(GameAssets.getRegion("mai_dao"), GameContext.worldWidth / 2,
						GameContext.worldHeight, Align.top, screen.root);
				screen.title.setY(GameContext.worldHeight / 2 + 50, Align.center);
			}

			if (GameState.isTheme("Valentine") || GameState.isTheme("Patrick") || GameState.isTheme("Football")) {
				screen.title.setY(GameContext.worldHeight / 2 + 50, Align.center);
			}

			// Fireworks are scheduled for every theme that reaches this branch, including those
			// with no title change.
			screen.scheduleFireworks(1);
		}
	}

	/**
	 * Halloween gets the witch banner, NewYear opens a separate LevelIntroScreen, and every other
	 * theme uses the particle-and-label banner.
	 */
	public static void showLevelBanner(int level, Group parent) {
		if (GameState.isTheme("Halloween")) {
			showWitchLevel(level, parent);
		} else if (GameState.isTheme("NewYear")) {
			new LevelIntroScreen(level).showScreen();
		} else {
			showNewLevel(level, parent);
		}
	}

	/**
	 * Snow is added to the popup layer only for Noel. It is started with start() rather than
	 * startEffect.
	 */
	public static void showSnowyEffect() {
		if (GameState.isTheme("Noel")) {
			EffectActor snowyEffect = new EffectActor(GameAssets.getParticleEffect("snowy"), GameContext.worldWidth / 2,
					GameContext.worldHeight / 2, GameContext.popupLayer);
			snowyEffect.start();
		}
	}

	/**
	 * Shows a particle burst at 60% of the world height, scaled 2x. The "LEVEL n" label slides in
	 * from x=-300 to the centre over 0.6 s, holds for 1 s, then plays "laseroff" and removes
	 * itself. The "laseron" sound is timed 0.4 s into the burst through an action on the effect
	 * actor.
	 */
	public static void showNewLevel(int level, Group parent) {
		EffectActor levelEffect = new EffectActor(GameAssets.getParticleEffect("newlevel"), GameContext.worldWidth / 2,
				GameContext.worldHeight * 0.6f, parent);
		levelEffect.setScale(2);
		Label levelLabel = UiFactory.newFontLabelAt("NewLevel", Color.WHITE, 1.3f, -300f,
				GameContext.worldHeight * 0.6f, Align.center, parent);
		levelEffect.startEffect(true);
		// The text is the translated "LEVEL" word, a space and the number, so level 5 gives the
		// translation followed by " 5".
		String levelText = TranslationManager.translate("LEVEL") + " " + level;
		levelLabel.setText(levelText);
		levelLabel.setX(-300);
		levelLabel.setVisible(true);
		levelEffect.addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(() -> {
			AudioManager.playSound("laseron");
		})));
		levelLabel.addAction(Actions.sequence(
				Actions.moveToAligned(GameContext.worldWidth / 2, GameContext.worldHeight * 0.6f, Align.center, 0.6f, Interpolation.linear), Actions.delay(1f),
				Actions.run(() -> {
					AudioManager.playSound("laseroff");
					levelLabel.remove();
				})));
	}

	/**
	 * Shows a black strip, full world width and 140 px high, across the middle while a group
	 * holding "LEVEL n" and the witch slides through it. The strip fades in for 1 s (laser-on
	 * sound, then a witch laugh), holds 1 s, and fades out in 0.4 s (laser-off sound). The group
	 * follows the same 1 + 1 + 0.4 s timeline and enters from the left, pauses at the centre and
	 * exits to the right. Both actors remove themselves at the end.
	 */
	public static void showWitchLevel(int level, Group parent) {
		Image bannerImage = UiFactory.newColoredImage(Color.BLACK, GameContext.worldWidth / 2, GameContext.worldHeight / 2,
				Align.center, GameContext.worldWidth, 140, parent);
		Group bannerGroup = UiFactory.newActor(-200, GameContext.worldHeight / 2, Align.right, 50, 50, parent);
		// fadeIn animates from the current alpha to 1, so zeroing alpha first makes the strip
		// start invisible.
		bannerImage.getColor().a = 0;
		String levelText = "LEVEL " + level;
		// The label is right-aligned and the witch left-aligned on the same point (25, 25), so the
		// text sits directly left of the witch.
		UiFactory.newFontLabelAt(levelText, Color.WHITE, 1.6f, 25, 25, Align.right, bannerGroup);
		UiFactory.newImageFromSize(GameAssets.getRegion("bigWitch"), 25, 25, Align.left, bannerGroup);
		RunnableAction laserOnAction = Actions.run(() -> AudioManager.playSound("laseron"));
		RunnableAction laserOffAction = Actions.run(() -> AudioManager.playSound("laseroff"));
		RunnableAction witchLaughAction = Actions.run(() -> AudioManager.playSound("witch_laugh"));
		bannerImage.addAction(Actions.sequence(Actions.sequence(laserOnAction, Actions.fadeIn(1), witchLaughAction), Actions.delay(1),
				Actions.sequence(laserOffAction, Actions.fadeOut(0.4f)), Actions.run(() -> bannerImage.remove())));
		// The group starts with its right edge at x=-200, off screen. It exits with its left edge
		// at worldWidth+200, so it is fully off screen before it is removed.
		bannerGroup.addAction(Actions.sequence(Actions.moveToAligned(GameContext.worldWidth / 2, GameContext.worldHeight / 2, Align.center, 1, Interpolation.fade), Actions.delay(1),
				Actions.moveToAligned(GameContext.worldWidth + 200, GameContext.worldHeight / 2, Align.left, 0.4f, Interpolation.linear), Actions.run(() -> {
					bannerGroup.remove();
				})));
		// Touch is disabled on both banner actors so they do not catch taps during the 2.4 s
		// animation.
		bannerImage.setTouchable(Touchable.disabled);
		bannerGroup.setTouchable(Touchable.disabled);
	}

	/**
	 * Inserts a "fadeOut" particle directly above the image in parent, drawn with the image's own
	 * region on emitters 0 and 1. The x scale bounds are set from the image width: emitter 0 has a
	 * high bound of width, and emitter 1 ranges from width to twice the width. The effect restarts
	 * every 4 s forever.
	 */
	public static void fadeOutEffect(Image image, String regionName, Group parent) {
		EffectActor fadeEffect = new EffectActor(GameAssets.getParticleEffect("fadeOut"), image.getX(Align.center), image.getY(Align.center), null);
		parent.addActorAfter(image, fadeEffect);
		fadeEffect.setEmitterRegion(0, GameAssets.getRegion(regionName));
		fadeEffect.setEmitterRegion(1, GameAssets.getRegion(regionName));
		fadeEffect.getEmitter(0).getXScale().setHigh(image.getWidth());
		fadeEffect.getEmitter(0).getXScale().setHigh(image.getWidth());
		fadeEffect.getEmitter(1).getXScale().setHigh(image.getWidth() * 2);
		fadeEffect.getEmitter(1).getXScale().setHigh(image.getWidth() * 2);
		fadeEffect.getEmitter(1).getXScale().setLow(image.getWidth());
		fadeEffect.getEmitter(1).getXScale().setLow(image.getWidth());
		fadeEffect.addAction(Actions.forever(Actions.sequence(Actions.delay(4), Actions.run(() -> fadeEffect.startEffect(false)))));
	}

	/**
	 * Takes a RocketTrail from the pool registered for that class, creating one through newObject
	 * if the pool is empty, and places it in parent.
	 */
	public static RocketTrail obtainRocket(float x, float y, int align, Group parent) {
		RocketTrail rocket = Pools.obtain(RocketTrail.class);
		rocket.place(x, y, align, parent);
		return rocket;
	}

	public static void registerRocketPool() {
		// The theme is checked only when a new object is created, so rockets already in the pool
		// keep their class after a theme change. The 4 is the pool's initial capacity.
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
	public static void animateSpider(ProgressBar2 progressBar, int startValue, int endValue, Group parent) {
		// Waits a random 2 to 3, then interpolates the progress from startValue to endValue over 4
		// to 6. On completion it calls itself with the ends swapped, for example 20→80 and then
		// 80→20, so the spider ping-pongs for as long as parent runs actions.
		parent.addAction(Actions.sequence(Actions.delay(MathUtils.randomFloat(2, 3)), Actions.run(() -> {
			new ValueInterpolationAction((value) -> {
				progressBar.setProgress(value / 100f);
			}, startValue, endValue, MathUtils.randomFloat(4, 6), parent)
					.start(() -> animateSpider(progressBar, endValue, startValue, parent));
		})));
	}

	/**
	 * Each cycle shrinks the wing to 0.8 while rotating it to angle, then restores scale 1 and
	 * rotation 0, with each half taking duration. The bat passes ±20 degrees and 0.2 s, giving a
	 * 0.4 s mirrored flap.
	 */
	public static void flapWings(Image wingImage, int angle, float duration) {
		wingImage.addAction(Actions.forever(Actions.sequence(Actions.parallel(Actions.scaleTo(0.8f, 0.8f, duration, Interpolation.fade), Actions.rotateTo(angle, duration, Interpolation.fade)),
				Actions.parallel(Actions.scaleTo(1, 1, duration, Interpolation.fade), Actions.rotateTo(0, duration, Interpolation.fade)))));
	}

	/**
	 * Runs when the flying source tile reaches the midpoint. It plays the cell's sound and then
	 * starts the already-configured particle effect.
	 */
	private void finishEffect(int cellType, EffectActor effect) {
		playSoundFor(cellType);
		effect.startEffect(true);
	}

	/**
	 * Bobs the actor's centre at x between y-amplitude and y+amplitude, 2 s per leg, forever.
	 * Clearing the actor's actions first stops a previous bob when the language listener
	 * repositions it, instead of stacking two loops.
	 */
	public static void drawRope(Actor rope, float x, float y, float amplitude) {
		Vector2 topPoint = new Vector2(x, y - amplitude);
		Vector2 bottomPoint = new Vector2(x, y + amplitude);
		MoveToAction moveTop = Actions.moveToAligned(topPoint.x, topPoint.y, Align.center, 2, Interpolation.fade);
		MoveToAction moveBottom = Actions.moveToAligned(bottomPoint.x, bottomPoint.y, Align.center, 2, Interpolation.fade);
		rope.clearActions();
		rope.addAction(Actions.forever(Actions.sequence(moveTop, moveBottom)));
	}

	/**
	 * The glow sits at the bottom centre of the placed ball image, raised by offsetY. For example,
	 * "balllight1" uses a 30 px lift and a glow size of 120.
	 */
	public static void addBallLights(float delay, String lightRegion, float centerX, float centerY, int align,
			Group parent, int offsetY, int glowSize) {
		Actor lightBall = UiFactory.newImageFromSize(GameAssets.getRegion(lightRegion), centerX, centerY, align, parent);
		addGlow(glowSize, delay, lightBall.getX(Align.bottom), lightBall.getY(Align.bottom) + offsetY, parent);
	}

	/**
	 * Returns a group without a parent, so the caller must add it. The wings are added before the
	 * body so the body draws over their roots. The centre origin lets the caller's setRotation
	 * tilt the whole bat.
	 */
	public static Group createBat(float x, float y, int align) {
		TextureRegion batRegion = GameAssets.getRegion("bat2");
		Group batActor = UiFactory.newActor(x, y, align, batRegion.getRegionWidth(), batRegion.getRegionHeight(), null);
		batActor.setOrigin(Align.center);
		Image leftWing = UiFactory.newImageCenter(GameAssets.getRegion("batLeft"), batActor);
		Image rightWing = UiFactory.newImageCenter(GameAssets.getRegion("batRight"), batActor);
		leftWing.setOrigin(Align.center);
		rightWing.setOrigin(Align.center);
		flapWings(leftWing, -20, 0.2f);
		flapWings(rightWing, 20, 0.2f);
		UiFactory.newImageCenter(batRegion, batActor);
		return batActor;
	}

	/**
	 * First rotates to 10 degrees over 1 s, then swings between -10 and 10 with 2 s per leg,
	 * forever, about a pivot on the top edge originX px from the left.
	 */
	public static Image createCandy(String candyRegion, float x, float y, int align, Group parent, float originX) {
		Image candyImage = UiFactory.newImageFromSize(GameAssets.getRegion(candyRegion), x, y, align, parent);
		candyImage.setOrigin(originX, candyImage.getHeight());
		candyImage.addAction(Actions.sequence(Actions.rotateTo(10, 1, Interpolation.fade),
				Actions.forever(Actions.sequence(Actions.rotateTo(-10, 2, Interpolation.fade), Actions.rotateTo(10, 2, Interpolation.fade)))));
		return candyImage;
	}

	/**
	 * The fade particle is placed inside the ghost group just above the ghost image, so it moves
	 * with the group when drawRope repositions it.
	 */
	public static Group createGhost(float x, float y, int align, Group parent) {
		TextureRegion ghostRegion = GameAssets.getRegion("ghost");
		Group ghostActor = UiFactory.newActor(x, y, align, ghostRegion.getRegionWidth(), ghostRegion.getRegionHeight(), parent);
		Image ghostImage = UiFactory.newImageCenter(ghostRegion, ghostActor);
		fadeOutEffect(ghostImage, "ghost", ghostActor);
		return ghostActor;
	}

	/**
	 * The glow uses the same point as the lantern's align anchor, with a delay of index*400 (for
	 * example, index 3 gives 1200).
	 */
	public static void addLantern(int index, String lanternRegion, float x, float y, int align, Group parent,
			float rotation) {
		Actor lanternImage = UiFactory.newImageFromSize(GameAssets.getRegion(lanternRegion), x, y, align, parent);
		lanternImage.setOrigin(Align.center);
		lanternImage.setRotation(rotation);
		addLight(index * 400, x, y, parent);
	}

	/**
	 * A glow with a fixed size of 64.
	 */
	public static void addLight(float delay, float x, float y, Group parent) {
		addGlow(64, delay, x, y, parent);
	}

	// Spawns a "light2" particle at (x, y) with the given emitter delay and particle size
	public static void addGlow(int size, float delay, float x, float y, Group parent) {
		EffectActor glowEffect = new EffectActor(GameAssets.getParticleEffect("light2"), x, y, parent);
		// Only the low delay bound and the high x scale bound are changed; the other bounds keep
		// the values loaded with "light2".
		glowEffect.getEmitter(0).getDelay().setLow(delay);
		glowEffect.getEmitter(0).getXScale().setHigh(size);
		glowEffect.startEffect(false);
	}

	/**
	 * The image starts hidden and repeats a 20 s cycle: wait 8, puff with a bubble sound, show 0.2
	 * later and run callback, wait 12, puff again, hide 0.2 later. The show and hide steps are
	 * added as separate actions so the outer forever loop keeps its timing. The puff starts just
	 * before the pumpkin changes state.
	 */
	public static void addPumpkin(String pumpkinRegion, float x, float y, int align, Group parent, Runnable callback) {
		Image pumpkinImage = UiFactory.newImageFromSize(GameAssets.getRegion(pumpkinRegion), x, y, align, parent);
		pumpkinImage.setVisible(false);
		EffectActor bubbleEffect = new EffectActor(GameAssets.getParticleEffect("cloudExplosion"), pumpkinImage.getX(Align.center),
				pumpkinImage.getY(Align.center), parent);
		pumpkinImage.addAction(Actions.forever(Actions.sequence(Actions.delay(8),
				Actions.run(() -> {
					bubbleEffect.startEffect(false);
					AudioManager.playSound("bubble");
					pumpkinImage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(() -> {
						pumpkinImage.setVisible(true);
						callback.run();
					})));
				}), Actions.delay(12),
				Actions.run(() -> {
					bubbleEffect.startEffect(false);
					AudioManager.playSound("bubble");
					pumpkinImage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(() -> {
						pumpkinImage.setVisible(false);
					})));
				}))));
	}

	/**
	 * Built without a parent and inserted at index 1 of parent so it draws behind later children.
	 * It turns +30 degrees over 1 s, then alternates -60 and +60, so it swings between +30 and -30
	 * from its start angle about its top edge.
	 */
	public static Image createSock(float x, float y, int align, Group parent) {
		Image sockImage = UiFactory.newImageFromSize(GameAssets.getRegion("sock"), x, y, align, null);
		sockImage.setOrigin(Align.top);
		sockImage.addAction(Actions.sequence(Actions.rotateBy(30, 1, Interpolation.fade),
				Actions.forever(Actions.sequence(Actions.rotateBy(-60, 1, Interpolation.fade), Actions.rotateBy(60, 1, Interpolation.fade)))));
		parent.addActorAt(1, sockImage);
		return sockImage;
	}

	/**
	 * Chooses the clear routine from the theme and tile1's cell value only. Football, Easter and
	 * Patrick first send listed values to the special projectile. Valentine maps 2 to hearts and
	 * 13, 24 and 33 to chocolate. For other themes only special cells get themed effects;
	 * non-special cells fall to the plain hit effect.
	 */
	public void playPairEffect(TileActor tile1, TileActor tile2) {
		int cellType = tile1.cell.value;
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
				return;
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
					// Takes the magic effect when randomInt(0, 3) returns 0, and otherwise sends
					// "ef_special2" across.
					if (MathUtils.randomInt(0, 3) == 0) {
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
					if (MathUtils.randomInt(0, 3) == 0) {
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
					if (MathUtils.randomInt(0, 3) == 0) {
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

	/**
	 * Marks the tile cleared and plays "ef_normal" at its centre on the effect layer. The tile
	 * actor is not removed here.
	 */
	public final void playNormalEffect(TileActor tile) {
		tile.markCleared();
		EffectActor normalEffect = new EffectActor(GameAssets.getParticleEffect("ef_normal"), tile.getX(Align.center), tile.getY(Align.center),
				effectLayer);
		normalEffect.startEffect(true);
	}

	/**
	 * Runs the normal effect on both tiles but plays only one "glass" sound for the pair.
	 */
	public final void playHitEffect(TileActor tile1, TileActor tile2) {
		playNormalEffect(tile1);
		playNormalEffect(tile2);
		AudioManager.playSound("glass");
	}

	public final void playSpecialEffect(TileActor tile) {
		tile.markCleared();
		EffectActor specialEffect = new EffectActor(GameAssets.getParticleEffect("ef_special1"), tile.getX(Align.center),
				tile.getY(Align.center), effectLayer);
		// Emitter 1 draws the region named by the cell value as text; for example, cell 7 uses
		// region "7".
		specialEffect.setEmitterRegion(1, GameAssets.getRegion("" + tile.cell.value));
		specialEffect.startEffect(true);
	}

	/**
	 * Plays the clear sound for a cell type under the current theme. TrungThu, Halloween and Noel
	 * play a sound only for their listed values and stay silent for the rest. Valentine and
	 * Patrick play "magic" for every value. Themes with no branch here play a parrot for bonus
	 * types and "magic" otherwise.
	 */
	public final void playSoundFor(int cellType) {
		if (GameState.isTheme("Football")) {
			if (cellType == 9) {
				AudioManager.playSound("whistle_1");
			} else if (GameState.isBonusType(cellType)) {
				AudioManager.playSound("parrot" + MathUtils.randomInt(1, 2));
			} else {
				AudioManager.playSound("magic");
			}
		} else if (GameState.isTheme("Easter")) {
			// For Easter: 7 plays a rabbit, and 1, 13 and 8 play "magic". Any other value plays a
			// parrot if it is a bonus type and "magic" otherwise.
			if (cellType != 1 && cellType != 13) {
				if (cellType == 7) {
					AudioManager.playSound("rabbit" + MathUtils.randomInt(1, 2));
				} else if (cellType != 8) {
					if (GameState.isBonusType(cellType)) {
						AudioManager.playSound("parrot" + MathUtils.randomInt(1, 2));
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
				AudioManager.playSound("rabbit" + MathUtils.randomInt(1, 2));
			}

			if (cellType == 15) {
				AudioManager.playSound("th_star" + MathUtils.randomInt(1, 2));
			}
		} else if (GameState.isTheme("Halloween")) {
			if (cellType == 2) {
				AudioManager.playSound("laugh" + MathUtils.randomInt(1, 2));
			}

			if (cellType == 15) {
				AudioManager.playSound("witch_laugh");
			}
		} else if (GameState.isTheme("Noel")) {
			if (cellType == 13) {
				AudioManager.playSound("hat" + MathUtils.randomInt(1, 2));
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
			AudioManager.playSound("parrot" + MathUtils.randomInt(1, 2));
		} else {
			AudioManager.playSound("magic");
		}

	}

	public final void playChocolateEffect(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("s_chocolate");
		playImageEffect("chocolate", tile1);
		playImageEffect("chocolate", tile2);
	}

	/**
	 * Clears the tile and plays the named particle at its centre, without moving the tile.
	 */
	public final void playImageEffect(String effectName, TileActor tile) {
		tile.markCleared();
		EffectActor effect = new EffectActor(GameAssets.getParticleEffect(effectName), tile.getX(Align.center), tile.getY(Align.center), effectLayer);
		effect.startEffect(true);
	}

	// Both tiles fly to their midpoint, where the effect starts once the first one arrives
	public final EffectActor playProjectileEffect(String effectName, TileActor sourceTile, TileActor targetTile) {
		Vector2 sourcePos = sourceTile.getCenter();
		Vector2 targetPos = targetTile.getCenter();
		// A new vector is used so that add and scl do not change sourcePos. For example, centres
		// (100,200) and (300,200) give a midpoint of (200,200).
		Vector2 middlePos = new Vector2(sourcePos);
		middlePos.add(targetPos).scl(0.5f);
		EffectActor effect = new EffectActor(GameAssets.getParticleEffect(effectName), middlePos.x, middlePos.y,
				effectLayer);
		int cellType = sourceTile.cell.value;
		// Only the source tile's arrival triggers finishEffect; both flights take 0.2 s. The
		// effect is returned before it starts, so a caller such as playSpecialPair can set its
		// emitter region first.
		flyToTarget(sourceTile, middlePos, () -> {
			finishEffect(cellType, effect);
		});
		flyToTarget(targetTile, middlePos, null);
		return effect;
	}

	/**
	 * A tile-sized ghost icon rises 100 px while fading out over 1 s, then removes itself. Touch
	 * is disabled so it does not block taps, and the tile also gets the normal clear effect.
	 */
	public final void playGhostEffect(TileActor tile) {
		Image ghostImage = UiFactory.newPlacedImage(GameAssets.getRegion("icon_ghost"), tile.getX(Align.center), tile.getY(Align.center), Align.center,
				tile.getWidth(), tile.getHeight(), effectLayer);
		ghostImage.setTouchable(Touchable.disabled);
		AlphaAction fadeAction = Actions.fadeOut(1);
		MoveByAction moveAction = Actions.moveBy(0, 100, 1, Interpolation.fade);
		RunnableAction removeAction = Actions.run(() -> ghostImage.remove());
		ghostImage.addAction(Actions.sequence(Actions.parallel(fadeAction, moveAction), removeAction));
		playNormalEffect(tile);
	}

	/**
	 * One ghost sound is played per pair, before both tiles animate.
	 */
	public final void playGhostPair(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("ghost" + MathUtils.randomInt(1, 2));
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
		// This is set on the returned effect during its 0.2 s wait, so the projectile is drawn
		// with the first tile's region when it starts.
		effect.setEmitterRegion(1, GameAssets.getRegion("" + tile1.cell.value));
	}

	/**
	 * Plays "magic" and may then play a second sound from playSoundFor, such as a parrot for a
	 * bonus cell in the default branch, or nothing for a TrungThu value without a listed sound.
	 */
	public final void playMagicEffect(TileActor tile1, TileActor tile2) {
		AudioManager.playSound("magic");
		playSpecialEffect(tile1);
		playSpecialEffect(tile2);
		playSoundFor(tile1.cell.value);
	}

	public final void flyToTarget(TileActor tile, Vector2 targetPos, Runnable callback) {
		// addActor detaches the tile from its current parent and puts it on the effect layer
		// before the move starts.
		effectLayer.addActor(tile);
		tile.addAction(Actions.sequence(Actions.moveToAligned(targetPos.x, targetPos.y, Align.center, 0.2f), Actions.run(() -> {
			// The tile is removed from the stage once it arrives and is not returned anywhere. The
			// callback, when present, runs after the removal.
			tile.remove();
			if (callback != null) {
				callback.run();
			}

		})));
	}
}
