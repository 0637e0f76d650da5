// Stand-in for the game client (Minecraft 26.1). It holds the player, the level, the font, the
// options and the open screen, and does the game's part for the mod: it runs the tasks handed to the
// game thread, ticks, stops, draws a frame and delivers key presses and mouse input.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    /** The GUI size of the window. */
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;
    private static final float EYE_HEIGHT = 1.62F;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options(FabricLoader.getInstance().getGameDir());
    private final SoundManager soundManager = new SoundManager();
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;
    /** The game thread is the one that made the client. */
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == this.gameThread;
    }

    /** Hands a task to the game thread, which runs it before its next tick. */
    public void execute(Runnable task) {
        this.tasks.add(task);
    }

    public void tick() {
        Runnable task;
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public void stop() {
        for (ClientLifecycleEvents.ClientStopping listener : ClientLifecycleEvents.CLIENT_STOPPING.listeners()) {
            listener.onClientStopping(this);
        }
    }

    /** Draws a frame: the level from the player's eyes, then the HUD, then the open screen. */
    public Frame renderFrame() {
        MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        if (this.level != null && this.player != null) {
            LevelRenderState state = new LevelRenderState();
            state.cameraRenderState.pos = new Vec3(this.player.getX(), this.player.getY() + EYE_HEIGHT, this.player.getZ());
            LevelRenderContext context = new LevelRenderContext(new PoseStack(), bufferSource, state);
            for (LevelRenderEvents.CollectSubmits listener : LevelRenderEvents.COLLECT_SUBMITS.listeners()) {
                listener.collectSubmits(context);
            }
            for (HudElement element : HudElementRegistry.elements()) {
                element.extractRenderState(gui, runsNormally -> 0.0F);
            }
        }
        if (this.screen != null) {
            this.screen.extractRenderState(gui, (int) this.mouseX, (int) this.mouseY, 0.0F);
        }
        return new Frame(bufferSource, gui);
    }

    /** A key press: to the open screen, or with none open, to the key mappings. */
    public void pressKey(int key) {
        if (this.screen != null) {
            this.screen.keyPressed(new KeyEvent(key, 0, 0));
        } else {
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        }
    }

    public void mousePress(double x, double y, int button) {
        this.mouseX = x;
        this.mouseY = y;
        this.heldButton = button;
        if (this.screen != null) {
            this.screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        } else {
            KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
        }
    }

    public void mouseRelease(double x, double y, int button) {
        this.heldButton = -1;
        if (this.screen != null) {
            this.screen.mouseReleased(new MouseButtonEvent(x, y, button));
        }
    }

    /** Moves the pointer; with a button held, the open screen sees a drag. */
    public void mouseMove(double x, double y) {
        double dragX = x - this.mouseX;
        double dragY = y - this.mouseY;
        this.mouseX = x;
        this.mouseY = y;
        if (this.screen != null) {
            this.screen.mouseMoved(x, y);
            if (this.heldButton >= 0) {
                this.screen.mouseDragged(new MouseButtonEvent(x, y, this.heldButton), dragX, dragY);
            }
        }
    }

    public void mouseScroll(double x, double y, double amount) {
        if (this.screen != null) {
            this.screen.mouseScrolled(x, y, 0.0D, amount);
        }
    }

    /** What a frame drew: text in the level, and the GUI's text and fills. */
    public record Frame(MultiBufferSource.BufferSource level, GuiGraphicsExtractor gui) {
    }
}
