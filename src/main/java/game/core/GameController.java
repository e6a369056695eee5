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

public class GameController {
    public Runnable onTick;
    public Platform.Callback<TileBoard> pairsListener;
    public TileBoard board;
    public BoardActor gameScreen;
    public Runnable onOutOfTime;
    public Runnable onNoMoves;
    public CardMatcher hudPanel;
    public Platform.Callback<TileBoard> levelEndListener;
    public Runnable onOutOfMoves;

    public GameController(LevelState settings, GameScreen screen) {
        screen.resetLevel(settings.level);
        if (GameState.checkPoint.isUnlocked() && GameState.isCheckPoint()) {
            screen.showCheckpoint(GameState.checkPoint.level);
        }

        settings.timeListener = progressValue -> screen.setProgress(progressValue);
        settings.listener = (hints, swaps, points) -> screen.updateCounts(hints, swaps, points);
        settings.notifyBonus();
        this.board = new TileBoard(settings);
        BoardLayout boardView = this.createBoardView(settings);
        this.board.shuffleWhenStuck(null);
        this.gameScreen = new BoardActor(boardView, this.board, GameScreen.backLayer);
        this.gameScreen.skipPredicate = (type) -> {
            return GameState.isTarget(type);
        };
        this.gameScreen.hintPredicate = (type) -> {
            return GameState.isSpecialType(type);
        };
        this.gameScreen.matchPredicate = (type) -> {
            return GameState.isFive(type);
        };
        this.gameScreen.updateListener = (delta) -> {
            this.onFrame(screen, settings, delta);
        };
        this.gameScreen.onFinished = () -> {
            this.addBonus();
        };
        RocketLaunchScreen.factory = HolidayEffects::obtainRocket;
        this.gameScreen.connector = (fromPos, fromTile, toPos, toTile, onComplete) -> (new RocketLaunchScreen()).launchPair(fromPos, fromTile, toPos, toTile, onComplete);
        this.gameScreen.matcher = (tiles, onComplete) -> (new RocketLaunchScreen()).launchAll(tiles, onComplete);
        HolidayEffects effects = new HolidayEffects(this.gameScreen.removedGroup);
        this.gameScreen.pairListener = effects::playAttackEffect;
        this.hudPanel = new CardMatcher(boardView, GameScreen.backLayer);
        this.hudPanel.matcher = this.board::findPath;
        this.hudPanel.matchListener = (from, to, path) -> this.onRemovePair(from, to, path);
        this.gameScreen.buildCells((actor) -> {
            this.onSwap(actor);
        });
        UiFactory.addPopListener(screen.hintButton, () -> {
            this.useHint(settings, screen);
        });
        UiFactory.addPopListener(screen.swapButton, () -> {
            this.useExtra(settings);
        });
        UiFactory.addPopListener(screen.removeButton, () -> {
            this.onRetry();
        });
        screen.setBoosterVisible(GameState.boosterVisible);
        UiFactory.addPopListener(screen.autoButton, () -> {
            this.scheduleLoop(screen);
        });
    }

    private void useHint(LevelState settings, GameScreen screen) {
        if (GameState.levelActive) {
            if (settings.hint <= 0) {
                this.onOutOfMoves.run();
            } else {
                Piece[] pair = this.board.findMatchingPair();
                if (pair != null) {
                    settings.hint--;
                    settings.notifyBonus();
                    this.hudPanel.clearSelection();
                    this.gameScreen.showConnectHint(GameContext.stagePosition(screen.hintButton, 1));
                }
            }
        }
    }

    private void useExtra(LevelState settings) {
        if (GameState.levelActive) {
            if (settings.swap <= 0) {
                this.onOutOfTime.run();
            } else if (!this.board.isEmpty()) {
                settings.swap--;
                settings.notifyBonus();
                this.hudPanel.clearSelection();
                this.gameScreen.newGame();
            }
        }
    }

    private void onRetry() {
        if (GameState.levelActive) {
            this.onNoMoves.run();
        }
    }

    private void scheduleCheck() {
        this.checkMatches();
    }

    private void removeMatched(Piece[] pair) {
        this.hudPanel.selectCard(this.gameScreen.getCell(pair[1]));
        if (!this.board.isEmpty()) {
            GameScreen.instance.runAfterDelay(() -> {
                this.scheduleCheck();
            }, GameState.longDelay);
        }
    }

    private void onMakeNew() {
        AudioManager.playSound("makenew");
        this.gameScreen.clearConnected();
    }

    private void onRewardTick(Integer pairIndex) {
        this.addPoints(pairIndex / 2 * 5);
        this.gameScreen.moveAllToCells();
    }

    private void onFrame(GameScreen screen, LevelState settings, Float delta) {
        if (screen.isTop() && GameState.levelActive && this.onTick != null) {
            this.onTick.run();
            // Large frame gaps are replaced by a regular 60 fps step
            settings.advanceTime(delta > 1.0F ? 0.016F : delta);
            if (settings.isTimeUp()) {
                this.pairsListener.accept(this.board);
            }

        }
    }

    private void scheduleLoop(GameScreen screen) {
        screen.runAfterDelay(() -> {
            this.checkMatches();
        }, GameState.checkDelay);
        screen.setBoosterVisible(false);
    }

    private void addBonus() {
        this.addPoints(5);
    }

    private void onRemovePair(TileActor from, TileActor to, Vector2[] cells) {
        GameApp.bridge.setUserProperty("board_before_remove", this.board.serialize());
        GameApp.bridge.setUserProperty("remove_pair", from.cell.describe() + "_" + to.cell.describe());
        this.gameScreen.connectPath(from, to, cells);
        GameApp.bridge.setUserProperty("board_after_remove", this.board.serialize());
    }

    private void onSwap(TileActor actor) {
        if (GameState.levelActive) {
            if (Platform.isIOS()) {
                AudioManager.pulseShort();
            }

            this.hudPanel.selectCard(actor);
        }
    }

    public final void checkMatches() {
        Piece[] pair = this.board.findMatchingPair();
        if (pair == null) return;
        this.hudPanel.selectCard(this.gameScreen.getCell(pair[0]));
        GameScreen.instance.runAfterDelay(() -> {
            this.removeMatched(pair);
        }, GameState.shortDelay);
    }

    public final BoardLayout createBoardView(LevelState size) {
        float areaWidth = (float) (GameContext.worldWidth - 60);
        float areaHeight = (float) (GameContext.worldHeight - 80);
        float originX = (GameContext.worldWidth - areaWidth) / 2.0F;
        return GameState.createBoardView(new Rectangle(originX, 12.0F, areaWidth, areaHeight), size);
    }

    public final void addPoints(int points) {
        if (GameState.levelActive) {
            if (this.board.getOddTiles().size() > 0) {
                GameApp.bridge.trackEvent("detect_GetRandomPairBlock_crash138");
            }

            LevelState state = this.board.getSettings();
            state.score += points;
            state.notifyBonus();
            if (this.board.findMatchingPair() == null) {
                this.board.shuffleWhenStuck(() -> {
                    this.onMakeNew();
                });
            }

            this.board.saveState();
            GameState.saveResume(state);
            if (this.board.isEmpty()) {
                this.levelEndListener.accept(this.board);
            }

        }
    }

    public void startGame() {
        this.hudPanel.clearSelection();
        this.gameScreen.removeAll((index) -> {
            this.onRewardTick(index);
        });
    }
}
