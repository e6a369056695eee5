/*
 * Small vector and random-number helpers that share one Random instance.
 */
package app.scene;

import java.util.Random;

import com.badlogic.gdx.math.Vector2;

public class MathUtils {

    public static Random random = new Random();

    public static Vector2 offset(Vector2 vec1, Vector2 vec2){
        return new Vector2(vec2).sub(vec1);
    }

    public static Vector2 midpoint(Vector2 vec1, Vector2 vec2){
        return new Vector2(vec1).add(vec2).scl(.5f);
    }

    /**
     * Result lies in [min, max).
     */
    public static float randomFloat(float min, float max) {
        return min + random.nextFloat()*(max - min);
    }

    /**
     * Both bounds are inclusive: randomInt(1, 6) yields 1 through 6.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
