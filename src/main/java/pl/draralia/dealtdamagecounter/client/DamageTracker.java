/*
 * Tracks player-versus-player damage on the client where the local player either deals or takes
 * the hit, and reports it to a capped console log, chat lines, floating labels over targets and a
 * centred HUD number. handleDamageEvent filters each damage event and queues a PendingDamage
 * holding the target's health just before the hit. tick then compares each queued hit with the
 * target's current health, and with health drops found by per-tick snapshots, until a drop shows
 * or 40 ticks pass. A committed hit goes to each enabled output, and a drop to zero health queues
 * a kill entry that reaches the console two ticks later. Local death detection can queue the same
 * kill from the other side. All timing runs on the counter that tick advances, so tick must run
 * every client tick for queued hits, labels and cached health to age out; the render methods only
 * read the lists.
 */
package pl.draralia.dealtdamagecounter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ReadOnlyScoreInfo;

import org.joml.Matrix4f;

final class DamageTracker {
	/**
	 * appendConsoleEntry drops the oldest entries once the log grows past this size.
	 */
	private static final int MAX_CONSOLE_ENTRIES = 1000;
	/**
	 * Ticks a queued hit may wait for a visible health drop before it is discarded; also how long
	 * the last attacker of the local player stays eligible to be credited with a death.
	 */
	private static final int DAMAGE_SETTLE_TICKS = 40;
	/**
	 * Maximum age of a snapshot-recorded health drop that can still explain a queued hit; older
	 * drops are pruned every tick.
	 */
	private static final int RECENT_HEALTH_DROP_TICKS = 12;
	/**
	 * Window after a queued hit on a target during which isBlockedByPlayerDamageCooldown rejects
	 * further hits on that target; also the age after which the queued-tick record is pruned.
	 */
	private static final int DAMAGE_HIT_COOLDOWN_TICKS = 0;
	/**
	 * A commit identical to the previous one within this many ticks is dropped by
	 * isDuplicateCommit.
	 */
	private static final int DUPLICATE_COMMIT_GUARD_TICKS = 3;
	/**
	 * Kill entries are appended this many ticks after queueing, so they follow the damage line
	 * that caused them.
	 */
	private static final int KILL_MESSAGE_DELAY_TICKS = 2;
	/**
	 * Latest tick, counted from a hit's creation, at which a recorded health drop may still be
	 * credited to that hit.
	 */
	private static final int PLAYER_HURT_COOLDOWN_TICKS = 10;
	/**
	 * Floating labels start at least this many ticks after the hit; FLOATING_LABEL_TICKS is both
	 * their lifetime and the time taken to rise one block.
	 */
	private static final int FLOATING_LABEL_DELAY_TICKS = 2;
	private static final int FLOATING_LABEL_TICKS = 30;
	/**
	 * A gap of this many ticks since the last counted hit resets the chat hit counter for that
	 * direction.
	 */
	private static final int CHAT_COUNTER_RESET_TICKS = 200;
	/**
	 * The HUD label stays fully opaque for the solid ticks, then fades linearly over the fade
	 * ticks, for 30 ticks in total.
	 */
	private static final int SCREEN_LABEL_SOLID_TICKS = 20;
	private static final int SCREEN_LABEL_FADE_TICKS = 10;
	private static final int SCREEN_LABEL_TICKS = SCREEN_LABEL_SOLID_TICKS + SCREEN_LABEL_FADE_TICKS;
	/**
	 * Tolerance for float health comparisons; drops no larger than this count as no damage.
	 */
	private static final float HEALTH_EPSILON = 0.005f;
	/**
	 * World-to-text scale for floating labels; the scale call negates Y so that text drawn in
	 * screen space appears upright in the world.
	 */
	private static final float LABEL_SCALE = 0.025f;
	private static final float LABEL_TEXT_Y = -12.0f;
	/**
	 * Blocks above the name tag anchor where floating labels start.
	 */
	private static final double NAMETAG_Y_OFFSET = 0.5D;
	/**
	 * Text units the label moves up for each extra line drawn around the name tag.
	 */
	private static final float EXTRA_NAMETAG_TEXT_OFFSET = 10.0f;
	private static final double FLOATING_LABEL_RISE_BLOCKS = 1.0D;
	/**
	 * Packed light value passed to drawInBatch so labels render at full brightness.
	 */
	private static final int FULL_BRIGHT = 0x00F000F0;
	private static final int DEALT_LABEL_MAIN_COLOR = 0xFFFFFFFF;
	/**
	 * Half-alpha white, used for the see-through pass and for crouching targets.
	 */
	private static final int DEALT_LABEL_TRANSLUCENT_COLOR = 0x80FFFFFF;
	/**
	 * Opaque red whose alpha byte is replaced by withAlpha while the HUD label fades.
	 */
	private static final int TAKEN_SCREEN_COLOR = 0xFFFF0000;

