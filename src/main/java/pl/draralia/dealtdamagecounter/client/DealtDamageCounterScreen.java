/*
 * Draws a fixed-size panel centered on the screen, with three tabs. One tab shows a scrollable
 * console of recent damage entries plus a control for the key that opens the panel; the other two
 * hold toggles and a chat-interval slider, one for dealt damage and one for taken damage. init
 * builds widgets only for the current page, and any change that alters a label or the page calls
 * rebuildWidgets to build them again. extractRenderState paints the panel first, then lets the
 * superclass draw the widgets, then draws the page text on top. Config and tracker state live in
 * DealtDamageCounterClient, and the config is saved on each toggle, slider change, defaults reset
 * and close. A capture flag, shared by the key, mouse and Escape handlers, turns the next suitable
 * key or extra mouse button into the new panel binding.
 */
package pl.draralia.dealtdamagecounter.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Panel position is never cached: each method that needs it recomputes panelLeft and panelTop from
 * the current width and height, so init, rendering and hit tests stay in agreement after a resize.
 */
final class DealtDamageCounterScreen extends Screen {
    private static final int PANEL_WIDTH = 560;
    private static final int PANEL_HEIGHT = 360;
    private static final int HEADER_HEIGHT = 62;
    private static final int TAB_WIDTH = 126;
    private static final int TAB_HEIGHT = 24;
    private static final int TAB_GAP = 6;
    private static final int CONTENT_X = 18;
    private static final int FRAME_TOP = 104;
    private static final int CONSOLE_FRAME_X_OFFSET = 16;
    private static final int CONSOLE_FRAME_WIDTH = 528;
    /**
     * Console body starts 28 pixels below FRAME_TOP, leaving room for the 24-pixel label boxes
     * that sit on the FRAME_TOP row.
     */
    private static final int CONSOLE_FRAME_TOP = FRAME_TOP + 28;
    private static final int CONSOLE_FRAME_HEIGHT = 176;
    private static final int CONSOLE_LINE_HEIGHT = 13;
    private static final int CONSOLE_INSET = 5;
    private static final int CONSOLE_TEXT_X_OFFSET = 7;
    private static final int CONSOLE_EMPTY_TEXT_X_OFFSET = 6;
    private static final int CONSOLE_TEXT_Y_OFFSET = 6;
    /**
     * Widths of the two label boxes above the console: renderConsoleFrames fills them and
     * renderConsolePage centers text inside them, so both methods depend on these same values.
     */
    private static final int CONSOLE_HEADER_WIDTH = 76;
    private static final int ENTRIES_HEADER_WIDTH = 132;
    private static final int SETTING_BUTTON_WIDTH = 220;

    /**
     * Static, so the last chosen tab carries over to any new instance, including the one the
     * defaults button creates and the next time the screen is opened in the same game process.
     */
    private static Page lastPage = Page.CONSOLE;

    private Page page = lastPage;
    /**
     * True while the bind button is waiting for input; keyPressed, mouseClicked, shouldCloseOnEsc
     * and openPanelBindLabel all read it.
     */
    private boolean captureOpenPanelKey;
    /**
     * Assigned only when the console page is built; capture can start only from this button, and
     * the handlers touch it only while capture is on.
     */
    private TintedButton openPanelBindButton;
    private TextOnlyButton consoleResetButton;
    /**
     * Index into the newest-first entry list of the row drawn at the top; 0 shows the newest
     * entry, and the value is clamped on every console render and every scroll.
     */
    private int consoleScroll;

