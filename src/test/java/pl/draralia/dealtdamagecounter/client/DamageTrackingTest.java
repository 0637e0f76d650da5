/*
 * Checks how hits become console lines and chat messages. A hit is a damage-event packet paired
 * with the target's health change within a window of ticks; it is written once to the tracker's
 * console and, at the chosen hit interval, to the local player's chat. Each test begins in a fresh
 * world with Steve as the local player and Alex three blocks away. Hits are driven through hit,
 * damageEvent and setHealth, and the results are read from the tracker, newestConsoleLine and
 * steve.chat.
 */
package pl.draralia.dealtdamagecounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.draralia.dealtdamagecounter.client.TestGame.CLIENT;
import static pl.draralia.dealtdamagecounter.client.TestGame.CONFIG_FILE;
import static pl.draralia.dealtdamagecounter.client.TestGame.alex;
import static pl.draralia.dealtdamagecounter.client.TestGame.damageEvent;
import static pl.draralia.dealtdamagecounter.client.TestGame.hit;
import static pl.draralia.dealtdamagecounter.client.TestGame.newestConsoleLine;
import static pl.draralia.dealtdamagecounter.client.TestGame.steve;
import static pl.draralia.dealtdamagecounter.client.TestGame.tick;
import static pl.draralia.dealtdamagecounter.client.TestGame.ticks;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DamageTrackingTest {
    /**
     * Alex drops from 20 to 16 HP: the console line names both players and the 4.00 HP lost.
     */
    private static final String STEVE_HITS_ALEX = "Steve dealt 4.00 HP damage to Alex | Health: 20.00 HP -> 16.00 HP";

    @BeforeEach
    void joinWorld() {
        TestGame.newWorld();
    }

    @Test
    void startRegistersThePanelKeyAndStoppingSavesTheConfig() throws IOException {
        assertTrue(Files.exists(CONFIG_FILE));
        // 345 is the GLFW code for Right Control, the default panel key.
        assertEquals(345, DealtDamageCounterClient.openPanelKey().getKey().getValue());
        assertTrue(CLIENT.options.keyMappings.contains(DealtDamageCounterClient.openPanelKey()));

        // The changed value must reach the file through the save done when the client stops.
        DealtDamageCounterClient.config().setTakenChatHitInterval(7);
        CLIENT.stop();
        assertTrue(Files.readString(CONFIG_FILE).contains("\"takenChatHitInterval\": 7"));
    }

    @Test
    void dealtHitReachesConsoleAndGreenChat() {
        hit(steve, alex, 16.0F);
        assertEquals(STEVE_HITS_ALEX, newestConsoleLine());
        Component chat = steve.chat.get(0);
        // The chat line drops "damage to Alex" from the console wording and is coloured green,
        // 0x60E57A, with no alpha byte.
        assertEquals("Steve dealt 4.00 HP | Health: 20.00 HP -> 16.00 HP", chat.getString());
        assertEquals(0x60E57A, chat.getStyle().color());
    }

    @Test
    void chatIntervalSendsEveryThirdHit() {
        DealtDamageCounterClient.config().setDealtChatHitInterval(3);
        // Seven hits run from 20→18 down to 8→6: the console gets all seven, and with an interval
        // of 3 chat gets hits 1, 4 and 7.
        for (int health = 18; health >= 6; health -= 2) {
            hit(steve, alex, health);
        }
        assertEquals(7, DealtDamageCounterClient.tracker().consoleEntryCount());
        assertEquals(List.of("20.00 HP -> 18.00 HP", "14.00 HP -> 12.00 HP", "8.00 HP -> 6.00 HP"),
            steve.chat.stream().map(line -> line.getString().split("Health: ")[1]).toList());
    }

    @Test
    void dealtConsoleOffKeepsTheChatLine() {
        DealtDamageCounterClient.config().setDealtConsoleEnabled(false);
        hit(steve, alex, 16.0F);
        assertEquals(0, DealtDamageCounterClient.tracker().consoleEntryCount());
        assertEquals(1, steve.chat.size());
    }

    @Test
    void takenHitReachesConsoleAndRedChat() {
        hit(alex, steve, 17.0F);
        DamageConsoleEntry entry = DealtDamageCounterClient.tracker().consoleEntriesNewestFirst().get(0);
        assertEquals(DamageDirection.TAKEN, entry.direction());
        assertEquals("Alex dealt 3.00 HP damage to Steve | Health: 20.00 HP -> 17.00 HP", entry.line());
        // Taken damage is red in chat, 0xFF5555, against green for dealt damage.
        assertEquals(0xFF5555, steve.chat.get(0).getStyle().color());
    }

    @Test
    void killIsAnnouncedTwoTicksAfterItsDamageLine() {
        hit(steve, alex, 0.0F);
        // A lethal hit's damage line is read one tick after hit's own tick, and the kill line one
        // tick later; each check sees only the newest entry.
        tick();
        assertEquals("Steve dealt 20.00 HP damage to Alex | Health: 20.00 HP -> 0.00 HP", newestConsoleLine());
        tick();
        assertEquals("Steve killed Alex", newestConsoleLine());
    }

    @Test
    void localDeathWithinFortyTicksOfATakenHitCreditsTheAttacker() {
        hit(alex, steve, 15.0F);
        // Thirty ticks falls inside the forty-tick window after Steve was hit, so his death is put
        // down to Alex.
        ticks(30);
        steve.setHealth(0.0F);
        ticks(3);
        assertEquals("Alex killed Steve", newestConsoleLine());
    }

    @Test
    void explosionsMagicSelfHitsAndOtherPlayersFightsAreIgnored() {
        Player bob = TestGame.player("Bob", 6.0D);
        // Explosion and magic sources, a self-hit and Bob hitting Alex each get a real health drop
        // below, yet none may log anything.
        damageEvent(alex, "explosion.player", steve);
        damageEvent(alex, "indirectMagic", steve);
        damageEvent(steve, "player", steve);
        damageEvent(bob, "player", alex);
        alex.setHealth(10.0F);
        steve.setHealth(10.0F);
        bob.setHealth(10.0F);
        ticks(3);
        assertEquals(0, DealtDamageCounterClient.tracker().consoleEntryCount());
        assertTrue(steve.chat.isEmpty());
    }

    @Test
    void projectileOwnedByTheLocalPlayerCountsAsDealt() {
        Projectile arrow = new Projectile(TestGame.level, steve);
        TestGame.level.addEntity(arrow);
        // The arrow's owner, Steve, is named as the attacker, giving the same line as a melee hit.
        hit(arrow, alex, 16.0F);
        assertEquals(STEVE_HITS_ALEX, newestConsoleLine());
    }

    @Test
    void healthDropSeenBeforeThePacketSettlesTheHit() {
        // The drop is seen a tick before its packet, and the packet that arrives later still pairs
        // with it.
        alex.setHealth(16.0F);
        tick();
        damageEvent(alex, "player", steve);
        tick();
        assertEquals(STEVE_HITS_ALEX, newestConsoleLine());
    }

    @Test
    void hitWithoutHealthDropIsDroppedAfterFortyTicks() {
        damageEvent(alex, "player", steve);
        // Thirty-nine ticks on, the unmatched event and the new hit still make one entry, not two.
        ticks(39);
        hit(steve, alex, 16.0F);
        assertEquals(1, DealtDamageCounterClient.tracker().consoleEntryCount());

        // Health is restored and four ticks pass so that the next event is not taken for a repeat.
        alex.setHealth(20.0F);
        ticks(4);
        damageEvent(alex, "player", steve);
        // After a full forty ticks with no drop the event has lapsed, so the later drop alone adds
        // nothing.
        ticks(40);
        alex.setHealth(16.0F);
        tick();
        assertEquals(1, DealtDamageCounterClient.tracker().consoleEntryCount());
    }

    @Test
    void sameHitReportedTwiceIsCommittedOnceButARepeatAfterThreeTicksCounts() {
        damageEvent(alex, "player", steve);
        // The event is already pending when hit sends it again, and only one entry and one chat
        // line result.
        hit(steve, alex, 16.0F);
        assertEquals(1, DealtDamageCounterClient.tracker().consoleEntryCount());
        assertEquals(1, steve.chat.size());

        alex.setHealth(20.0F);
        ticks(4);
        hit(steve, alex, 16.0F);
        assertEquals(2, DealtDamageCounterClient.tracker().consoleEntryCount());
    }

    @Test
    void packetsArrivingOnTheNetworkThreadCountOnceEach() throws InterruptedException {
        // Both packets go through receive rather than handleDamageEvent; one tick then settles one
        // dealt hit and one taken hit.
        ClientPacketListener connection = new ClientPacketListener();
        connection.receive(TestGame.packet(steve, "player", alex));
        connection.receive(TestGame.packet(alex, "player", steve));
        steve.setHealth(17.0F);
        alex.setHealth(16.0F);
        tick();
        assertEquals(2, DealtDamageCounterClient.tracker().consoleEntryCount());
        assertEquals(2, steve.chat.size());
    }

    @Test
    void absorptionCountsAsHealth() {
        alex.setAbsorptionAmount(4.0F);
        // This tick records 24 HP (20 health plus 4 absorption) for Alex; cutting absorption to 1
        // gives 21, a 3.00 HP hit.
        tick();
        damageEvent(alex, "player", steve);
        alex.setAbsorptionAmount(1.0F);
        tick();
        assertEquals("Steve dealt 3.00 HP damage to Alex | Health: 24.00 HP -> 21.00 HP", newestConsoleLine());
    }
}
