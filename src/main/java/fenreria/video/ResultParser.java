package fenreria.video;

import k.h.h.k_2;

public interface ResultParser<T> {
    T parse(k_2 jsonElement);
}