	private final DealtDamageCounterConfig config;
	/**
	 * Console log, oldest at the head and newest at the tail, trimmed to MAX_CONSOLE_ENTRIES.
	 */
	private final Deque<DamageConsoleEntry> consoleEntries = new ArrayDeque<>();
	/**
	 * Hits waiting for their health drop to show; processPending handles them in insertion order.
	 */
	private final List<PendingDamage> pendingDamages = new ArrayList<>();
	/**
	 * Kill entries waiting for their announce tick; queueKillEntry keeps one per direction and
	 * name pair.
	 */
	private final List<PendingKill> pendingKills = new ArrayList<>();
	/**
	 * Tick at which a hit on each target was last queued, read by the cooldown check and pruned in
	 * cleanupRecentDamageMemory.
	 */
	private final Map<UUID, Long> queuedPlayerDamageTicks = new HashMap<>();
	private final List<FloatingDamage> floatingDamages = new ArrayList<>();
	private final List<ScreenDamage> screenDamages = new ArrayList<>();
	/**
	 * Total health (health plus absorption) seen for each player at the previous snapshot.
	 */
	private final Map<UUID, Float> lastObservedHealth = new HashMap<>();
	/**
	 * Newest health drop for each player; removed on a heal or once older than
	 * RECENT_HEALTH_DROP_TICKS.
	 */
	private final Map<UUID, RecentHealthDrop> recentHealthDrops = new HashMap<>();
	/**
	 * Every recorded drop in time order, so a queued hit can match an older drop when the newest
	 * one falls outside its window.
	 */
	private final List<TargetHealthDrop> recentHealthDropHistory = new ArrayList<>();

	/**
	 * Advanced once per tick in tick; every created, expiry and announce tick in this class is
	 * measured against it.
	 */
	private long tickCounter;
	private int dealtChatHitCounter;
	private int takenChatHitCounter;
	/**
	 * -1 means no hit has been counted yet, which forces a counter reset on the first hit.
	 */
	private long lastDealtChatCounterTick = -1L;
	private long lastTakenChatCounterTick = -1L;
	/**
	 * Last committed damage entry and its tick, compared by isDuplicateCommit.
	 */
	private DamageConsoleEntry lastCommittedEntry;
	private long lastCommittedTick;
	/**
	 * Local player identity and liveness from the previous tick, used to detect deaths and entity
	 * replacement; Integer.MIN_VALUE means no entity id has been seen.
	 */
	private UUID lastLocalPlayerId;
	private boolean lastLocalPlayerAlive = true;
	/**
	 * Name of the last player who damaged the local player and the tick of that hit, used to
	 * credit a death within DAMAGE_SETTLE_TICKS.
	 */
	private String lastTakenAttackerName;
	private long lastTakenAttackerTick = -1L;
	private int lastLocalPlayerEntityId = Integer.MIN_VALUE;

	DamageTracker(DealtDamageCounterConfig config) {
		this.config = config;
	}

	/**
	 * Called once per client tick. Snapshots run before pending hits are processed so a drop
	 * recorded this tick can settle a hit in the same tick.
	 */
	void tick(Minecraft client) {
		this.tickCounter++;
		// With no player or level, all transient state is cleared, but the console, chat counters
		// and last committed entry are kept.
		if (client.player == null || client.level == null) {
			this.pendingDamages.clear();
			this.pendingKills.clear();
			this.floatingDamages.clear();
			this.screenDamages.clear();
			this.lastObservedHealth.clear();
			this.recentHealthDrops.clear();
			this.recentHealthDropHistory.clear();
			this.queuedPlayerDamageTicks.clear();
			this.lastLocalPlayerId = null;
			this.lastLocalPlayerAlive = true;
			this.lastTakenAttackerName = null;
			this.lastTakenAttackerTick = -1L;
			this.lastLocalPlayerEntityId = Integer.MIN_VALUE;
			return;
		}

		this.detectLocalDeathTransition(client.player);
		this.rememberVisibleHealth(client);
		this.processPending(client);
		this.processPendingKills();
		// A label is removed only after the counter passes its expiry tick, so it is still shown
		// during that tick.
		this.floatingDamages.removeIf(label -> this.tickCounter > label.expiresTick);
		this.screenDamages.removeIf(label -> this.tickCounter > label.expiresTick);
		this.cleanupRecentDamageMemory();
	}

	/**
	 * Filters one damage event and, if it is a hit between the local player and another player,
	 * queues it for processPending.
	 */
	void handleDamageEvent(ClientLevel level, int entityId, DamageSource source) {
		Minecraft client = Minecraft.getInstance();
		// Explosions and instant-damage potions are rejected before any entity lookup.
		if (isIgnoredExplosionDamage(source) || isIgnoredInstantDamagePotion(source)) {
			return;
		}

		Entity entity = level.getEntity(entityId);
		if (!(entity instanceof Player target)) {
			return;
		}

		LocalPlayer localPlayer = client.player;
		Entity attackerEntity = resolvePlayerAttacker(source);
		if (!(attackerEntity instanceof Player attacker)) {
			return;
		}

		DamageDirection direction;
		// TAKEN when the local player is the target of someone else, DEALT when the local player
		// hits someone else; self-damage and hits between two other players return here.
		if (target.getUUID().equals(localPlayer.getUUID()) && !attacker.getUUID().equals(localPlayer.getUUID())) {
			direction = DamageDirection.TAKEN;
		} else if (attacker.getUUID().equals(localPlayer.getUUID()) && !target.getUUID().equals(localPlayer.getUUID())) {
			direction = DamageDirection.DEALT;
		} else {
			return;
		}

		// The attacker is recorded before the cooldown check, so a blocked hit still counts for
		// crediting a death.
		if (direction == DamageDirection.TAKEN) {
			this.registerRecentTakenAttacker(attacker.getName().getString());
		}

		UUID targetId = target.getUUID();
		if (isBlockedByPlayerDamageCooldown(targetId, this.tickCounter)) {
			return;
		}

		this.markPlayerDamageQueued(targetId, this.tickCounter);
		// The event can arrive after health has already dropped, so the larger of current health
		// and the last snapshot is used; e.g. snapshot 20 and current 14 gives 20.
		float beforeHealth = this.observedBeforeHealth(target);
		// The hit position is a fallback for the label, which re-anchors on its first render;
		// taken hits always carry showOverhead, dealt hits only when the target is visible to the
		// local player.
		this.pendingDamages.add(new PendingDamage(
			direction,
			target.getUUID(),
			attacker.getGameProfile().name(),
			target.getGameProfile().name(),
			beforeHealth,
			target.getX(),
			floatingStartY(target),
			target.getZ(),
			direction != DamageDirection.DEALT || canShowOverheadLabel(target, localPlayer),
			this.tickCounter
		));
	}