    DealtDamageCounterScreen() {
        super(Component.translatable("screen.dealt_damage_counter.title"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The panel draws its own dim background.
    }

    @Override
    protected void init() {
        // Integer division centers the panel; in a window narrower than 560 or shorter than 360
        // these go negative and the panel starts off-screen.
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - PANEL_HEIGHT) / 2;

        this.addRenderableWidget(new TintedButton(
                panelLeft + PANEL_WIDTH - 96,
                panelTop + 18,
                80,
                22,
                Component.translatable("button.dealt_damage_counter.close"),
                button -> this.onClose(),
                0xAA20262F,
                0xB02A3340,
                0x88161A20,
                0xB8525D6D,
                0xFFFFFFFF));
        // Resets, saves, then replaces this screen with a new instance so every toggle label and
        // slider is rebuilt from the default values; the static lastPage keeps the current tab.
        TintedButton defaultsButton = new TintedButton(
                panelLeft + PANEL_WIDTH - 184,
                panelTop + 18,
                76,
                22,
                Component.translatable("button.dealt_damage_counter.defaults"),
                button -> {
                    DealtDamageCounterClient.config().resetToDefaults();
                    DealtDamageCounterClient.saveConfig();
                    this.minecraft.setScreen(new DealtDamageCounterScreen());
                },
                0xAA20262F,
                0xB02A3340,
                0x88161A20,
                0xB8525D6D,
                0xFFFFFFFF);
        defaultsButton.setTooltip(Tooltip.create(Component.literal("Restore default toggles.")));
        this.addRenderableWidget(defaultsButton);

        // Tab strip is 390 pixels wide, so it starts at panelLeft + (560 - 390) / 2 = panelLeft +
        // 85, with each later tab 132 pixels further right.
        int tabsLeft = panelLeft + (PANEL_WIDTH - tabsWidth()) / 2;
        this.addTab(tabsLeft, panelTop + 72, Page.CONSOLE);
        this.addTab(tabsLeft + TAB_WIDTH + TAB_GAP, panelTop + 72, Page.DEALT);
        this.addTab(tabsLeft + (TAB_WIDTH + TAB_GAP) * 2, panelTop + 72, Page.TAKEN);

        // Only the active page's widgets exist; switching tabs reruns init through rebuildWidgets
        // with the new page.
        switch (this.page) {
            case CONSOLE -> this.initConsolePage(panelLeft, panelTop);
            case DEALT -> this.initDealtPage(panelLeft, panelTop);
            case TAKEN -> this.initTakenPage(panelLeft, panelTop);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.extractBackground(guiGraphics, mouseX, mouseY, partialTick);

        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - PANEL_HEIGHT) / 2;
        int contentLeft = panelLeft + CONTENT_X;

        // Order matters: panel fills and console frames go down before super.extractRenderState
        // draws the widgets over them, and titles and page text come last so they sit above the
        // widgets.
        guiGraphics.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xE0101116);
        guiGraphics.fill(panelLeft + 1, panelTop + 1, panelLeft + PANEL_WIDTH - 1, panelTop + 1 + HEADER_HEIGHT, 0xE011151B);
        if (this.page == Page.CONSOLE) {
            this.renderConsoleFrames(guiGraphics, panelLeft, panelTop);
            // The reset button is made visible on every console render, but its backing box is
            // drawn only when the tracker holds entries.
            boolean consoleHasEntries = DealtDamageCounterClient.tracker().consoleEntryCount() > 0;
            if (this.consoleResetButton != null) {
                this.consoleResetButton.visible = true;
            }
            this.renderConsoleResetOverlay(guiGraphics, panelLeft + CONSOLE_FRAME_X_OFFSET, panelTop + CONSOLE_FRAME_TOP,
                    CONSOLE_FRAME_WIDTH, CONSOLE_FRAME_HEIGHT, consoleHasEntries);
        }
        // Outline is drawn after the fills so it is not covered by them.
        RoundedUi.drawOutline(guiGraphics, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT, 0xFF343C48);

        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        UiText.drawCenteredNoShadow(guiGraphics, this.font, this.title, this.width / 2, panelTop + 16, 0xffffffff);
        guiGraphics.text(
                this.font,
                UiText.smooth(Component.translatable("screen.dealt_damage_counter.subtitle")),
                panelLeft + CONTENT_X,
                panelTop + 44,
                0xFFB6BDC8,
                false);

        // The two settings pages share one renderer and differ only in heading and subtitle text.
        switch (this.page) {
            case CONSOLE -> this.renderConsolePage(guiGraphics, contentLeft, panelTop);
            case DEALT -> this.renderSettingsPage(
                    guiGraphics,
                    contentLeft,
                    panelTop,
                    Component.translatable("section.dealt_damage_counter.damage_dealt"),
                    "Outgoing combat events");
            case TAKEN -> this.renderSettingsPage(
                    guiGraphics,
                    contentLeft,
                    panelTop,
                    Component.translatable("section.dealt_damage_counter.damage_taken"),
                    "Incoming combat events");
        }
    }

    @Override
    public void onClose() {
        // Every close that goes through onClose saves first, including the close button and Escape
        // when no key is being captured.
        DealtDamageCounterClient.saveConfig();
        super.onClose();
    }

