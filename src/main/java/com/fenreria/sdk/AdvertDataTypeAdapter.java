package com.fenreria.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ads.sdk.core.ClassLookup;
import app.bind.ViewId;
import k.h.h.c;
import k.h.h.e_2;
import k.h.h.f_2;
import k.h.h.i_2;
import k.h.h.k_2;
import k.h.h.m_2;
import k.h.h.p_2;
import k.h.h.q_2;
import k.h.h.j_2;

public class AdvertDataTypeAdapter implements q_2<AdvertData>, j_2<AdvertData> {
    public Map<String, Class<? extends AdvertData>> typeMap = new HashMap<>();

    public AdvertDataTypeAdapter() {
        registerAdvertClass("ssp", SspAdvertData.class);

    }

    public static AdObject attachNativeAssets(e_2 gson, k_2 jsonElement, String styleId) {
        if (jsonElement == null) {
            return null;
        }
        Class<?> adObjectClass = ClassLookup.findClass(styleId);

        if (adObjectClass == null) {
            return null;
        }
        AdObject adObject = (AdObject) gson.g(jsonElement, adObjectClass);

        Map<Integer, m_2> assets = new HashMap<>();
        if (adObject.getAssets() != null) {
            for (AdAsset adAsset : adObject.getAssets()) {
                assets.put(adAsset.getId(), adAsset.getData());
            }
        }

        // fill every field marked with ViewId from the asset carrying the same id
        Field[] fields = adObjectClass.getDeclaredFields();
        for (Field field : fields) {
            ViewId v = field.getAnnotation(ViewId.class);
            if (v == null) {
                continue;
            }
            int assetId = v.id();
            m_2 data = assets.get(assetId);

            Object object = gson.g(data, field.getType());
            try {
                field.setAccessible(true);
                field.set(adObject, object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return adObject;
    }

    @Override
    public AdvertData a(k_2 json, Type typeOfT, i_2 context) {
        if (json == null) {
            return null;
        }
        String styleId = null;
        m_2 jsonObject = json.f();

        String advertType = jsonObject.t("type").i();


        e_2 gson = new f_2().d(c.LOWER_CASE_WITH_UNDERSCORES).b();

        Class<? extends AdvertData> advertClass = typeMap.get(advertType);
        if (advertClass != null) {
            AdvertData advertData = gson.g(jsonObject, advertClass);


            // sdk adverts only get native assets when they are served as a default ad
            if ("sdk".equals(advertType)) {
                boolean isDefaultAd = false;
                k_2 defaultAd = jsonObject.t("default_ad");
                k_2 defaultStyleId = jsonObject.t("default_ad_styleid");

                if (defaultAd != null) {
                    isDefaultAd = defaultAd.b();
                }

                if (defaultStyleId != null) {
                    styleId = defaultStyleId.i();
                }
                if (!isDefaultAd) {
                    return advertData;
                }


            }

            String assetStyleId = styleId == null ? advertData.getStyleId() : styleId;

            AdObject adObject = attachNativeAssets(gson, jsonObject.t("admnative"), assetStyleId);


            advertData.setAdObject(adObject);
            return advertData;
        }
        return null;
    }

    @Override
    public k_2 b(AdvertData src, Type typeOfSrc, p_2 context) {

        e_2 gson = new f_2().d(c.LOWER_CASE_WITH_UNDERSCORES).b();
        m_2 jsonObject = gson.z(src).f();
        jsonObject.n("admnative", gson.z(src.getAdObject()));
        return jsonObject;
    }

    public void registerAdvertClass(String type, Class<? extends AdvertData> advertClass) {
        this.typeMap.put(type, advertClass);
    }
}