	/**
	 * Copies the deque into a new list and reverses it, so index 0 is the newest entry and callers
	 * cannot change the log through the result.
	 */
	List<DamageConsoleEntry> consoleEntriesNewestFirst() {
		ArrayList<DamageConsoleEntry> entries = new ArrayList<>(this.consoleEntries);
		ArrayList<DamageConsoleEntry> reversed = new ArrayList<>(entries.size());
		for (int index = entries.size() - 1; index >= 0; index--) {
			reversed.add(entries.get(index));
		}
		return reversed;
	}

	int consoleEntryCount() {
		return this.consoleEntries.size();
	}

	int maxConsoleEntries() {
		return MAX_CONSOLE_ENTRIES;
	}

	/**
	 * Only the log is cleared; kills still waiting in pendingKills can append entries afterwards.
	 */
	void clearConsole() {
		this.consoleEntries.clear();
	}

	/**
	 * Draws every floating label whose start tick has been reached, using camera-relative
	 * coordinates.
	 */
	void renderWorldLabels(LevelRenderContext context) {
		Minecraft client = Minecraft.getInstance();
		ClientLevel level = client.level;
		PoseStack poseStack = context.poseStack();
		MultiBufferSource.BufferSource source = context.bufferSource();
		if (level == null || poseStack == null || source == null || this.floatingDamages.isEmpty()) {
			return;
		}

		Font font = client.font;
		double cameraX = context.levelState().cameraRenderState.pos.x;
		double cameraY = context.levelState().cameraRenderState.pos.y;
		double cameraZ = context.levelState().cameraRenderState.pos.z;
		// With partialTick fixed at 0, the rise advances in whole-tick steps.
		float partialTick = 0.0F;
		for (FloatingDamage label : this.floatingDamages) {
			if (this.tickCounter < label.createdTick) {
				continue;
			}

			// The target is looked up each frame; if it is absent the label keeps its captured
			// position and is drawn without crouch or extra-line adjustments.
			Player target = level.getPlayerByUUID(label.targetId);
			label.ensureAnchor(target);
			boolean crouching = target != null && target.isShiftKeyDown();
			int additionalNameTagLines = target == null ? 0 : additionalNameTagLines(target);
			renderFloatingLabel(poseStack, source, context, font, label, Component.literal("-" + DamageConsoleEntry.hp(label.damage) + " HP").withColor(DEALT_LABEL_MAIN_COLOR),
				cameraX, cameraY, cameraZ, partialTick, crouching, additionalNameTagLines);
		}
	}

	/**
	 * Shows only the newest ScreenDamage, centred horizontally. For height 240: currentY = (120 +
	 * 194) / 2 = 157, experienceLevelY = 209, so y = (157 + 209) / 2 = 183; every value is kept at
	 * or below 28 pixels from the top.
	 */
	void renderHud(GuiGraphicsExtractor guiGraphics, int width, int height) {
		if (this.screenDamages.isEmpty()) {
			return;
		}

		ScreenDamage label = this.screenDamages.get(this.screenDamages.size() - 1);
		String text = "-" + DamageConsoleEntry.hp(label.damage) + " HP";
		FormattedCharSequence sequence = Component.literal(text).getVisualOrderText();
		Font font = Minecraft.getInstance().font;
		int x = width / 2 - font.width(sequence) / 2;
		int currentY = Math.max(28, (height / 2 + (height - 46)) / 2);
		int experienceLevelY = Math.max(28, height - 31);
		int y = Math.max(28, (currentY + experienceLevelY) / 2);
		int alpha = this.screenAlpha(label);
		if (alpha <= 0) {
			return;
		}

		guiGraphics.text(font, sequence, x, y, withAlpha(TAKEN_SCREEN_COLOR, alpha), false);
	}

