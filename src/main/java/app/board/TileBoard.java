/*
 * Keeps a grid of value tiles for a pair-matching board: the constructor either rebuilds a saved
 * comma-separated layout or fills the board with random pairs, then builds a pathfinder over the
 * grid and the move rules for the level's move type. Three views of the same tiles, the grid, the
 * flat tiles list and the value-to-tiles index, must stay in step: placeTile adds to all three,
 * removeTile takes from all three, and rebuildIndex re-sorts the index after values change in
 * place. shuffleWhenStuck evens out odd value counts and looks for a pair joined by a path. If
 * there is none, it shuffles values and hands a random pair to pathFinder.swapPieces with the
 * board's edge tiles. serialize writes the same row-major text that parseEach reads, so saveState
 * output can be loaded again.
 */
package app.board;

import app.scene.MathUtils;
import app.ui.Platform;
import com.badlogic.gdx.math.Vector2;
import game.core.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileBoard {

   /**
    * Indexed as grid[row][col], where row runs over settings.width and col over settings.height;
    * an empty cell is null.
    */
   public Piece[][] grid;
   /**
    * Value index; once a key is created it is never removed, so a list may be empty after its
    * tiles are removed.
    */
   public Map<Integer, List<Piece>> tilesByValue = new HashMap<Integer, List<Piece>>();
   /**
    * Flat list of tiles on the board; its order decides which tile gets which value in
    * shuffleTiles.
    */
   public List<Piece> tiles = new ArrayList<Piece>();
   /**
    * Rules built by createMoveRules from settings.moveType; applyMoves runs them in list order.
    */
   public List<Move> moves;
   public LevelState settings;
   /**
    * Built once in the constructor over grid, after the tiles are placed; path searches, swaps and
    * move rules all go through it.
    */
   public Board pathFinder;

   /**
    * Order matters: grid must exist before fillRandomly or loadLayout, because placeTile writes
    * into it, and the pathfinder is created only after the cells are filled.
    */
   public TileBoard(LevelState settings) {
      this.settings = settings;
      grid = new Piece[settings.width][settings.height];
      // An empty saved layout means a fresh random board; any other text is parsed as a saved
      // layout.
      if (settings.boardData.equals("")) {
         fillRandomly();
      } else {
         loadLayout(settings.boardData);
      }
      pathFinder = new Board(50, grid);
      moves = createMoveRules(settings.moveType);
   }

   /**
    * Tiles read as 0 are held back so assignValues can give them values later; positive tiles are
    * placed at once, so their values are already keys when assignValues checks which values are
    * missing. parseEach never passes negative values.
    */
   private void collectFree(List freeTiles, Piece t) {
      if (t.value == 0) freeTiles.add(t);
      if (t.value > 0) placeTile(t);
   }

   public boolean isEmpty() {
      return tiles.size() <= 0;
   }

   /**
    * The tile's value must already be a key of tilesByValue; the grid cell is cleared by the
    * tile's own row and col.
    */
   public void removeTile(Piece t) {
      tiles.remove(t);
      tilesByValue.get(t.value).remove(t);
      grid[t.row][t.col] = null;
   }

   public void saveState() {
      // Stores the current grid as text, in the same format the constructor passes to loadLayout.
      settings.boardData = serialize();
   }

   /**
    * assignValues must run after parsing, because it picks values by looking at the keys the
    * parsed positive tiles created.
    */
   public void loadLayout(String layout) {
      final List freeTiles = new ArrayList();
      parseEach(tile -> collectFree(freeTiles, tile), layout);
      assignValues(freeTiles);
   }

   /**
    * Tile positions do not change; only values are permuted among tiles, so the count of each
    * value stays the same, and even counts stay even.
    */
   public void shuffleTiles() {
      List values = new ArrayList();
      forEachTile((t) -> {
         values.add(t.value);
      });
      Collections.shuffle(values);
      int shuffle = 0;
      for (Piece t : tiles)
         t.value = (int) values.get(shuffle++);
      // Values changed in place, so the index lists still hold tiles under their old values until
      // they are rebuilt.
      rebuildIndex();
      // If the shuffle left no pair joined by a path, edge tiles are swapped with a random pair.
      connectEndpoints();
   }

   /**
    * Only clears and refills lists, so every value on a tile must already be a key; this holds
    * here because shuffles and pairLeftovers only reuse values already on the board.
    */
   public final void rebuildIndex() {
      for (int key : tilesByValue.keySet())
         tilesByValue.get(key).clear();
      for (Piece t : tiles)
         tilesByValue.get(t.value).add(t);
   }

   public void placeTile(Piece t) {
      grid[t.row][t.col] = t;
      // Creates the value's list the first time that value is placed.
      if (!tilesByValue.containsKey(t.value)) tilesByValue.put(t.value, new ArrayList<Piece>());
      tilesByValue.get(t.value).add(t);
      tiles.add(t);
   }

   /**
    * onShuffled runs only when a shuffle actually happened; it may be null.
    */
   public void shuffleWhenStuck(Runnable onShuffled) {
      if (isEmpty()) return;

      // Evens out value counts first, so both the pair search and the random pair picked after a
      // shuffle find two tiles for each value.
      pairLeftovers();

      Piece[] pair = findMatchingPair();
      if (pair == null) {
         shuffleTiles();
         if (onShuffled != null) onShuffled.run();
      }
   }

   /**
    * Example: width 4, height 3, numberOfType 4 gives 6 pairs, values 1,1,2,2,3,3,4,4,1,1,2,2.
    * These are shuffled and placed row by row, index x*height+y.
    */
   public final void fillRandomly() {
      final int width = settings.width;
      final int height = settings.height;
      List<Integer> values = createValues(width * height / 2);
      Collections.shuffle(values);
      for (int x = 0; x < width; ++x)
         for (int y = 0; y < height; ++y)
            placeTile(new Piece(values.get(x * height + y), x, y));
   }

   /**
    * Example: numberOfType 3, with value 2 already on the board and 6 free tiles. usedNumbers is
    * [1,3], and the free tiles get 1,1,3,3,1,1 in order.
    */
   public final void assignValues(List<Piece> freeTiles) {
      List<Integer> usedNumbers = new ArrayList<Integer>();
      // Collects the values from 1 to numberOfType that no placed tile has yet.
      for (int n = 1; n <= settings.numberOfType; ++n)
         if (!tilesByValue.containsKey(n)) usedNumbers.add(n);
      if (usedNumbers.isEmpty())
         for (int n = 1; n <= settings.numberOfType; ++n) usedNumbers.add(n);

      // free tiles get the values not yet on the board (any value once all are on it), two tiles per value, cycling
      for (int n = 0, valueIndex = 0; n < freeTiles.size(); ) {
         for (int i = 0; i < 2 && n < freeTiles.size(); ++i, ++n) {
            Piece t = freeTiles.get(n);
            t.value = usedNumbers.get(valueIndex);
            placeTile(t);
         }
         if (++valueIndex >= usedNumbers.size()) valueIndex = 0;
      }
   }

   /**
    * Scans rows from startRow by step while the row stays within minRow..maxRow, and columns 0
    * upward within each row. It returns the first occupied cell, or null if every scanned cell is
    * empty.
    */
   public final Piece findTileInRange(int startRow, int minRow, int maxRow, int step) {
      for (int r = startRow; r >= minRow && r <= maxRow; r += step)
         for (int c = 0; c < settings.height; ++c)
            if (grid[r][c] != null) return grid[r][c];
      return null;
   }

   /**
    * Makes every value count even. Example: values 3, 5 and 7 have odd counts. The 5-tile is
    * changed to 3, which leaves both 3 and 5 even. Then a new 7-tile is added in the first empty
    * cell.
    */
   public final void pairLeftovers() {
      List<Piece> lonely = getOddTiles();
      if (lonely.size() <= 0) return;

      while (lonely.size() > 0) {
         // A single leftover can't be paired with another tile, so a copy of its value is placed
         // in the first empty cell found.
         if (lonely.size() == 1) {
            Piece t = lonely.get(0);
            lonely.remove(t);
            Vector2 p = findEmptyCell();
            placeTile(new Piece(t.value, p));
         } else {
            // Taking t1's value away from its old group makes that group even, and giving it to
            // t0's group makes that group even too.
            Piece t0 = lonely.get(0);
            Piece t1 = lonely.get(1);
            t1.value = t0.value;
            lonely.remove(t0);
            lonely.remove(t1);
         }
      }
      // Needed because t1 is still in the list for its old value; it also keeps lists right after
      // the new tiles placed above.
      rebuildIndex();
   }

   public final void connectEndpoints() {
      final int width = settings.width;
      final int height = settings.height;
      // Does nothing when a reachable pair already exists or the board has no tiles.
      if (findMatchingPair() != null || isEmpty()) return;

      // firstTile is the first occupied cell scanning rows upward. lastTile comes from the last
      // occupied row, but within that row it is the lowest-column tile.
      Piece firstTile = findTileInRange(0, 0, width - 1, 1);
      Piece lastTile = findTileInRange(width - 1, 0, width - 1, -1);
      Piece[] pair = pickRandomPair();

      // Each member of the random pair is passed to pathFinder.swapPieces with one of the two edge
      // tiles' positions.
      pathFinder.swapPieces(firstTile.getPosition(), pair[0].getPosition());
      pathFinder.swapPieces(lastTile.getPosition(), pair[1].getPosition());
   }

   public void forEachTile(Platform.Callback<Piece> action) {
      for (Piece t : tiles) {
         action.accept(t);
      }
   }

   /**
    * Returns a new list, so callers can change it without touching the index; the value must
    * already be a key.
    */
   public List<Piece> getTilesWithValue(int value) {
      List<Piece> byValue = new ArrayList<Piece>();
      byValue.addAll(tilesByValue.get(value));
      return byValue;
   }

   public Piece getTileAt(int row, int col) {
      // Out-of-range coordinates give null, the same as an empty cell.
      return (isInBounds(row, col)) ? grid[row][col] : null;
   }

   /**
    * Tokens are read row-major. With height 3, token 7 goes to row 2, col 1. Negative tokens leave
    * the cell empty, and a token that is not a number makes Integer.parseInt throw.
    */
   public void parseEach(Platform.Callback<Piece> action, String parseText) {
      int cols = settings.height;
      String[] values = parseText.split(",");
      for (int i = 0; i < values.length; ++i) {
         int row = i / cols;
         int col = i % cols;
         int value = Integer.parseInt(values[i]);
         if (value >= 0) action.accept(new Piece(value, row, col));
      }
   }

   /**
    * Scans rows, then columns, and returns the first null cell; (-1,-1) means the board is full.
    */
   public final Vector2 findEmptyCell() {
      for (int x = 0; x < settings.width; ++x)
         for (int y = 0; y < settings.height; ++y)
            if (grid[x][y] == null)
               return new Vector2(x, y);

      return new Vector2(-1, -1);
   }

   /**
    * Returns one tile, the first in its list, for each value whose count is odd.
    */
   public List<Piece> getOddTiles() {
      List<Piece> lonely = new ArrayList<Piece>();
      for (List<Piece> list : tilesByValue.values()) {
         if (list.size() % 2 == 1) lonely.add(list.get(0));
      }
      return lonely;
   }

   /**
    * Caps settings.numberOfType at 44 and writes the cap back into settings. Each pair adds two
    * copies of one value, and the values run 1..numberOfType, then wrap around to 1.
    */
   public final List<Integer> createValues(int pairs) {
      if (settings.numberOfType > 44) settings.numberOfType = 44;
      List<Integer> values = new ArrayList<Integer>();
      int value = 1;
      for (int i = 0; i < pairs; ++i) {
         values.add(value);
         values.add(value);
         ++value;
         if (value > settings.numberOfType) value = 1;
      }
      return values;
   }

   /**
    * The first two Bounds arguments span the width axis (rows) and the last two span the height
    * axis (columns). Each Vector2 gives the direction for that rule. Any moveType outside 1..44
    * gives no rules.
    */
   public final List<Move> createMoveRules(int moveType) {
      List<Move> rules = new ArrayList<Move>();
      // Number of concentric rings that fit the shorter side, used by the ring cases. Example: a
      // 6x8 board gives 3.
      final int minSize = Math.min(settings.width, settings.height) / 2;
      switch (moveType) {
         // ================= PUSH =================
         case 1:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 2:
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 3:
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 4:
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, -1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= PUSH HALVES =================
         case 5:
            // Splits the height axis at height/2. With height 7, the halves are columns 0..2 and
            // 3..6, so the upper half gets the middle column.
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, -1), new Bounds(0, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, 1), new Bounds(0, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         case 6:
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, -1), new Bounds(0, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         case 7:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 0), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 0), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         case 8:
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 0), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 0), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         case 9:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 0), new Bounds(0, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 0), new Bounds(0, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         case 10:
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, 1), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(0, -1), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= ROLL =================
         case 11:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 12:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(-1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 13:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 14:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, -1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= FLIP =================
         case 15:
            rules.add(new Move(Move.MoveType.Flip, new Vector2(1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 16:
            rules.add(new Move(Move.MoveType.Flip, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= DIAGONAL ROLL =================
         case 17:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(1, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 18:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(-1, -1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= DIRECTIONAL HALVES =================
         case 19:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, -1), new Bounds(0, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, 1), new Bounds(0, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         case 20:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, -1), new Bounds(0, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         case 21:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(-1, 0), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(1, 0), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         case 22:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(1, 0), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(-1, 0), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= DOUBLE MIRROR =================
         case 23:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, 1), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, -1), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         case 24:
            rules.add(new Move(Move.MoveType.Roll, new Vector2(-1, 0), new Bounds(0, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(1, 0), new Bounds(0, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         // ================= ZIGZAG ROLL =================
         case 25:
            // One rule per column index y, each covering every row, with the direction flipping
            // between -1 and +1 from one index to the next.
            for (int y = 0; y < settings.height; ++y) {
               rules.add(new Move(Move.MoveType.Roll, new Vector2((y % 2 == 0) ? -1 : 1, 0), new Bounds(0, settings.width - 1, y, y)));
            }
            break;
         case 26:
            // One rule per row x, spanning all columns, with the direction on the height axis
            // alternating by row parity.
            for (int x = 0; x < settings.width; ++x) {
               rules.add(new Move(Move.MoveType.Roll, new Vector2(0, (x % 2 == 0) ? -1 : 1), new Bounds(x, x, 0, settings.height - 1)));
            }
            break;
         // ================= ROTATE =================
         case 27:
            rules.add(new Move(Move.MoveType.Rotate, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 28:
            rules.add(new Move(Move.MoveType.Rotate, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            // Adds a second rotation on the area inset by 2 on every side, with the other
            // direction vector.
            rules.add(new Move(Move.MoveType.Rotate, new Vector2(1, 0), new Bounds(2, settings.width - 1 - 2, 2, settings.height - 1 - 2)));
            break;
         // ================= OPPOSING VORTEX =================
         case 29:
            // Rings shrink by one per step. Example: on a 6x8 board the rings are rows 0..5 by
            // cols 0..7, then 1..4 by 1..6, then 2..3 by 2..5, with the direction alternating from
            // ring to ring.
            for (int i = 0; i < minSize; ++i) {
               rules.add(new Move(Move.MoveType.Rotate, (i % 2 == 0) ? new Vector2(1, 0) : new Vector2(0, 1),
                  new Bounds(i, settings.width - 1 - i, i, settings.height - 1 - i)));
            }
            break;
         case 30:
            for (int i = 0; i < minSize; ++i) {
               Vector2 vecA = (i % 2 == 0) ? new Vector2(1, 0) : new Vector2(0, 1);
               Vector2 vecB = (i % 2 == 0) ? new Vector2(0, 1) : new Vector2(1, 0);

               // The width axis is split at half, with the same ring index used on each side; each
               // side gets the other direction vector.
               int half = settings.width / 2;
               rules.add(new Move(Move.MoveType.Rotate, vecA, new Bounds(i, half - 1 - i, i, settings.height - 1 - i)));
               rules.add(new Move(Move.MoveType.Rotate, vecB, new Bounds(half + i, settings.width - 1 - i, i, settings.height - 1 - i)));
            }
            break;
         case 31:
            for (int i = 0; i < minSize; ++i) {
               Vector2 vecA = (i % 2 == 0) ? new Vector2(1, 0) : new Vector2(0, 1);
               Vector2 vecB = (i % 2 == 0) ? new Vector2(0, 1) : new Vector2(1, 0);
               int half = settings.width / 2;
               rules.add(new Move(Move.MoveType.Rotate, vecB, new Bounds(i, half - 1 - i, i, settings.height - 1 - i)));
               rules.add(new Move(Move.MoveType.Rotate, vecA, new Bounds(half + i, settings.width - 1 - i, i, settings.height - 1 - i)));
            }
            break;
         case 32:
            for (int i = 0; i < minSize; ++i) {
               Vector2 vecA = (i % 2 == 0) ? new Vector2(1, 0) : new Vector2(0, 1);
               Vector2 vecB = (i % 2 == 0) ? new Vector2(0, 1) : new Vector2(1, 0);

               int half = settings.height / 2;
               rules.add(new Move(Move.MoveType.Rotate, vecB, new Bounds(i, settings.width - 1 - i, i, half - 1 - i)));
               rules.add(new Move(Move.MoveType.Rotate, vecA, new Bounds(i, settings.width - 1 - i, half + i, settings.height - 1 - i)));
            }
            break;
         // ================= QUAD WHIRLPOOL =================
         case 33: {
            final int halfH = settings.height / 2;
            final int halfW = settings.width / 2;
            for (int i = 0; i < minSize; ++i) {
               // Splits the board into four quadrants at halfW and halfH, and each quadrant gets
               // its own shrinking ring for this i.
               Bounds bNW = new Bounds(i, halfW - i - 1, i, halfH - i - 1);
               Bounds bSW = new Bounds(i, halfW - i - 1, halfH + i, settings.height - i - 1);
               Bounds bNE = new Bounds(halfW + i, settings.width - i - 1, i, halfH - i - 1);
               Bounds bSE = new Bounds(halfW + i, settings.width - i - 1, halfH + i, settings.height - i - 1);

               rules.add(new Move(Move.MoveType.Rotate, new Vector2(1, 0), bNW));
               rules.add(new Move(Move.MoveType.Rotate, new Vector2(0, 1), bSW));
               rules.add(new Move(Move.MoveType.Rotate, new Vector2(1, 0), bNE));
               rules.add(new Move(Move.MoveType.Rotate, new Vector2(0, 1), bSE));
            }
            break;
         }
         // ================= SPIN =================
         case 34:
            rules.add(new Move(Move.MoveType.Eddy, new Vector2(1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= ZIGZAG =================
         case 35:
            rules.add(new Move(Move.MoveType.ZigZag, new Vector2(1, 0), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 36:
            rules.add(new Move(Move.MoveType.ZigZag, new Vector2(0, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= DIAGONAL PUSH =================
         case 37:
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 38:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, -1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 39:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         case 40:
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, -1), new Bounds(0, settings.width - 1, 0, settings.height - 1)));
            break;
         // ================= DIAGONAL OPPOSING =================
         case 41:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 1), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, -1), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         case 42:
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, -1), new Bounds(0, settings.width / 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 1), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height - 1)));
            break;
         case 43: // DIAGONALs
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, -1), new Bounds(0, settings.width / 2 - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, -1), new Bounds(settings.width / 2, settings.width - 1, 0, settings.height / 2 - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(-1, 1), new Bounds(0, settings.width / 2 - 1, settings.height / 2, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Push, new Vector2(1, 1), new Bounds(settings.width / 2, settings.width - 1, settings.height / 2, settings.height - 1)));
            break;
         case 44: // TRI WEAVE ROLL
            // Three strips along the width axis: rows 0..2, rows 3..width-4, and the last three
            // rows. The two outer strips roll along the height axis and the middle one along the
            // width axis.
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, 1), new Bounds(0, 2, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(1, 0), new Bounds(3, settings.width - 1 - 2 - 1, 0, settings.height - 1)));
            rules.add(new Move(Move.MoveType.Roll, new Vector2(0, 1), new Bounds(settings.width - 1 - 2, settings.width - 1, 0, settings.height - 1)));
            break;
         default:
            break;
      }
      return rules;
   }

   public LevelState getSettings() {
      return settings;
   }

   public Vector2[] findPath(Piece start, Piece end) {
      return pathFinder.findPath(start, end);
   }

   /**
    * Picks among values that have at least one tile and are not reported blocked by
    * GameState.isBlocked.
    */
   public final int pickRandomValue() {
      List<Integer> keys = new ArrayList<Integer>(tilesByValue.keySet());
      for (Integer key : tilesByValue.keySet()) {
         // key is an Integer, so List.remove(Object) removes that value rather than the element at
         // that index. Removal is from the copy, so iterating the map's key set is not disturbed.
         if (GameState.isBlocked(key) || tilesByValue.get(key).size() <= 0) keys.remove(key);
      }
      int rand = MathUtils.randomInt(0, keys.size() - 1);
      return keys.get(rand);
   }

   public List<Piece> getTilesOfRandomValue() {
      int randomValue = pickRandomValue();
      return getTilesWithValue(randomValue);
   }

   /**
    * Takes the first two tiles of a random value, which relies on every nonempty value list
    * holding at least two tiles, as pairLeftovers ensures.
    */
   public Piece[] pickRandomPair() {
      if (isEmpty()) return null;
      Piece[] pair = new Piece[2];
      int randomValue = pickRandomValue();
      pair[0] = tilesByValue.get(randomValue).get(0);
      pair[1] = tilesByValue.get(randomValue).get(1);
      return pair;
   }

   public int getTileCount() {
      return tiles.size();
   }

   /**
    * Tries every two-tile combination within each value group and returns the first one the
    * pathfinder finds a path for. Groups are tried in HashMap order, and null means no pair is
    * reachable.
    */
   public Piece[] findMatchingPair() {
      for (int key : tilesByValue.keySet()) {
         List<Piece> sameValue = tilesByValue.get(key);
         if (sameValue.size() <= 0) continue;

         for (int i = 0; i < sameValue.size() - 1; ++i)
            for (int j = i + 1; j < sameValue.size(); ++j)
               if (pathFinder.findPath(sameValue.get(i), sameValue.get(j)) != null)
                  return new Piece[]{sameValue.get(i), sameValue.get(j)};
      }
      return null;
   }

   /**
    * Writes cells row by row, with -1 for an empty cell and no comma after the last cell. Example:
    * a 2x2 board with 3 and an empty cell in row 0, and 5 and 3 in row 1, gives "3,-1,5,3".
    */
   public String serialize() {
      final int width = settings.width;
      final int height = settings.height;
      String text = "";
      for (int row = 0; row < width; ++row) {
         for (int col = 0; col < height; ++col) {
            Piece t = getTileAt(row, col);
            int value = -1;
            if (t != null) value = t.value;
            if (row == width - 1 && col == height - 1) text += value;
            else text += value + ",";
         }
      }
      return text;
   }

   public boolean isInBounds(int r, int c) {
      // r is checked against width and c against height, matching the grid's [row][col] layout.
      return r >= 0 && r < settings.width && c >= 0 && c < settings.height;
   }

   public void applyMoves() {
      // Rules run one after another, so a later rule works on the grid as the earlier ones left
      // it.
      for (Move move : moves) {
         applyMove(move);
      }
   }

   public final void applyMove(Move move) {
      // Passes a copy, so any change made to the vector during the call leaves the rule's stored
      // position untouched for the next run.
      Vector2 pos = new Vector2(move.position);

      // Each move type maps to one pathFinder operation on the rule's bounds; a type with no case
      // here does nothing.
      switch (move.type) {
         case Roll:
            pathFinder.slideBack(move.board, pos);
            break;

         case Push:
            pathFinder.slide(move.board, pos);
            break;
         case Rotate:
            pathFinder.rotateArea(move.board, pos);
            break;

         case Flip:
            pathFinder.fillFrom(move.board, pos);
            break;
         case ZigZag:
            pathFinder.rotateRegion(move.board, pos);
            break;
         case Eddy:
            pathFinder.spin(move.board, pos);
            break;
      }
   }


}
