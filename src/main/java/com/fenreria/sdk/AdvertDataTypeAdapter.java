/*
 * Gson serializer and deserializer that picks the AdvertData subclass from the JSON type string
 * through typeMap and parses it with a separate underscore-naming Gson. It then fills the
 * transient adObject from the admnative element. attachNativeAssets builds the ad object for a
 * style id and copies asset data into its ViewId-annotated fields by id. serialize writes adObject
 * back under admnative, so both directions use the same key.
 */
package com.fenreria.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ads.sdk.core.ClassLookup;
import app.bind.ViewId;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;

public class AdvertDataTypeAdapter implements JsonSerializer<AdvertData>, JsonDeserializer<AdvertData> {
    /**
     * Maps type strings to subclasses; the constructor registers only ssp, and an unmapped type
     * makes deserialize return null.
     */
    public Map<String, Class<? extends AdvertData>> typeMap = new HashMap<>();

    public AdvertDataTypeAdapter() {
        registerAdvertClass("ssp", SspAdvertData.class);

    }

    /**
     * Returns null when the element is missing or the style id yields no class. For example, a
     * field annotated with id 2 receives gson.fromJson of the data of the asset whose id is 2,
     * converted to that field's type.
     */
    public static AdObject attachNativeAssets(Gson gson, JsonElement jsonElement, String styleId) {
        if (jsonElement == null) {
            return null;
        }
        Class<?> adObjectClass = ClassLookup.findClass(styleId);

        if (adObjectClass == null) {
            return null;
        }
        AdObject adObject = (AdObject) gson.fromJson(jsonElement, adObjectClass);

        Map<Integer, JsonObject> assets = new HashMap<>();
        if (adObject.getAssets() != null) {
            for (AdAsset adAsset : adObject.getAssets()) {
                assets.put(adAsset.getId(), adAsset.getData());
            }
        }

        // fill every field marked with ViewId from the asset carrying the same id
        Field[] fields = adObjectClass.getDeclaredFields();
        // getDeclaredFields covers only fields declared by that class itself, not inherited ones;
        // an id with no matching asset gives null data, which Gson turns into null.
        for (Field field : fields) {
            ViewId viewId = field.getAnnotation(ViewId.class);
            if (viewId == null) {
                continue;
            }
            int assetId = viewId.id();
            JsonObject data = assets.get(assetId);

            Object object = gson.fromJson(data, field.getType());
            try {
                // setAccessible lets private fields be written; an IllegalAccessException is
                // printed and only that field is left unset.
                field.setAccessible(true);
                field.set(adObject, object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return adObject;
    }

    @Override
    public AdvertData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null) {
            return null;
        }
        String styleId = null;
        JsonObject jsonObject = json.getAsJsonObject();

        // The type member must be present; its string selects the target class.
        String advertType = jsonObject.get("type").getAsString();


        // This Gson has no adapters registered, so parsing the subclass goes through reflection
        // and never re-enters this adapter.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        Class<? extends AdvertData> advertClass = typeMap.get(advertType);
        if (advertClass != null) {
            AdvertData advertData = gson.fromJson(jsonObject, advertClass);


            // sdk adverts only get native assets when they are served as a default ad
            if ("sdk".equals(advertType)) {
                // An absent default_ad counts as false, so such an sdk advert is returned without
                // an adObject; default_ad_styleid, when present, replaces the advert's own style
                // id for asset binding.
                boolean isDefaultAd = false;
                JsonElement defaultAd = jsonObject.get("default_ad");
                JsonElement defaultStyleId = jsonObject.get("default_ad_styleid");

                if (defaultAd != null) {
                    isDefaultAd = defaultAd.getAsBoolean();
                }

                if (defaultStyleId != null) {
                    styleId = defaultStyleId.getAsString();
                }
                if (!isDefaultAd) {
                    return advertData;
                }


            }

            String assetStyleId = styleId == null ? advertData.getStyleId() : styleId;

            AdObject adObject = attachNativeAssets(gson, jsonObject.get("admnative"), assetStyleId);


            advertData.setAdObject(adObject);
            return advertData;
        }
        return null;
    }

    @Override
    public JsonElement serialize(AdvertData src, Type typeOfSrc, JsonSerializationContext context) {

        // Gson skips the transient adObject, so it is added by hand under admnative, the key
        // deserialize reads.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        JsonObject jsonObject = gson.toJsonTree(src).getAsJsonObject();
        jsonObject.add("admnative", gson.toJsonTree(src.getAdObject()));
        return jsonObject;
    }

    public void registerAdvertClass(String type, Class<? extends AdvertData> advertClass) {
        this.typeMap.put(type, advertClass);
    }
}