	/**
	 * Visible damage is the queued before-health minus the target's current total health, clamped
	 * at 0; e.g. 20 before and 14 now gives 6. If no drop shows, a snapshot-recorded drop in the
	 * hit's window supplies the numbers instead. A settled hit is committed, an expired one is
	 * discarded, and otherwise it waits. The index advances only when the hit stays, because
	 * removal shifts later items down.
	 */
	private void processPending(Minecraft client) {
		for (int index = 0; index < this.pendingDamages.size();) {
			PendingDamage pending = this.pendingDamages.get(index);
			Player target = client.level == null ? null : client.level.getPlayerByUUID(pending.targetId);
			// A target that can no longer be found counts as 0 health, so the full before-health
			// becomes its damage.
			float afterHealth = target == null ? 0.0F : totalHealth(target);
			float displayBeforeHealth = pending.beforeHealth;
			float displayAfterHealth = afterHealth;
			float visibleDamage = Math.max(0.0f, displayBeforeHealth - displayAfterHealth);
			RecentHealthDrop recentDrop = visibleDamage <= HEALTH_EPSILON ? this.recentHealthDropFor(pending) : null;
			if (recentDrop != null) {
				displayBeforeHealth = recentDrop.beforeHealth;
				displayAfterHealth = recentDrop.afterHealth;
				visibleDamage = recentDrop.damage;
			}

			boolean settled = visibleDamage > HEALTH_EPSILON;
			boolean expired = this.tickCounter - pending.createdTick >= DAMAGE_SETTLE_TICKS;
			if (settled) {
				// After-health is rebuilt as before minus damage, clamped at 0, so the entry
				// always satisfies before - damage = after unless clamped.
				displayAfterHealth = Math.max(0.0f, displayBeforeHealth - visibleDamage);
				this.commitDamage(DamageConsoleEntry.damage(pending.direction, pending.attackerName, pending.targetName, visibleDamage, displayBeforeHealth, displayAfterHealth), pending);
				this.pendingDamages.remove(index);
				continue;
			}

			if (expired) {
				this.pendingDamages.remove(index);
				continue;
			}

			index++;
		}
	}

	/**
	 * Applies the duplicate guard, records the commit, then sends the entry to the console, kill
	 * queue, floating label, HUD and chat as configured and by direction.
	 */
	private void commitDamage(DamageConsoleEntry entry, PendingDamage pending) {
		if (this.isDuplicateCommit(entry)) {
			return;
		}

		this.lastCommittedEntry = entry;
		this.lastCommittedTick = this.tickCounter;
		boolean addToConsole = entry.direction() == DamageDirection.DEALT && this.config.dealtConsoleEnabled()
			|| entry.direction() == DamageDirection.TAKEN && this.config.takenConsoleEnabled();
		if (addToConsole) {
			this.appendConsoleEntry(entry);
		}

		// A hit that leaves the target at effectively zero health also queues a kill entry.
		if (entry.afterHealth() <= HEALTH_EPSILON) {
			this.queueKillEntry(entry.direction(), entry.attackerName(), entry.targetName());
		}

		if (entry.direction() == DamageDirection.DEALT) {
			if (this.config.dealtOverheadEnabled() && pending.showOverhead) {
				this.addFloatingDamage(pending.targetId, pending.hitX, pending.hitY, pending.hitZ, entry.damage(), pending.createdTick);
			}
			// shouldSendChat runs only when chat is enabled, so hits made while chat is off do not
			// advance the counter.
			if (this.config.dealtChatEnabled() && this.shouldSendChat(DamageDirection.DEALT)) {
				this.sendChatLine(entry, 0x60E57A);
			}
		} else {
			if (this.config.takenScreenEnabled()) {
				// Clearing first means a new taken hit replaces the current HUD label and restarts
				// its fade.
				this.screenDamages.clear();
				this.screenDamages.add(new ScreenDamage(entry.damage(), this.tickCounter, this.tickCounter + SCREEN_LABEL_TICKS));
			}
			if (this.config.takenChatEnabled() && this.shouldSendChat(DamageDirection.TAKEN)) {
				this.sendChatLine(entry, 0xFF5555);
			}
		}

	}

	/**
	 * The console setting is checked at announce time, so a change made during the delay applies;
	 * kill entries skip the duplicate guard.
	 */
	private void processPendingKills() {
		Iterator<PendingKill> iterator = this.pendingKills.iterator();
		while (iterator.hasNext()) {
			PendingKill pendingKill = iterator.next();
			if (this.tickCounter < pendingKill.announceTick) {
				continue;
			}

			if (this.shouldShowConsoleEntry(pendingKill.entry.direction())) {
				this.appendConsoleEntry(pendingKill.entry);
			}

			iterator.remove();
		}

	}

	/**
	 * Returns without queueing when a kill with the same direction, attacker and target is still
	 * waiting, so commitDamage and death detection do not queue two identical kills at once.
	 */
	private void queueKillEntry(DamageDirection direction, String attackerName, String targetName) {
		DamageConsoleEntry entry = DamageConsoleEntry.kill(direction, attackerName, targetName);
		for (PendingKill pendingKill : this.pendingKills) {
			if (pendingKill.entry.direction() == entry.direction() && pendingKill.entry.attackerName().equals(entry.attackerName()) && pendingKill.entry.targetName().equals(entry.targetName())) {
				return;
			}
		}

		this.pendingKills.add(new PendingKill(entry, this.tickCounter + KILL_MESSAGE_DELAY_TICKS));
	}

	private boolean shouldShowConsoleEntry(DamageDirection direction) {
		return direction == DamageDirection.DEALT && this.config.dealtConsoleEnabled()
			|| direction == DamageDirection.TAKEN && this.config.takenConsoleEnabled();
	}

	/**
	 * Appends at the tail, then removes from the head until the cap holds.
	 */
	private void appendConsoleEntry(DamageConsoleEntry entry) {
		this.consoleEntries.addLast(entry);
		while (this.consoleEntries.size() > MAX_CONSOLE_ENTRIES) {
			this.consoleEntries.removeFirst();
		}
	}

