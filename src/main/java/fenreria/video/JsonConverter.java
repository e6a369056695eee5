package fenreria.video;

import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.AdvertDataTypeAdapter;
import com.google.gson.JsonParseException;

import k.h.h.c;
import k.h.h.e_2;
import k.h.h.f_2;
import k.h.h.k_2;

public class JsonConverter<T> implements ResponseParser<T> {

    public static e_2 gson = new f_2()
            .d(c.LOWER_CASE_WITH_UNDERSCORES)
            .c(AdvertData.class, new AdvertDataTypeAdapter())
            .b();

    public final Class<T> type;

    public final String[] jsonPath;

    public JsonConverter(Class<T> type) {
        this(type, new String[0]);
    }

    public JsonConverter(Class<T> type, String... jsonPath) {
        this.type = type;
        this.jsonPath = jsonPath;
    }

    @Override
    public T parse(k_2 element) {
        k_2 content = element;
        // Descend into the nested object named by the path before converting
        if (jsonPath != null && jsonPath.length > 0) {
            for (String key : jsonPath) {
                content = content.f().t(key);
            }
        }
        try {
            T result = gson.g(content, type);
            if (result == null) {
                throw new JsonParseException("json parse error: \n" + new f_2().e().b().s(element));
            }
            return result;
        } catch (Exception e) {
            throw new JsonParseException(e.getMessage());
        }
    }
}
