/*
 * Parses a two-package asset catalogue and checks several things about it. It looks packages and
 * nodes up by name, and it checks that a node carries its kind and its package's name. It also
 * checks how a package sorts its nodes into active and loadable lists.
 */
package GameGDX.AssetLoading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.Platform;

public class GameDataTest {
    /**
     * The atlas file node is inactive. bgMenu shares the atlas's url and names the atlas as its
     * holder, so it is a region inside that file.
     */
    private static final String CATALOGUE = "{packages:{"
            + "First:{list:["
            + "{name:atlas,url:base/ui.atlas,kind:TextureAtlas,active:false},"
            + "{name:bgMenu,url:base/ui.atlas,kind:Texture,atlas:atlas},"
            + "{name:font,url:base/font.fnt,kind:BitmapFont},"
            + "{name:translate,url:base/translate.json,kind:Data}]},"
            + "Music_en:{list:[{name:music,url:base/music.wav,kind:Music}]}}}";

    @Test
    public void theCatalogueAnswersByNameAndSplitsActiveFromLoadableNodes() {
        GameData data = Platform.fromJson(CATALOGUE, GameData.class);
        // All lookups come after Install.
        data.Install();
        assertTrue(data.Contains("Music_en"));
        assertFalse(data.Contains("GamePlay"));
        AssetPackage first = data.Get("First");
        assertTrue(first.Contain("bgMenu"));
        // music belongs to Music_en, so First does not contain it.
        assertFalse(first.Contain("music"));
        assertEquals(AssetNode.Kind.BitmapFont, first.Get("font").kind);
        assertEquals("First", first.Get("font").pack);
        // The inactive atlas is left out, and catalogue order is kept.
        assertEquals("regions and files are found by name, the atlas file is not",
                "[bgMenu, font, translate]", names(first.activeNode));
        // The region bgMenu is left out because its atlas is loaded instead. The atlas is listed
        // despite active:false.
        assertEquals("regions live in their atlas, files are loaded",
                "[atlas, font, translate]", names(first.loadableNode));
    }

    /**
     * Joins node names in list order, giving strings such as "[a, b]" to compare.
     */
    private static String names(java.util.List<AssetNode> nodes) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (AssetNode node : nodes) names.add(node.name);
        return names.toString();
    }
}