    /**
     * Colors are chosen from whether this tab is the current page and are fixed at construction,
     * so a click stores the page and rebuilds all widgets to move the highlight.
     */
    private void addTab(int x, int y, Page targetPage) {
        boolean selected = this.page == targetPage;
        TintedButton button = new TintedButton(
                x,
                y,
                TAB_WIDTH,
                TAB_HEIGHT,
                targetPage.label(),
                ignored -> {
                    this.page = targetPage;
                    // Also written to the static field so a reopened screen starts on this tab.
                    lastPage = targetPage;
                    this.rebuildWidgets();
                },
                selected ? 0xFF1E2A38 : 0xFF1A1E25,
                selected ? 0xFF273545 : 0xFF242A32,
                0x8811151B,
                selected ? 0xFF3F586E : 0xFF313948,
                0xffffffff);
        button.setHoverFillEnabled(true);
        this.addRenderableWidget(button);
    }

    private int tabsWidth() {
        // Three tabs and two gaps: 3 × 126 + 2 × 6 = 390 pixels.
        return TAB_WIDTH * 3 + TAB_GAP * 2;
    }

    private void initConsolePage(int panelLeft, int panelTop) {
        int frameX = panelLeft + CONSOLE_FRAME_X_OFFSET;
        int frameY = panelTop + CONSOLE_FRAME_TOP;
        int frameWidth = CONSOLE_FRAME_WIDTH;
        int frameHeight = CONSOLE_FRAME_HEIGHT;
        // Controls row sits 8 pixels below the console frame: panelTop + 132 + 176 + 8 = panelTop
        // + 316.
        int panelLabelY = panelTop + CONSOLE_FRAME_TOP + CONSOLE_FRAME_HEIGHT + 8;

        // Placed in the frame's lower-right corner using the same offsets and size (78, 32, 72 ×
        // 26) that renderConsoleResetOverlay uses for the box it draws under the button; the two
        // must change together.
        this.consoleResetButton = this.addRenderableWidget(new TextOnlyButton(
                frameX + frameWidth - 78,
                frameY + frameHeight - 32,
                72,
                26,
                Component.translatable("button.dealt_damage_counter.reset"),
                button -> {
                    DealtDamageCounterClient.tracker().clearConsole();
                    // Scroll goes back to the top so rows from the next entries start with the
                    // newest.
                    this.consoleScroll = 0;
                },
                0xFFEDEDED,
                0xffffffff));
        this.consoleResetButton.visible = true;
        this.openPanelBindButton = this.addRenderableWidget(new TintedButton(
                panelLeft + CONSOLE_FRAME_X_OFFSET,
                panelLabelY,
                164,
                22,
                this.openPanelBindLabel(),
                button -> {
                    // The label switches to the press-key prompt because openPanelBindLabel reads
                    // the flag set just above.
                    this.captureOpenPanelKey = true;
                    button.setMessage(this.openPanelBindLabel());
                },
                0xAA1A1E25,
                0xB0232A35,
                0x8811151B,
                0xB0313948,
                0xffffffff));
        this.openPanelBindButton.setHoverFillEnabled(true);
        this.openPanelBindButton.setTooltip(Tooltip.create(Component.translatable("tooltip.dealt_damage_counter.panel_bind")));
        TintedButton resetBindButton = this.addRenderableWidget(new TintedButton(
                panelLeft + CONSOLE_FRAME_X_OFFSET + 172,
                panelLabelY,
                54,
                22,
                Component.translatable("button.dealt_damage_counter.reset_bind"),
                button -> {
                    // The label is rebuilt after the reset so it shows the restored key name.
                    DealtDamageCounterClient.resetOpenPanelKey(this.minecraft);
                    this.captureOpenPanelKey = false;
                    this.openPanelBindButton.setMessage(this.openPanelBindLabel());
                },
                0xAA1A1E25,
                0xB0232A35,
                0x8811151B,
                0xB0313948,
                0xffffffff));
        resetBindButton.setHoverFillEnabled(true);
    }