	/**
	 * Compares only with the single last commit: same direction and names, and damage, before and
	 * after health each within HEALTH_EPSILON. A commit at tick 100 blocks an identical one at 103
	 * but not at 104.
	 */
	private boolean isDuplicateCommit(DamageConsoleEntry entry) {
		if (this.lastCommittedEntry == null || this.tickCounter - this.lastCommittedTick > DUPLICATE_COMMIT_GUARD_TICKS) {
			return false;
		}

		return this.lastCommittedEntry.direction() == entry.direction()
			&& this.lastCommittedEntry.attackerName().equals(entry.attackerName())
			&& this.lastCommittedEntry.targetName().equals(entry.targetName())
			&& Math.abs(this.lastCommittedEntry.damage() - entry.damage()) <= HEALTH_EPSILON
			&& Math.abs(this.lastCommittedEntry.beforeHealth() - entry.beforeHealth()) <= HEALTH_EPSILON
			&& Math.abs(this.lastCommittedEntry.afterHealth() - entry.afterHealth()) <= HEALTH_EPSILON;
	}

	/**
	 * Counts hits per direction and returns true for hits 1, 1 + n, 1 + 2n and so on, where n is
	 * the configured interval; with n = 3, hits 1, 4 and 7 are sent. The configured interval must
	 * be at least 1, since modulo by zero throws.
	 */
	private boolean shouldSendChat(DamageDirection direction) {
		if (direction == DamageDirection.DEALT) {
			if (this.lastDealtChatCounterTick < 0L || this.tickCounter - this.lastDealtChatCounterTick >= CHAT_COUNTER_RESET_TICKS) {
				this.dealtChatHitCounter = 0;
			}
			this.lastDealtChatCounterTick = this.tickCounter;
			this.dealtChatHitCounter++;
			return (this.dealtChatHitCounter - 1) % this.config.dealtChatHitInterval() == 0;
		}

		if (this.lastTakenChatCounterTick < 0L || this.tickCounter - this.lastTakenChatCounterTick >= CHAT_COUNTER_RESET_TICKS) {
			this.takenChatHitCounter = 0;
		}
		this.lastTakenChatCounterTick = this.tickCounter;
		this.takenChatHitCounter++;
		return (this.takenChatHitCounter - 1) % this.config.takenChatHitInterval() == 0;
	}

