/*
 * Both static methods have empty bodies, so calling them changes neither the provider nor the
 * menu.
 */
package view.content;

import android.view.Menu;

import androidx.core.view.MenuProvider;

public final class MenuProviderHelper {

    public static void onCreateMenu(MenuProvider provider, Menu menu) {
    }

    public static void onPrepareMenu(MenuProvider provider, Menu menu) {
    }
}