    private void initDealtPage(int panelLeft, int panelTop) {
        DealtDamageCounterConfig config = DealtDamageCounterClient.config();
        // Column is centered: panelLeft + (560 - 220) / 2 = panelLeft + 170; rows start at
        // panelTop + 166 and are spaced 36 pixels apart, with the slider 34 below the third
        // toggle.
        int x = panelLeft + (PANEL_WIDTH - SETTING_BUTTON_WIDTH) / 2;
        int y = panelTop + FRAME_TOP + 62;
        // Each label embeds the on/off value read at build time, which is why toggleButton
        // rebuilds the widgets after each flip.
        this.addRenderableWidget(this.toggleButton(
                x,
                y,
                SETTING_BUTTON_WIDTH,
                Component.translatable("button.dealt_damage_counter.show_dealt_console", onOff(config.dealtConsoleEnabled())),
                config::dealtConsoleEnabled,
                config::setDealtConsoleEnabled));
        this.addRenderableWidget(this.toggleButton(
                x,
                y + 36,
                SETTING_BUTTON_WIDTH,
                Component.translatable("button.dealt_damage_counter.show_dealt_overhead", onOff(config.dealtOverheadEnabled())),
                config::dealtOverheadEnabled,
                config::setDealtOverheadEnabled));
        this.addRenderableWidget(this.toggleButton(
                x,
                y + 72,
                SETTING_BUTTON_WIDTH,
                Component.translatable("button.dealt_damage_counter.show_dealt_chat", onOff(config.dealtChatEnabled())),
                config::dealtChatEnabled,
                config::setDealtChatEnabled));
        // The slider is disabled while dealt chat output is off; since toggling that option
        // rebuilds the widgets, the slider's active state follows it.
        this.addRenderableWidget(new HitIntervalSliderButton(
                x,
                y + 106,
                SETTING_BUTTON_WIDTH,
                22,
                "slider.dealt_damage_counter.dealt_chat_interval",
                config::dealtChatHitInterval,
                config::setDealtChatHitInterval,
                DealtDamageCounterClient::saveConfig,
                config.dealtChatEnabled()));
    }

    /**
     * Same layout as the dealt page, bound to the taken-damage accessors, with the on-screen
     * option in place of the overhead one.
     */
    private void initTakenPage(int panelLeft, int panelTop) {
        DealtDamageCounterConfig config = DealtDamageCounterClient.config();
        int x = panelLeft + (PANEL_WIDTH - SETTING_BUTTON_WIDTH) / 2;
        int y = panelTop + FRAME_TOP + 62;
        this.addRenderableWidget(this.toggleButton(
                x,
                y,
                SETTING_BUTTON_WIDTH,
                Component.translatable("button.dealt_damage_counter.show_taken_console", onOff(config.takenConsoleEnabled())),
                config::takenConsoleEnabled,
                config::setTakenConsoleEnabled));
        this.addRenderableWidget(this.toggleButton(
                x,
                y + 36,
                SETTING_BUTTON_WIDTH,
                Component.translatable("button.dealt_damage_counter.show_taken_screen", onOff(config.takenScreenEnabled())),
                config::takenScreenEnabled,
                config::setTakenScreenEnabled));
        this.addRenderableWidget(this.toggleButton(
                x,
                y + 72,
                SETTING_BUTTON_WIDTH,
                Component.translatable("button.dealt_damage_counter.show_taken_chat", onOff(config.takenChatEnabled())),
                config::takenChatEnabled,
                config::setTakenChatEnabled));
        this.addRenderableWidget(new HitIntervalSliderButton(
                x,
                y + 106,
                SETTING_BUTTON_WIDTH,
                22,
                "slider.dealt_damage_counter.taken_chat_interval",
                config::takenChatHitInterval,
                config::setTakenChatHitInterval,
                DealtDamageCounterClient::saveConfig,
                config.takenChatEnabled()));
    }

    /**
     * getter and setter are called at click time, so a flip always starts from the live config
     * value rather than the value shown when the button was built.
     */
    private TintedButton toggleButton(
            int x,
            int y,
            int buttonWidth,
            Component label,
            BooleanSupplier getter,
            Consumer<Boolean> setter) {
        TintedButton button = new TintedButton(
                x,
                y,
                buttonWidth,
                24,
                label,
                ignored -> {
                    // Flip, save, then rebuild so the new on/off text and any dependent slider
                    // state appear at once.
                    setter.accept(!getter.getAsBoolean());
                    DealtDamageCounterClient.saveConfig();
                    this.rebuildWidgets();
                },
                0xAA1A1E25,
                0xB84B535C,
                0x8811151B,
                0xB0313948,
                0xffffffff);
        button.setHoverFillEnabled(true);
        return button;
    }