	/**
	 * The line appears in the local player's chat and is not sent to the server.
	 */
	private void sendChatLine(DamageConsoleEntry entry, int color) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) {
			return;
		}

		Component message = Component.literal(entry.attackerName() + " dealt " + DamageConsoleEntry.hp(entry.damage()) + " HP | Health: " + DamageConsoleEntry.hp(entry.beforeHealth()) + " HP -> " + DamageConsoleEntry.hp(entry.afterHealth()) + " HP").withColor(color);
		client.player.sendSystemMessage(message);
	}

	/**
	 * When the player is first seen or its UUID changes, only the baseline is reset and no kill is
	 * queued. Otherwise a TAKEN kill is queued for the last attacker if either the entity id
	 * changed or the player went from alive to dead, in both cases only within DAMAGE_SETTLE_TICKS
	 * of that attacker's hit. If both happen in one tick, queueKillEntry keeps one entry.
	 */
	private void detectLocalDeathTransition(LocalPlayer localPlayer) {
		UUID localPlayerId = localPlayer.getUUID();
		int localEntityId = localPlayer.getId();
		boolean aliveNow = !isDead(localPlayer);
		if (this.lastLocalPlayerId == null || !this.lastLocalPlayerId.equals(localPlayerId)) {
			this.lastLocalPlayerId = localPlayerId;
			this.lastLocalPlayerAlive = aliveNow;
			this.lastTakenAttackerName = null;
			this.lastTakenAttackerTick = -1L;
			this.lastLocalPlayerEntityId = localEntityId;
			return;
		}

		if (this.lastLocalPlayerEntityId != Integer.MIN_VALUE && localEntityId != this.lastLocalPlayerEntityId && this.lastTakenAttackerName != null && this.tickCounter - this.lastTakenAttackerTick <= DAMAGE_SETTLE_TICKS) {
			this.queueKillEntry(DamageDirection.TAKEN, this.lastTakenAttackerName, localPlayer.getName().getString());
		}

		if (this.lastLocalPlayerAlive && !aliveNow && this.lastTakenAttackerName != null && this.tickCounter - this.lastTakenAttackerTick <= DAMAGE_SETTLE_TICKS) {
			this.queueKillEntry(DamageDirection.TAKEN, this.lastTakenAttackerName, localPlayer.getName().getString());
		}

		this.lastLocalPlayerEntityId = localEntityId;

		this.lastLocalPlayerAlive = aliveNow;
		// The attacker is forgotten once the window passes, so a later death with no recent hit is
		// not credited.
		if (this.lastTakenAttackerName != null && this.tickCounter - this.lastTakenAttackerTick > DAMAGE_SETTLE_TICKS) {
			this.lastTakenAttackerName = null;
			this.lastTakenAttackerTick = -1L;
		}
	}

	/**
	 * Blank or null names leave the previous attacker and its tick unchanged.
	 */
	private void registerRecentTakenAttacker(String attackerName) {
		if (attackerName == null || attackerName.isBlank()) {
			return;
		}

		this.lastTakenAttackerName = attackerName;
		this.lastTakenAttackerTick = this.tickCounter;
	}

	private static boolean isDead(LocalPlayer player) {
		return player.isDeadOrDying() || player.getHealth() <= 0.0f;
	}

	/**
	 * Translates to the camera-relative position, raised by the rise progress, and rotates by the
	 * camera orientation so the text faces the viewer. Upright targets get a translucent
	 * see-through pass, visible through blocks, under an opaque normal pass. Crouching targets get
	 * only a translucent normal pass, which blocks can hide.
	 */
	private void renderFloatingLabel(PoseStack poseStack, MultiBufferSource bufferSource, LevelRenderContext context, Font font, FloatingDamage damage, Component label, double cameraX, double cameraY, double cameraZ, float partialTick, boolean crouching, int additionalNameTagLines) {
		float progress = this.floatingProgress(damage, partialTick);
		double x = damage.x - cameraX;
		double y = damage.y + progress * FLOATING_LABEL_RISE_BLOCKS - cameraY;
		double z = damage.z - cameraZ;
		poseStack.pushPose();
		poseStack.translate(x, y, z);
		poseStack.mulPose(context.levelState().cameraRenderState.orientation);
		poseStack.scale(LABEL_SCALE, -LABEL_SCALE, LABEL_SCALE);
		FormattedCharSequence sequence = label.getVisualOrderText();
		float textX = -font.width(sequence) / 2.0f;
		// Each extra name tag line moves the text up by 10 units: one line gives -12 - 10 = -22.
		float textY = LABEL_TEXT_Y - additionalNameTagLines * EXTRA_NAMETAG_TEXT_OFFSET;
		Matrix4f pose = poseStack.last().pose();
		if (!crouching) {
			font.drawInBatch(sequence, textX, textY, DEALT_LABEL_TRANSLUCENT_COLOR, false, pose, bufferSource, Font.DisplayMode.SEE_THROUGH, 0, FULL_BRIGHT);
		}

		font.drawInBatch(sequence, textX, textY, crouching ? DEALT_LABEL_TRANSLUCENT_COLOR : DEALT_LABEL_MAIN_COLOR, false, pose, bufferSource, Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
		poseStack.popPose();
	}

	/**
	 * Rise progress from 0 to 1 over FLOATING_LABEL_TICKS; age 15 gives 0.5, so the label is half
	 * a block above its start.
	 */
	private float floatingProgress(FloatingDamage damage, float partialTick) {
		float age = Math.max(0.0f, this.tickCounter - damage.createdTick + partialTick);
		return Math.min(1.0f, age / FLOATING_LABEL_TICKS);
	}

	/**
	 * Returns 255 up to age 20, then fades linearly: age 25 gives round(255 × 0.5) = 128, and age
	 * 30 gives 0, which renderHud skips.
	 */
	private int screenAlpha(ScreenDamage damage) {
		long age = Math.max(0L, this.tickCounter - damage.createdTick);
		if (age <= SCREEN_LABEL_SOLID_TICKS) {
			return 255;
		}

		float fadeProgress = Math.min(1.0f, (age - SCREEN_LABEL_SOLID_TICKS) / (float)SCREEN_LABEL_FADE_TICKS);
		return Math.max(0, Math.min(255, Math.round(255.0f * (1.0f - fadeProgress))));
	}

	/**
	 * Clamps alpha to 0–255 and puts it in the top byte over the low 24 bits of rgb.
	 */
	private int withAlpha(int rgb, int alpha) {
		return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
	}

	private void rememberVisibleHealth(Minecraft client) {
		if (client.level == null) {
			return;
		}

		for (Player player : client.level.players()) {
			this.rememberHealthSnapshot(player);
		}

	}

	/**
	 * The first sighting only stores a baseline. A drop beyond HEALTH_EPSILON is stored as the
	 * newest drop and added to the history; e.g. 20 then 14 records a drop of 6. A rise beyond
	 * HEALTH_EPSILON clears the newest drop but leaves the history untouched.
	 */
	private void rememberHealthSnapshot(Player player) {
		UUID playerId = player.getUUID();
		float currentHealth = totalHealth(player);
		Float previousHealth = this.lastObservedHealth.put(playerId, currentHealth);
		if (previousHealth == null) {
			return;
		}

		float damage = previousHealth - currentHealth;
		if (damage > HEALTH_EPSILON) {
			RecentHealthDrop recentDrop = new RecentHealthDrop(previousHealth, currentHealth, damage, this.tickCounter);
			this.recentHealthDrops.put(playerId, recentDrop);
			this.recentHealthDropHistory.add(new TargetHealthDrop(playerId, recentDrop));
		} else if (currentHealth > previousHealth + HEALTH_EPSILON) {
			this.recentHealthDrops.remove(playerId);
		}

	}

	private float observedBeforeHealth(Player player) {
		float currentHealth = totalHealth(player);
		Float previousHealth = this.lastObservedHealth.get(player.getUUID());
		return previousHealth == null ? currentHealth : Math.max(currentHealth, previousHealth);
	}

	/**
	 * Absorption is included, so hits that only remove absorption hearts still count as damage.
	 */
	private static float totalHealth(Player player) {
		return Math.max(0.0F, player.getHealth()) + Math.max(0.0F, player.getAbsorptionAmount());
	}

	private static boolean canShowOverheadLabel(Player target, Player viewer) {
		return !target.isSpectator() && !target.isInvisible() && !target.isInvisibleTo(viewer);
	}

	private boolean isBlockedByPlayerDamageCooldown(UUID targetId, long hitTick) {
		Long queuedTick = this.queuedPlayerDamageTicks.get(targetId);
		return queuedTick != null && hitTick - queuedTick < DAMAGE_HIT_COOLDOWN_TICKS;
	}

	private void markPlayerDamageQueued(UUID targetId, long hitTick) {
		this.queuedPlayerDamageTicks.put(targetId, hitTick);
	}

	/**
	 * The label starts at the later of now and hit tick + 2. A hit that settles on its own tick
	 * waits two ticks, because renderWorldLabels skips labels before their start; a hit that
	 * settles later shows at once.
	 */
	private void addFloatingDamage(UUID targetId, double x, double y, double z, float damage, long hitTick) {
		long startTick = Math.max(this.tickCounter, hitTick + FLOATING_LABEL_DELAY_TICKS);
		this.floatingDamages.add(new FloatingDamage(targetId, x, y, z, damage, startTick, startTick + FLOATING_LABEL_TICKS));
	}

	/**
	 * Uses the name tag attachment height when the entity has one, otherwise the top of the
	 * bounding box, plus NAMETAG_Y_OFFSET.
	 */
	private static double floatingStartY(Player target) {
		Vec3 nameTagAttachment = target.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, target.getYRot());
		double y = target.getY() + target.getBbHeight() + NAMETAG_Y_OFFSET;
		if (nameTagAttachment != null) {
			y = target.getY() + nameTagAttachment.y + NAMETAG_Y_OFFSET;
		}
		return y;
	}

	/**
	 * Counts the below-name scoreboard line and a nearby named entity, at most 2.
	 */
	private static int additionalNameTagLines(Player target) {
		int lines = 0;
		if (hasBelowNameScore(target)) {
			lines++;
		}
		if (hasNearbyNameTagEntity(target)) {
			lines++;
		}
		return Math.min(lines, 2);
	}

	/**
	 * True only when a BELOW_NAME objective is displayed and the target has a score in it.
	 */
	private static boolean hasBelowNameScore(Player target) {
		Objective objective = target.level().getScoreboard().getDisplayObjective(DisplaySlot.BELOW_NAME);
		if (objective == null) {
			return false;
		}

		ReadOnlyScoreInfo score = target.level().getScoreboard().getPlayerScoreInfo(target, objective);
		return score != null;
	}

	/**
	 * Searches a box widened by 0.35 horizontally and 1.8 vertically and shifted up 1.2 blocks; a
	 * custom-named entity counts only if its feet are between 1.0 and 3.2 blocks above the
	 * target's feet.
	 */
	private static boolean hasNearbyNameTagEntity(Player target) {
		AABB searchBox = target.getBoundingBox().inflate(0.35D, 1.8D, 0.35D).move(0.0D, 1.2D, 0.0D);
		return !target.level().getEntities(target, searchBox, entity -> {
			if (entity == target || !entity.hasCustomName()) {
				return false;
			}
			double verticalOffset = entity.getY() - target.getY();
			return verticalOffset > 1.0D && verticalOffset < 3.2D;
		}).isEmpty();
	}

	/**
	 * Tries the newest drop for the target first, then the history from newest to oldest, and
	 * returns the first drop that fits the hit's window.
	 */
	private RecentHealthDrop recentHealthDropFor(PendingDamage pending) {
		RecentHealthDrop latest = this.recentHealthDrops.get(pending.targetId);
		if (latest != null && this.shouldUseRecentHealthDrop(pending, latest)) {
			return latest;
		}

		for (int index = this.recentHealthDropHistory.size() - 1; index >= 0; index--) {
			TargetHealthDrop entry = this.recentHealthDropHistory.get(index);
			if (entry.targetId.equals(pending.targetId) && this.shouldUseRecentHealthDrop(pending, entry.drop)) {
				return entry.drop;
			}
		}

		return null;
	}

	/**
	 * The drop must be at most 12 ticks old, must not predate the hit, and must occur no later
	 * than 10 ticks after it. A hit at tick 100 accepts a drop at 104 while the counter is at or
	 * below 116, but rejects one at 99 or 111.
	 */
	private boolean shouldUseRecentHealthDrop(PendingDamage pending, RecentHealthDrop recentDrop) {
		return this.tickCounter - recentDrop.createdTick <= RECENT_HEALTH_DROP_TICKS
			&& recentDrop.createdTick >= pending.createdTick
			&& recentDrop.createdTick <= pending.createdTick + PLAYER_HURT_COOLDOWN_TICKS;
	}

	/**
	 * Prunes health drops older than RECENT_HEALTH_DROP_TICKS and queued-hit ticks older than
	 * DAMAGE_HIT_COOLDOWN_TICKS.
	 */
	private void cleanupRecentDamageMemory() {
		this.recentHealthDrops.entrySet().removeIf(entry -> this.tickCounter - entry.getValue().createdTick > RECENT_HEALTH_DROP_TICKS);
		this.recentHealthDropHistory.removeIf(entry -> this.tickCounter - entry.drop.createdTick > RECENT_HEALTH_DROP_TICKS);
		this.queuedPlayerDamageTicks.entrySet().removeIf(entry -> this.tickCounter - entry.getValue() > DAMAGE_HIT_COOLDOWN_TICKS);
	}

	/**
	 * Matches TNT, TNT minecart and end crystal entities by class-name suffix on both the direct
	 * and the causing entity, then falls back to message ids containing "explosion" or
	 * "badrespawnpoint".
	 */
	private static boolean isIgnoredExplosionDamage(DamageSource source) {
		Entity directEntity = source.getDirectEntity();
		if (isIgnoredExplosionEntity(directEntity)) {
			return true;
		}

		Entity sourceEntity = source.getEntity();
		if (isIgnoredExplosionEntity(sourceEntity)) {
			return true;
		}

		String messageId = resolveDamageMessageId(source);
		if (messageId.isEmpty()) {
			return false;
		}

		return messageId.contains("explosion") || messageId.contains("badrespawnpoint");
	}

	/**
	 * Matches magic or instant message ids, then thrown potions or area effect clouds as the
	 * direct or causing entity, again by class-name suffix.
	 */
	private static boolean isIgnoredInstantDamagePotion(DamageSource source) {
		String messageId = resolveDamageMessageId(source);
		if (messageId.contains("magic") || messageId.contains("indirectmagic") || messageId.contains("instant")) {
			return true;
		}

		Entity directEntity = source.getDirectEntity();
		Entity sourceEntity = source.getEntity();
		return isPotionCarrier(directEntity) || isPotionCarrier(sourceEntity);
	}

	private static boolean isPotionCarrier(Entity entity) {
		if (entity == null) {
			return false;
		}

		String className = entity.getClass().getName();
		return className.endsWith("ThrownPotion") || className.endsWith("AreaEffectCloud");
	}

	private static boolean isIgnoredExplosionEntity(Entity entity) {
		if (entity == null) {
			return false;
		}

		String className = entity.getClass().getName();
		return className.endsWith("PrimedTnt") || className.endsWith("MinecartTNT") || className.endsWith("EndCrystal");
	}

	/**
	 * A null message id becomes an empty string; the id is lowercased so the contains checks
	 * ignore case.
	 */
	private static String resolveDamageMessageId(DamageSource source) {
		String messageId = source.getMsgId();
		return messageId == null ? "" : messageId.toLowerCase();
	}

	/**
	 * Checks in order: the causing entity, the owner of the causing entity if it is a projectile,
	 * the direct entity, then the direct entity's projectile owner. If none is a player, the
	 * causing entity is returned as is, which may be null or a non-player, and handleDamageEvent
	 * rejects it.
	 */
	private static Entity resolvePlayerAttacker(DamageSource source) {
		Entity attackerEntity = source.getEntity();
		if (attackerEntity instanceof Player) {
			return attackerEntity;
		}

		Entity projectileOwner = projectileOwner(attackerEntity);
		if (projectileOwner instanceof Player) {
			return projectileOwner;
		}

		Entity directEntity = source.getDirectEntity();
		if (directEntity instanceof Player) {
			return directEntity;
		}

		projectileOwner = projectileOwner(directEntity);
		if (projectileOwner instanceof Player) {
			return projectileOwner;
		}

		return attackerEntity;
	}

	private static Entity projectileOwner(Entity entity) {
		if (entity instanceof Projectile projectile) {
			return projectile.getOwner();
		}

		return null;
	}

	/**
	 * Floating label whose position can change once: ensureAnchor moves it to the target's
	 * position at first render, and it then rises from there without following the target.
	 */
	private static final class FloatingDamage {
		private final UUID targetId;
		private final float damage;
		private final long createdTick;
		private final long expiresTick;
		private double x;
		private double y;
		private double z;
		private boolean anchored;

		private FloatingDamage(UUID targetId, double x, double y, double z, float damage, long createdTick, long expiresTick) {
			this.targetId = targetId;
			this.x = x;
			this.y = y;
			this.z = z;
			this.damage = damage;
			this.createdTick = createdTick;
			this.expiresTick = expiresTick;
		}

		/**
		 * anchored is set even when the target is missing, so the captured hit position is then
		 * kept for the label's whole life.
		 */
		private void ensureAnchor(Player target) {
			if (this.anchored) {
				return;
			}

			if (target != null) {
				this.x = target.getX();
				this.y = floatingStartY(target);
				this.z = target.getZ();
			}

			this.anchored = true;
		}
	}

	/**
	 * hitX, hitY and hitZ are the target's position when the event arrived, passed on as the
	 * floating label's fallback position.
	 */
	private record PendingDamage(DamageDirection direction, UUID targetId, String attackerName, String targetName, float beforeHealth, double hitX, double hitY, double hitZ, boolean showOverhead, long createdTick) {
	}

	private record PendingKill(DamageConsoleEntry entry, long announceTick) {
	}

	/**
	 * Pairs a drop with its player so the shared history list can be filtered by target.
	 */
	private record TargetHealthDrop(UUID targetId, RecentHealthDrop drop) {
	}

	private record RecentHealthDrop(float beforeHealth, float afterHealth, float damage, long createdTick) {
	}

	private record ScreenDamage(float damage, long createdTick, long expiresTick) {
	}

}
