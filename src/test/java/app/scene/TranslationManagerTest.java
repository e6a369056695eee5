/*
 * Checks key lookup in the current language, listener calls on a language change, and fallback to
 * the first language for an unknown one.
 */
package app.scene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.ui.Platform;

public class TranslationManagerTest {
    @Test
    public void looksUpTheCurrentLanguageAndFallsBackToTheFirst() {
        TranslationManager t = new TranslationManager(Platform.parseJson(
                "[{key:PLAY,en:PLAY,vi:\"CHƠI\"},{key:NO,en:NO,vi:\"KHÔNG\"}]"));
        assertEquals("PLAY", TranslationManager.translate("PLAY"));
        int[] relabelled = {0};
        TranslationManager.addListener("menu", () -> relabelled[0]++);
        t.setCurrentLanguage("vi");
        assertEquals("KHÔNG", TranslationManager.translate("NO"));
        // The listener has run twice by the switch to vi.
        assertEquals(2, relabelled[0]);
        t.setCurrentLanguage("fr");
        // fr has no column, so the first language, en, becomes current.
        assertEquals("en", TranslationManager.getCurrentLanguage());
        assertEquals("NO", TranslationManager.translate("NO"));
    }
}