    private void renderConsolePage(GuiGraphicsExtractor guiGraphics, int contentLeft, int panelTop) {
        DamageTracker tracker = DealtDamageCounterClient.tracker();
        // Frame left edge is recomputed from width because only panelTop is passed in.
        int frameX = (this.width - PANEL_WIDTH) / 2 + CONSOLE_FRAME_X_OFFSET;
        int frameY = panelTop + CONSOLE_FRAME_TOP;
        int frameWidth = CONSOLE_FRAME_WIDTH;
        int frameHeight = CONSOLE_FRAME_HEIGHT;
        int rowY = frameY + CONSOLE_TEXT_Y_OFFSET;

        List<DamageConsoleEntry> entries = tracker.consoleEntriesNewestFirst();
        int visibleRows = this.visibleConsoleRows();
        // With 176 / 13 = 13 visible rows and 20 entries, maxScroll is 7; clamping each frame
        // corrects an offset left too large after the list shrinks.
        int maxScroll = Math.max(0, entries.size() - visibleRows);
        this.consoleScroll = Math.max(0, Math.min(this.consoleScroll, maxScroll));

        Component consoleHeader = UiText.smooth(Component.translatable("section.dealt_damage_counter.console"));
        Component entriesHeader = UiText.smooth(Component.literal(
                "Entries: " + tracker.consoleEntryCount() + " / " + tracker.maxConsoleEntries()));

        // Centers the label in the 76-pixel left box; y = panelTop + 112 sits 8 pixels into the
        // 24-pixel box that starts at FRAME_TOP.
        guiGraphics.text(this.font, consoleHeader, frameX + (CONSOLE_HEADER_WIDTH - this.font.width(consoleHeader)) / 2,
                panelTop + 112, 0xffffffff, false);
        // Right box starts at frameX + 528 - 132 = frameX + 396, and the count text is centered
        // within its 132 pixels.
        guiGraphics.text(
                this.font,
                entriesHeader,
                frameX + frameWidth - ENTRIES_HEADER_WIDTH + (ENTRIES_HEADER_WIDTH - this.font.width(entriesHeader)) / 2,
                panelTop + 112,
                0xFFB2BAC8,
                false);

        // An empty console shows only the placeholder and the key hint, and returns before any
        // scissor is enabled.
        if (entries.isEmpty()) {
            guiGraphics.text(this.font,
                    UiText.smooth(Component.translatable("label.dealt_damage_counter.empty_console")),
                    frameX + CONSOLE_EMPTY_TEXT_X_OFFSET, rowY, 0xFF8D96A5, false);
            guiGraphics.text(
                    this.font,
                    UiText.smooth(Component.translatable(
                            "label.dealt_damage_counter.panel_key",
                            DealtDamageCounterClient.openPanelKey().getTranslatedKeyMessage())),
                    frameX + 236,
                    panelTop + CONSOLE_FRAME_TOP + CONSOLE_FRAME_HEIGHT + 15,
                    0xFF778090,
                    false);
            return;
        }

        // Clip region is the frame minus the inset, widened by 2 pixels on each side; the finally
        // block always disables it so later text is not clipped even if drawing a row throws.
        guiGraphics.enableScissor(frameX + CONSOLE_INSET - 2, frameY + CONSOLE_INSET - 2,
                frameX + frameWidth - CONSOLE_INSET + 2, frameY + frameHeight - CONSOLE_INSET + 2);
        try {
            // Row r shows entry r + consoleScroll; the second test stops early when fewer entries
            // remain than rows.
            for (int row = 0; row < visibleRows && row + this.consoleScroll < entries.size(); row++) {
                DamageConsoleEntry entry = entries.get(row + this.consoleScroll);
                // Dealt entries get one color and every other direction gets the other.
                int color = entry.direction() == DamageDirection.DEALT ? 0xFF7BE495 : 0xFFFF7272;
                // Rows are cut to 508 pixels (528 - 20) with an ellipsis, so long lines never run
                // past the frame.
                String line = this.trimToWidth(entry.line(), frameWidth - 20);
                guiGraphics.text(this.font, UiText.smoothSmall(Component.literal(line)), frameX + CONSOLE_TEXT_X_OFFSET,
                        rowY + row * CONSOLE_LINE_HEIGHT, color, false);
            }
        } finally {
            guiGraphics.disableScissor();
        }

        // Same key hint as the empty branch, drawn after the scissor is off so it is not clipped.
        guiGraphics.text(
                this.font,
                UiText.smooth(Component.translatable(
                        "label.dealt_damage_counter.panel_key",
                        DealtDamageCounterClient.openPanelKey().getTranslatedKeyMessage())),
                frameX + 236,
                panelTop + CONSOLE_FRAME_TOP + CONSOLE_FRAME_HEIGHT + 15,
                0xFF778090,
                false);
    }

