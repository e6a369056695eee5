package app.scene;

import java.util.Random;

import k.e.a.v.m_2;

public class MathUtils {

    public static Random random = new Random();

    public static m_2 add(m_2 vec1, m_2 vec2){
        return new m_2(vec2).r(vec1);
    }

    public static m_2 midpoint(m_2 vec1, m_2 vec2){
        return new m_2(vec1).b(vec2).m(.5f);
    }

    public static float randomFloat(float min, float max) {
        return min + random.nextFloat()*(max - min);
    }

    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
