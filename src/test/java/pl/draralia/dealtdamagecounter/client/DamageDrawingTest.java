/*
 * Checks what the mod draws: a red taken-damage label on the GUI and a dealt-damage label over the
 * player who was hit. Each test starts from TestGame.newWorld and drives hits with TestGame.hit,
 * which sends the damage event, changes health and then runs one tick. It then reads the texts
 * captured by CLIENT.renderFrame(): GUI texts for the screen label and level texts for labels in
 * the world. Fading and expiry are counted in client ticks, so the tick counts between asserts set
 * when each change must have happened.
 */
package pl.draralia.dealtdamagecounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.draralia.dealtdamagecounter.client.TestGame.CLIENT;
import static pl.draralia.dealtdamagecounter.client.TestGame.alex;
import static pl.draralia.dealtdamagecounter.client.TestGame.hit;
import static pl.draralia.dealtdamagecounter.client.TestGame.steve;
import static pl.draralia.dealtdamagecounter.client.TestGame.tick;
import static pl.draralia.dealtdamagecounter.client.TestGame.ticks;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DamageDrawingTest {
    /** Half of 854 less half of 8 characters; (337 + 449) / 2 for a GUI 480 high. */
    private static final GuiGraphicsExtractor.Text TAKEN_LABEL = new GuiGraphicsExtractor.Text("-3.00 HP", 403, 393, 0xFFFF0000);

    @BeforeEach
    void joinWorld() {
        TestGame.newWorld();
    }

    @Test
    void takenLabelShowsInRedThenFadesAndGoes() {
        hit(alex, steve, 17.0F);
        assertEquals(List.of(TAKEN_LABEL), CLIENT.renderFrame().gui().texts);
        // Twenty-five ticks on, only the alpha byte has dropped, to 0x80; six ticks after that the
        // label must be gone.
        ticks(25);
        assertEquals(0x80FF0000, CLIENT.renderFrame().gui().texts.get(0).color());
        ticks(6);
        assertTrue(CLIENT.renderFrame().gui().texts.isEmpty());
    }

    @Test
    void takenLabelNeverShowsWhenSwitchedOff() {
        DealtDamageCounterClient.config().setTakenScreenEnabled(false);
        hit(alex, steve, 17.0F);
        assertTrue(CLIENT.renderFrame().gui().texts.isEmpty());
    }

    @Test
    void deathScreenGetsTheLabelDrawnOverIt() {
        hit(alex, steve, 17.0F);
        CLIENT.setScreen(new DeathScreen(Component.literal("Steve was slain by Alex")));
        List<GuiGraphicsExtractor.Text> texts = CLIENT.renderFrame().gui().texts;
        // The label must come after every death-screen text, with the screen's title third from
        // the end.
        assertEquals(TAKEN_LABEL, texts.get(texts.size() - 1));
        assertEquals("You Died!", texts.get(texts.size() - 3).text());
    }

    @Test
    void overheadLabelStandsOverTheTargetRisesAndGoes() {
        hit(steve, alex, 16.0F);
        // Nothing shows straight after the hit's own tick; the label appears only after one more
        // tick.
        assertTrue(worldTexts().isEmpty());
        tick();
        List<MultiBufferSource.Text> standing = worldTexts();
        // The same label comes in two passes: a see-through one at half alpha, then a normal
        // opaque one.
        assertEquals(2, standing.size());
        assertLabel(standing.get(0), 0x80FFFFFF, Font.DisplayMode.SEE_THROUGH);
        assertLabel(standing.get(1), 0xFFFFFFFF, Font.DisplayMode.NORMAL);
        // Camera at the eyes, 65.62; label at the top of the box, 64 + 1.8 + 0.5, and 12 units up.
        assertEquals(3.0F, standing.get(0).position().z(), 1.0E-4F);
        // 0.98 = 66.3 − 65.62 + 0.30, the last term being the 12 units at 0.025 each.
        assertEquals(0.98F, standing.get(0).position().y(), 1.0E-4F);

        alex.setShiftKeyDown(true);
        // After fifteen ticks with Alex crouching, the label is 0.5 higher at 1.48, and only one
        // half-alpha normal-mode pass remains.
        ticks(15);
        List<MultiBufferSource.Text> crouching = worldTexts();
        assertEquals(1, crouching.size());
        assertLabel(crouching.get(0), 0x80FFFFFF, Font.DisplayMode.NORMAL);
        assertEquals(1.48F, crouching.get(0).position().y(), 1.0E-4F);

        // Sixteen more ticks, thirty-one after it first showed, and it is gone.
        ticks(16);
        assertTrue(worldTexts().isEmpty());
    }

    @Test
    void noOverheadLabelForAnInvisibleTargetOrWhenSwitchedOff() {
        alex.setInvisible(true);
        hit(steve, alex, 16.0F);
        tick();
        assertTrue(worldTexts().isEmpty());

        alex.setInvisible(false);
        DealtDamageCounterClient.config().setDealtOverheadEnabled(false);
        ticks(4);
        hit(steve, alex, 12.0F);
        tick();
        assertTrue(worldTexts().isEmpty());
    }

    @Test
    void extraNameTagLinesLiftTheText() {
        Objective health = new Objective("health");
        // Each extra name-tag line should lift the label 0.25: 0.98 with none, 1.23 once Alex has
        // a below-name score, and 1.48 once the entity at Alex's x and z also carries a name.
        TestGame.level.getScoreboard().setDisplayObjective(DisplaySlot.BELOW_NAME, health);
        Entity unnamed = new Entity(TestGame.level, UUID.randomUUID(), 0.5F, 0.5F);
        unnamed.setPos(0.0D, 66.0D, 3.0D);
        TestGame.level.addEntity(unnamed);
        hit(steve, alex, 16.0F);
        tick();
        // No tick runs between the later changes and their checks, so the lift is worked out again
        // on each frame.
        assertEquals(0.98F, worldTexts().get(0).position().y(), 1.0E-4F);

        TestGame.level.getScoreboard().setScore("Alex", health, 20);
        assertEquals(1.23F, worldTexts().get(0).position().y(), 1.0E-4F);

        unnamed.setCustomName(Component.literal("Sign"));
        assertEquals(1.48F, worldTexts().get(0).position().y(), 1.0E-4F);

        // Raised to 67.5, the named entity no longer adds its line, and the label drops back one
        // step.
        unnamed.setPos(0.0D, 67.5D, 3.0D);
        assertEquals(1.23F, worldTexts().get(0).position().y(), 1.0E-4F);
    }

    private static List<MultiBufferSource.Text> worldTexts() {
        return CLIENT.renderFrame().level().texts;
    }

    private static void assertLabel(MultiBufferSource.Text text, int color, Font.DisplayMode mode) {
        // Every overhead test takes Alex from 20 to 16 HP.
        assertEquals("-4.00 HP", text.text());
        assertEquals(color, text.color());
        assertEquals(mode, text.mode());
    }
}