    /**
     * Draws a one-pixel bordered box behind the reset button; its geometry repeats the button
     * placement from initConsolePage.
     */
    private void renderConsoleResetOverlay(GuiGraphicsExtractor guiGraphics, int frameX, int frameY, int frameWidth, int frameHeight,
            boolean consoleHasEntries) {
        int resetX = frameX + frameWidth - 78;
        int resetY = frameY + frameHeight - 32;
        int resetWidth = 72;
        int resetHeight = 26;
        if (!consoleHasEntries) {
            return;
        }

        RoundedUi.fillRoundedFrame(guiGraphics, resetX, resetY, resetWidth, resetHeight, 0xAA3A4556, 0xE011151B);
    }

    /**
     * Fills the console body and the two label boxes on the FRAME_TOP row, before widgets and text
     * are drawn.
     */
    private void renderConsoleFrames(GuiGraphicsExtractor guiGraphics, int panelLeft, int panelTop) {
        int frameX = panelLeft + CONSOLE_FRAME_X_OFFSET;
        int frameY = panelTop + CONSOLE_FRAME_TOP;
        int frameWidth = CONSOLE_FRAME_WIDTH;

        RoundedUi.fillRoundedRect(guiGraphics, frameX, frameY, frameWidth, CONSOLE_FRAME_HEIGHT, 0xA8101116);
        RoundedUi.fillRoundedRect(guiGraphics, frameX, panelTop + FRAME_TOP, CONSOLE_HEADER_WIDTH, 24, 0xA8101116);
        RoundedUi.fillRoundedRect(guiGraphics, frameX + frameWidth - ENTRIES_HEADER_WIDTH, panelTop + FRAME_TOP, ENTRIES_HEADER_WIDTH, 24,
                0xA8101116);
    }

