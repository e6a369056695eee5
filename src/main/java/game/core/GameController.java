/*
 * Connects one level's board model, board actor and card matcher to the game screen. The
 * constructor builds a TileBoard from the LevelState, lays it out, gives the BoardActor its
 * predicates and callbacks, and hooks the booster buttons. Touches go to the card matcher, which
 * asks the board for a path and reports each matched pair to onRemovePair. Points flow through
 * addPoints, which saves state, reshuffles a stuck board and fires levelEndListener once the board
 * is empty. onOutOfHints, onOutOfSwaps, onRemoveKind, timeUpListener and levelEndListener are run
 * without a null check, so the owner must set them before those events can happen.
 */
package game.core;

import app.main.GameApp;
import app.board.BoardLayout;
import app.board.LevelState;
import app.board.Piece;
import app.board.TileBoard;
import app.puzzle.BoardActor;
import app.puzzle.CardMatcher;
import app.puzzle.TileActor;
import app.screens.GameScreen;
import app.screens.RocketLaunchScreen;
import app.ui.AudioManager;
import app.ui.GameContext;
import app.ui.Platform;
import app.ui.UiFactory;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class GameController {
    /**
     * Frames only advance the level timer while this is non-null, so leaving it null keeps the
     * clock still.
     */
    public Runnable onTick;
    /**
     * Called with the board on every frame where the time is up, for as long as the level stays
     * active and the screen reports itself on top.
     */
    public Platform.Callback<TileBoard> timeUpListener;
    public TileBoard board;
    public BoardActor boardActor;
    public Runnable onOutOfSwaps;
    public Runnable onRemoveKind;
    public CardMatcher cardMatcher;
    public Platform.Callback<TileBoard> levelEndListener;
    public Runnable onOutOfHints;

    public GameController(LevelState settings, GameScreen screen) {
        screen.resetLevel(settings.level);
        // The checkpoint is shown only when the stored check point is unlocked and the remote flag
        // is also on.
        if (GameState.checkPoint.isUnlocked() && GameState.isCheckPoint()) {
            screen.showCheckpoint(GameState.checkPoint.level);
        }

        // The listeners are installed before notifyBonus, so that first notify already pushes the
        // starting hint, swap and point counts to the screen.
        settings.timeListener = progressValue -> screen.setProgress(progressValue);
        settings.listener = (hints, swaps, points) -> screen.updateCounts(hints, swaps, points);
        settings.notifyBonus();
        this.board = new TileBoard(settings);
        BoardLayout layout = this.createBoardLayout(settings);
        // Runs before the actor and its cells are built, with no callback, so any change it makes
        // to the board is in place before anything is drawn.
        this.board.shuffleWhenStuck(null);
        this.boardActor = new BoardActor(layout, this.board, GameScreen.backLayer);
        // The actor's per-type rules come from GameState's type checks, so changing those checks
        // changes the board's behaviour.
        this.boardActor.skipPredicate = (type) -> {
            return GameState.isBlocked(type);
        };
        this.boardActor.hintPredicate = (type) -> {
            return GameState.isSpecialType(type);
        };
        this.boardActor.matchPredicate = (type) -> {
            return GameState.isRocketType(type);
        };
        this.boardActor.updateListener = (delta) -> {
            this.onFrame(screen, settings, delta);
        };
        this.boardActor.onFinished = () -> {
            this.addBonus();
        };
        // Each pair link and each full-board launch creates its own RocketLaunchScreen, which gets
        // its effect objects from HolidayEffects through this static factory.
        RocketLaunchScreen.factory = HolidayEffects::obtainRocket;
        this.boardActor.connector = (fromPos, fromTile, toPos, toTile, onComplete) -> (new RocketLaunchScreen()).launchPair(fromPos, fromTile, toPos, toTile, onComplete);
        this.boardActor.matcher = (tiles, onComplete) -> (new RocketLaunchScreen()).launchAll(tiles, onComplete);
        HolidayEffects effects = new HolidayEffects(this.boardActor.removedGroup);
        this.boardActor.pairListener = effects::playPairEffect;
        this.cardMatcher = new CardMatcher(layout, GameScreen.backLayer);
        // The board's findPath decides whether two selected cards connect; only a connected pair
        // reaches onRemovePair.
        this.cardMatcher.matcher = this.board::findPath;
        this.cardMatcher.matchListener = (from, to, path) -> this.onRemovePair(from, to, path);
        this.boardActor.buildCells((actor) -> {
            this.onTileTouched(actor);
        });
        UiFactory.addPopListener(screen.hintButton, () -> {
            this.useHint(settings, screen);
        });
        UiFactory.addPopListener(screen.swapButton, () -> {
            this.useSwap(settings);
        });
        UiFactory.addPopListener(screen.removeButton, () -> {
            this.useRemoveKind();
        });
        screen.setBoosterVisible(GameState.boosterVisible);
        UiFactory.addPopListener(screen.autoButton, () -> {
            this.startAutoPlay(screen);
        });
    }

    /**
     * Nothing is spent unless the level is active and the board has a matching pair, so pressing
     * the button on a board with no pair leaves the hint count unchanged.
     */
    private void useHint(LevelState settings, GameScreen screen) {
        if (GameState.levelActive) {
            if (settings.hint <= 0) {
                this.onOutOfHints.run();
            } else {
                Piece[] pair = this.board.findMatchingPair();
                if (pair != null) {
                    settings.hint--;
                    settings.notifyBonus();
                    // Clears any half-made selection before the hint animation starts, which
                    // begins at the hint button's centre in stage coordinates.
                    this.cardMatcher.clearSelection();
                    this.boardActor.showConnectHint(GameContext.stagePosition(screen.hintButton, Align.center));
                }
            }
        }
    }

    /**
     * A swap is spent only when at least one is left and the board still has tiles; with zero
     * swaps the owner's onOutOfSwaps handles it.
     */
    private void useSwap(LevelState settings) {
        if (GameState.levelActive) {
            if (settings.swap <= 0) {
                this.onOutOfSwaps.run();
            } else if (!this.board.isEmpty()) {
                settings.swap--;
                settings.notifyBonus();
                this.cardMatcher.clearSelection();
                this.boardActor.newGame();
            }
        }
    }

    private void useRemoveKind() {
        if (GameState.levelActive) {
            this.onRemoveKind.run();
        }
    }

    /**
     * Together with removeMatched this forms the auto-play loop: select the first piece, wait
     * shortDelay (0.2 s), select the second, wait longDelay (0.5 s), then check again, so each
     * pair takes about 0.7 s.
     */
    private void scheduleCheck() {
        this.checkMatches();
    }

    private void removeMatched(Piece[] pair) {
        // Selecting the second piece after the first completes the card matcher's selection, which
        // removes the pair through the path check.
        this.cardMatcher.selectCard(this.boardActor.getCell(pair[1]));
        // Once the board is empty no further check is scheduled, so the loop ends there.
        if (!this.board.isEmpty()) {
            GameScreen.instance.runAfterDelay(() -> {
                this.scheduleCheck();
            }, GameState.longDelay);
        }
    }

    private void onMakeNew() {
        AudioManager.playSound("makenew");
        this.boardActor.clearConnected();
    }

    private void onKindRemoved(Integer tileCount) {
        // Integer division counts whole pairs: 7 tiles give 7 / 2 = 3 pairs and 3 * 5 = 15 points.
        this.addPoints(tileCount / 2 * 5);
        this.boardActor.moveAllToCells();
    }

    private void onFrame(GameScreen screen, LevelState settings, Float delta) {
        // A delta of 2.5 s becomes 0.016 s, while a delta of 0.5 s is used as it is.
        if (screen.isTop() && GameState.levelActive && this.onTick != null) {
            this.onTick.run();
            // Large frame gaps are replaced by a regular 60 fps step
            settings.advanceTime(delta > 1.0F ? 0.016F : delta);
            if (settings.isTimeUp()) {
                this.timeUpListener.accept(this.board);
            }

        }
    }

    private void startAutoPlay(GameScreen screen) {
        // The first automatic check waits checkDelay (5 s); after that checkMatches and
        // removeMatched keep each other going.
        screen.runAfterDelay(() -> {
            this.checkMatches();
        }, GameState.checkDelay);
        screen.setBoosterVisible(false);
    }

    private void addBonus() {
        this.addPoints(5);
    }

    private void onRemovePair(TileActor from, TileActor to, Vector2[] cells) {
        // The board is serialized before and after connectPath, so the two user properties record
        // the state on each side of the removal.
        GameApp.bridge.setUserProperty("board_before_remove", this.board.serialize());
        GameApp.bridge.setUserProperty("remove_pair", from.cell.describe() + "_" + to.cell.describe());
        this.boardActor.connectPath(from, to, cells);
        GameApp.bridge.setUserProperty("board_after_remove", this.board.serialize());
    }

    private void onTileTouched(TileActor actor) {
        if (GameState.levelActive) {
            if (Platform.isIOS()) {
                AudioManager.pulseShort();
            }

            this.cardMatcher.selectCard(actor);
        }
    }

    /**
     * Returns quietly when no pair exists, which is also what stops the auto-play chain.
     */
    public final void checkMatches() {
        Piece[] pair = this.board.findMatchingPair();
        if (pair == null) return;
        this.cardMatcher.selectCard(this.boardActor.getCell(pair[0]));
        GameScreen.instance.runAfterDelay(() -> {
            this.removeMatched(pair);
        }, GameState.shortDelay);
    }

    public final BoardLayout createBoardLayout(LevelState size) {
        // With a world width of 720, the area is 660 wide and starts at x = 30, so it is centred;
        // it sits 12 units above the bottom and is 80 shorter than the world.
        float areaWidth = GameContext.worldWidth - 60;
        float areaHeight = GameContext.worldHeight - 80;
        float originX = (GameContext.worldWidth - areaWidth) / 2.0F;
        return GameState.createBoardLayout(new Rectangle(originX, 12.0F, areaWidth, areaHeight), size);
    }

    public final void addPoints(int points) {
        if (GameState.levelActive) {
            // This check only reports an analytics event and does not change what follows.
            if (this.board.getOddTiles().size() > 0) {
                GameApp.bridge.trackEvent("detect_GetRandomPairBlock_crash138");
            }

            LevelState state = this.board.getSettings();
            state.score += points;
            state.notifyBonus();
            // The reshuffle happens before saving, so the saved board and resume data already hold
            // the reshuffled layout.
            if (this.board.findMatchingPair() == null) {
                this.board.shuffleWhenStuck(() -> {
                    this.onMakeNew();
                });
            }

            this.board.saveState();
            GameState.saveResume(state);
            // Only checked after saving, so a finished level is stored before levelEndListener
            // runs.
            if (this.board.isEmpty()) {
                this.levelEndListener.accept(this.board);
            }

        }
    }

    public void removeKind() {
        // The selection is cleared first so no half-selected card is left over from tiles that
        // removeAll takes away.
        this.cardMatcher.clearSelection();
        this.boardActor.removeAll((tileCount) -> {
            this.onKindRemoved(tileCount);
        });
    }
}
