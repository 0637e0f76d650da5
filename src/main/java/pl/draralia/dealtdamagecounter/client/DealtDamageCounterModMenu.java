/*
 * Lets Mod Menu's config button open the damage counter screen. The parent screen it passes in is
 * ignored.
 */
package pl.draralia.dealtdamagecounter.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class DealtDamageCounterModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new DealtDamageCounterScreen();
    }
}