    private int visibleConsoleRows() {
        // 176 / 13 = 13 rows; max keeps at least one row if the constants ever make the frame
        // shorter than a line.
        return Math.max(1, CONSOLE_FRAME_HEIGHT / CONSOLE_LINE_HEIGHT);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling is handled only over the console frame on the console page; everywhere else it
        // goes to the superclass.
        if (this.page == Page.CONSOLE && this.isInsideConsole(mouseX, mouseY)) {
            int visibleRows = this.visibleConsoleRows();
            int entryCount = DealtDamageCounterClient.tracker().consoleEntryCount();
            int maxScroll = Math.max(0, entryCount - visibleRows);
            // Each event moves three rows whatever its size; scrolling up (positive) lowers the
            // offset toward newer entries. With 20 entries and 13 rows, offset 6 plus one downward
            // step gives min(7, 9) = 7.
            this.consoleScroll = Math.max(0, Math.min(maxScroll, this.consoleScroll - (int) Math.signum(verticalAmount) * 3));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private boolean isInsideConsole(double mouseX, double mouseY) {
        int panelLeft = (this.width - PANEL_WIDTH) / 2;
        int panelTop = (this.height - PANEL_HEIGHT) / 2;
        int frameX = panelLeft + CONSOLE_FRAME_X_OFFSET;
        int frameY = panelTop + CONSOLE_FRAME_TOP;
        int frameWidth = CONSOLE_FRAME_WIDTH;
        // All four edges count as inside.
        return mouseX >= frameX && mouseX <= frameX + frameWidth && mouseY >= frameY && mouseY <= frameY + CONSOLE_FRAME_HEIGHT;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        int scanCode = event.scancode();
        // While capturing, every key is consumed: Escape cancels and restores the label, F2 and
        // Print Screen are ignored with capture left on, and any other key becomes the binding,
        // with its scancode.
        if (this.captureOpenPanelKey) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.captureOpenPanelKey = false;
                this.openPanelBindButton.setMessage(this.openPanelBindLabel());
                return true;
            }
            if (this.isBlockedKeyboardBind(keyCode)) {
                return true;
            }

            DealtDamageCounterClient.rebindOpenPanelKey(keyCode, scanCode, this.minecraft);
            this.captureOpenPanelKey = false;
            this.openPanelBindButton.setMessage(this.openPanelBindLabel());
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int button = event.button();
        // Left and right clicks are swallowed while capturing, which also keeps tabs and buttons
        // from reacting; middle and higher buttons become the binding.
        if (this.captureOpenPanelKey) {
            if (this.isBlockedMouseBind(button)) {
                return true;
            }
            if (this.isAllowedMouseBind(button)) {
                // Mouse buttons are bound through the MOUSE input type instead of the key-code
                // overload used in keyPressed.
                DealtDamageCounterClient.rebindOpenPanelKey(InputConstants.Type.MOUSE.getOrCreate(button), this.minecraft);
                this.captureOpenPanelKey = false;
                this.openPanelBindButton.setMessage(this.openPanelBindLabel());
                return true;
            }
        }
        // When no capture is active, clicks reach the widgets as usual.
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * These keys are refused as bindings and leave capture running.
     */
    private boolean isBlockedKeyboardBind(int keyCode) {
        return keyCode == GLFW.GLFW_KEY_F2
                || keyCode == GLFW.GLFW_KEY_PRINT_SCREEN;
    }

    private boolean isBlockedMouseBind(int button) {
        return button == GLFW.GLFW_MOUSE_BUTTON_LEFT
                || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT;
    }

    private boolean isAllowedMouseBind(int button) {
        // GLFW numbers left 0, right 1 and middle 2, so this accepts middle and every extra
        // button.
        return button >= GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Keeps Escape from closing the screen during capture; keyPressed uses Escape then to end
        // capture instead.
        return !this.captureOpenPanelKey;
    }

    /**
     * Centers the heading 22 and the subtitle 38 pixels below FRAME_TOP, above the toggles that
     * start at FRAME_TOP + 62.
     */
    private void renderSettingsPage(GuiGraphicsExtractor guiGraphics, int contentLeft, int panelTop, Component title, String subtitle) {
        int centerX = this.width / 2;
        Component smoothTitle = UiText.smooth(title);
        Component smoothSubtitle = UiText.smoothSmall(Component.literal(subtitle));
        guiGraphics.text(this.font, smoothTitle, centerX - this.font.width(smoothTitle) / 2, panelTop + FRAME_TOP + 22, 0xffffffff, false);
        guiGraphics.text(this.font, smoothSubtitle, centerX - this.font.width(smoothSubtitle) / 2, panelTop + FRAME_TOP + 38,
                0xFF8D96A5, false);
    }

    /**
     * Measures with the same smoothSmall styling used to draw a row so the check matches the drawn
     * width. When too wide, one trailing character is dropped per pass until text plus the
     * ellipsis fits; at worst only the ellipsis is returned.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (this.font.width(UiText.smoothSmall(Component.literal(text))) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        String current = text;
        while (!current.isEmpty() && this.font.width(UiText.smoothSmall(Component.literal(current + suffix))) > maxWidth) {
            current = current.substring(0, current.length() - 1);
        }
        return current + suffix;
    }

    private Component onOff(boolean enabled) {
        return Component.translatable(enabled ? "value.dealt_damage_counter.on" : "value.dealt_damage_counter.off");
    }

    /**
     * Shows the press-key prompt while capturing and the bound key's name otherwise, so callers
     * must reset the button message whenever the flag or the binding changes.
     */
    private Component openPanelBindLabel() {
        Component bind = this.captureOpenPanelKey
                ? Component.translatable("value.dealt_damage_counter.press_key")
                : DealtDamageCounterClient.openPanelKey().getTranslatedKeyMessage();
        return Component.translatable("button.dealt_damage_counter.panel_bind", bind);
    }

    /**
     * Declaration order matches the tab order built in init; each constant holds the translation
     * key for its tab label.
     */
    private enum Page {
        CONSOLE("tab.dealt_damage_counter.console"),
        DEALT("tab.dealt_damage_counter.dealt"),
        TAKEN("tab.dealt_damage_counter.taken");

        private final String translationKey;

        Page(String translationKey) {
            this.translationKey = translationKey;
        }

        private Component label() {
            return Component.translatable(this.translationKey);
        }
    }

}
