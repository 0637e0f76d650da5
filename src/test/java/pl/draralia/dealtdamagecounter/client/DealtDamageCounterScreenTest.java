/*
 * Drives DealtDamageCounterScreen with simulated key presses, mouse presses, drags and scrolls on
 * CLIENT. It then checks the texts the screen renders and what it writes to the config JSON and
 * options.txt. The panel has Console, Dealt and Taken tabs, opened by clicking their labels. The
 * helpers find a widget by its exact message, click its centre and read the rendered GUI texts, so
 * every assert depends on the label wording. Each test starts from TestGame.newWorld with defaults
 * restored and the console emptied.
 */
package pl.draralia.dealtdamagecounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.draralia.dealtdamagecounter.client.TestGame.CLIENT;
import static pl.draralia.dealtdamagecounter.client.TestGame.CONFIG_FILE;
import static pl.draralia.dealtdamagecounter.client.TestGame.alex;
import static pl.draralia.dealtdamagecounter.client.TestGame.hit;
import static pl.draralia.dealtdamagecounter.client.TestGame.steve;
import static pl.draralia.dealtdamagecounter.client.TestGame.tick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DealtDamageCounterScreenTest {
    @BeforeEach
    void joinWorld() {
        TestGame.newWorld();
    }

    @Test
    void panelKeyOpensThePanelWithWordsFromTheLanguageFile() {
        CLIENT.pressKey(GLFW.GLFW_KEY_RIGHT_CONTROL);
        // The press alone opens nothing; the panel appears on the next tick.
        assertNull(CLIENT.screen);
        tick();
        assertInstanceOf(DealtDamageCounterScreen.class, CLIENT.screen);
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("Dealt Damage Counter", "Damage dealt to and taken from other players",
            "Console", "Dealt", "Taken", "Close", "Defaults")), texts.toString());
        // No raw translation key may be left in any rendered text.
        assertTrue(texts.stream().noneMatch(text -> text.contains("dealt_damage_counter.")), texts.toString());
    }

    @Test
    void modMenuFactoryOpensThePanel() {
        // The first modmenu entrypoint must be this mod's; the factory gets a death screen as the
        // parent.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        assertInstanceOf(DealtDamageCounterModMenu.class, api);
        CLIENT.setScreen(api.getModConfigScreenFactory().create(new DeathScreen(Component.empty())));
        assertInstanceOf(DealtDamageCounterScreen.class, CLIENT.screen);
        assertEquals("Dealt Damage Counter", CLIENT.screen.getTitle().getString());
    }

    @Test
    void consoleListsNewestFirstScrollsAndResets() {
        // Ten dealt hits (19 down to 10) and five taken ones (19 down to 15) give 15 entries, of
        // which 13 rows fit the frame.
        for (int health = 19; health >= 10; health--) {
            hit(steve, alex, health);
        }
        for (int health = 19; health >= 15; health--) {
            hit(alex, steve, health);
        }
        openOn("Console");
        List<GuiGraphicsExtractor.Text> rows = consoleRows();
        assertEquals(13, rows.size());
        assertEquals("Alex dealt 1.00 HP damage to Steve | Health: 16.00 HP -> 15.00 HP", rows.get(0).text());
        assertEquals(0xFFFF7272, rows.get(0).color());
        // Newest first, rows 0 to 4 are the five taken hits in red, and row 5 is the last dealt
        // hit in green.
        assertEquals(0xFF7BE495, rows.get(5).color());
        assertTrue(texts().contains("Entries: 15 / 1000"));

        // One notch down inside the frame (y 250 lies between 192 and 368) moves two rows: 18→17
        // was third and is now first.
        CLIENT.mouseScroll(300, 250, -1.0D);
        assertEquals("Alex dealt 1.00 HP damage to Steve | Health: 18.00 HP -> 17.00 HP", consoleRows().get(0).text());
        // At y 100 the pointer is above the frame; the row count stays 13.
        CLIENT.mouseScroll(300, 100, 1.0D);
        assertEquals(13, consoleRows().size());
        CLIENT.mouseScroll(300, 250, 1.0D);
        assertEquals("Alex dealt 1.00 HP damage to Steve | Health: 16.00 HP -> 15.00 HP", consoleRows().get(0).text());

        // Reset empties the tracker, and the panel then shows its empty text, the current key and
        // 0 of 1000 entries.
        click("Reset");
        assertEquals(0, DealtDamageCounterClient.tracker().consoleEntryCount());
        assertTrue(texts().containsAll(List.of("No damage recorded yet.", "Open this panel with Right Control", "Entries: 0 / 1000")));
    }

    @Test
    void bindButtonTakesTheNextKeyOrMiddleClick() throws IOException {
        openOn("Console");
        // While binding, Escape cancels without closing the panel, and F2, Print Screen and left
        // or right clicks neither bind a key nor close the panel.
        click("Panel Key: Right Control");
        assertTrue(texts().contains("Panel Key: > Press a key <"));
        CLIENT.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(DealtDamageCounterScreen.class, CLIENT.screen);
        click("Panel Key: Right Control");
        CLIENT.pressKey(GLFW.GLFW_KEY_F2);
        CLIENT.pressKey(GLFW.GLFW_KEY_PRINT_SCREEN);
        click(widget("Close"), GLFW.GLFW_MOUSE_BUTTON_LEFT);
        click(widget("Close"), GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        assertInstanceOf(DealtDamageCounterScreen.class, CLIENT.screen);
        CLIENT.pressKey(GLFW.GLFW_KEY_K);
        // K is GLFW code 75, which options.txt records at once.
        assertTrue(texts().contains("Panel Key: K"));
        assertTrue(Files.readString(options()).contains("key_key.dealt_damage_counter.open_panel:key.keyboard.75"));

        // With binding over, Escape closes the panel, and the new key K opens it again on the next
        // tick.
        CLIENT.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(CLIENT.screen);
        CLIENT.pressKey(GLFW.GLFW_KEY_K);
        tick();
        assertInstanceOf(DealtDamageCounterScreen.class, CLIENT.screen);

        click("Panel Key: K");
        // A middle click binds mouse button 2; Default then restores Right Control, 345.
        click(widget("Close"), GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
        assertTrue(Files.readString(options()).contains("open_panel:key.mouse.2"));
        assertTrue(texts().contains("Panel Key: Middle Button"));
        click("Default");
        assertTrue(texts().contains("Panel Key: Right Control"));
        assertTrue(Files.readString(options()).contains("open_panel:key.keyboard.345"));
    }

    @Test
    void togglesFlipAndSaveTheirSettings() throws IOException {
        Map<String, String> dealt = Map.of("Dealt Damage in Console", "dealtConsoleEnabled",
            "Damage Over Heads", "dealtOverheadEnabled", "Dealt Damage in Chat", "dealtChatEnabled");
        Map<String, String> taken = Map.of("Taken Damage in Console", "takenConsoleEnabled",
            "Taken Damage on Screen", "takenScreenEnabled", "Taken Damage in Chat", "takenChatEnabled");
        for (Map<String, String> page : List.of(dealt, taken)) {
            openOn(page == dealt ? "Dealt" : "Taken");
            for (Map.Entry<String, String> toggle : page.entrySet()) {
                // Each toggle starts On, and every click flips it and writes the file at once.
                click(toggle.getKey() + ": On");
                assertFalse(savedConfig().get(toggle.getValue()).getAsBoolean());
                click(toggle.getKey() + ": Off");
                assertTrue(savedConfig().get(toggle.getValue()).getAsBoolean());
            }
        }
    }

    @Test
    void sliderSetsTheChatIntervalOnlyWhileThatChatIsOn() throws IOException {
        openOn("Dealt");
        AbstractWidget slider = widget("Chat Hit Interval: 1");
        // The track leaves 4 pixels at each end, so this point is its centre; dragging to the
        // right end gives 10, and going back to the centre gives 6, from 1 + 0.5 × 9 = 5.5 rounded
        // up.
        double middle = slider.getX() + 4 + 0.5D * (slider.getWidth() - 8);
        CLIENT.mousePress(middle, slider.getY() + 5, 0);
        CLIENT.mouseMove(slider.getX() + slider.getWidth(), slider.getY() + 5);
        // The value is saved while the mouse button is still held.
        assertEquals(10, savedConfig().get("dealtChatHitInterval").getAsInt());
        CLIENT.mouseMove(middle, slider.getY() + 5);
        CLIENT.mouseRelease(middle, slider.getY() + 5, 0);
        assertEquals(6, savedConfig().get("dealtChatHitInterval").getAsInt());
        assertTrue(texts().contains("Chat Hit Interval: 6"));

        click("Dealt Damage in Chat: On");
        slider = widget("Chat Hit Interval: 6");
        // With dealt chat off, pressing the slider's left end, which would mean 1, leaves the
        // interval at 6.
        CLIENT.mousePress(slider.getX() + 1, slider.getY() + 5, 0);
        assertEquals(6, DealtDamageCounterClient.config().dealtChatHitInterval());
    }

    @Test
    void defaultsCloseEscapeAndTheRememberedTab() throws IOException {
        openOn("Taken");
        click("Taken Damage on Screen: On");
        DealtDamageCounterClient.config().setTakenChatHitInterval(4);
        // Defaults undoes both changes but keeps the Taken tab showing.
        click("Defaults");
        assertTrue(savedConfig().get("takenScreenEnabled").getAsBoolean());
        assertEquals(1, savedConfig().get("takenChatHitInterval").getAsInt());
        assertTrue(texts().contains("Damage Taken"));

        DealtDamageCounterClient.config().setConsoleEnabled(false);
        // Close writes the config, including a change made outside the panel.
        click("Close");
        assertNull(CLIENT.screen);
        assertFalse(savedConfig().get("consoleEnabled").getAsBoolean());

        // A new panel opens on the tab last shown, Taken.
        CLIENT.setScreen(new DealtDamageCounterScreen());
        assertTrue(texts().contains("Damage Taken"));
        CLIENT.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(CLIENT.screen);
    }

    @Test
    void longConsoleLinesAreCutWithAnEllipsis() {
        Player longName = TestGame.player("Alexander_the_Great_of_Macedonia_and_Persia", 3.0D);
        hit(steve, longName, 16.0F);
        openOn("Console");
        String line = DealtDamageCounterClient.tracker().consoleEntriesNewestFirst().get(0).line();
        // The row keeps the first 81 characters of the line and adds three dots.
        assertEquals(line.substring(0, 81) + "...", consoleRows().get(0).text());
    }

    @Test
    void tintedButtonClipsItsLabelFromBothEnds() {
        TintedButton button = new TintedButton(0, 0, 50, 20, Component.literal("ABCDEFGHIJ"), null, 0, 0, 0, 0, 0xFFFFFFFF);
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor(100, 100);
        button.extractRenderState(gui, 0, 0, 0.0F);
        // A 50-wide button shows CDEFGHI, with two letters cut on the left and one on the right,
        // drawn from x 4.
        assertEquals(new GuiGraphicsExtractor.Text("CDEFGHI", 4, 6, 0xFFFFFFFF), gui.texts.get(0));
    }

    private static void openOn(String tab) {
        CLIENT.setScreen(new DealtDamageCounterScreen());
        click(tab);
    }

    private static List<String> texts() {
        return CLIENT.renderFrame().gui().texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** Rows of the console frame: text between its top (60 + 132) and its bottom. */
    private static List<GuiGraphicsExtractor.Text> consoleRows() {
        return CLIENT.renderFrame().gui().texts.stream().filter(text -> text.y() >= 192 && text.y() < 368 && text.x() == 170).toList();
    }

    private static AbstractWidget widget(String label) {
        // Matches the whole message exactly, and the first widget found wins; the failure message
        // lists what was rendered.
        return CLIENT.screen.children().stream().filter(widget -> widget.getMessage().getString().equals(label)).findFirst()
            .orElseThrow(() -> new AssertionError("No widget " + label + " in " + texts()));
    }

    private static void click(String label) {
        click(widget(label), GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    private static void click(AbstractWidget widget, int button) {
        // Presses and then releases at the widget's centre, as a real click does.
        double x = widget.getX() + widget.getWidth() / 2.0D;
        double y = widget.getY() + widget.getHeight() / 2.0D;
        CLIENT.mousePress(x, y, button);
        CLIENT.mouseRelease(x, y, button);
    }

    private static java.nio.file.Path options() {
        return FabricLoader.getInstance().getGameDir().resolve("options.txt");
    }

    /**
     * Reads from disk each time, so asserts see what was saved, not the config held in memory.
     */
    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
    }
}
