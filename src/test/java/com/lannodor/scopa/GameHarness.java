package com.lannodor.scopa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.android.AndroidLauncher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts AndroidLauncher under Robolectric and drives the game it built on the test thread, with
 * a do-nothing GL20 standing in for the device's renderer. Everything else is the app's own.
 */
public class GameHarness {

    public static final float FRAME = 1 / 30f;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final MyGdxGame game;

    private GameHarness() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        game = launcher.getMyGdxGame();
    }

    /** The launcher as Android starts it, before the game has a surface. */
    public static GameHarness launch() {
        return new GameHarness();
    }

    /** The launcher started and its game created on a 480x800 surface, showing the splash. */
    public static GameHarness start() {
        GameHarness harness = launch();
        Gdx.gl = Gdx.gl20 = nullGl();
        harness.setSurfaceSize(480, 800);
        harness.game.create();
        harness.game.resize(480, 800);
        return harness;
    }

    /** Started and stepped until the menu shows, its first-run privacy dialog accepted. */
    public static GameHarness startAtMenu() {
        GameHarness harness = start();
        harness.toMenu();
        Actor accept = harness.find(actor -> actor instanceof Label
                && ((Label) actor).getText().toString().equals(harness.bundle("accept")));
        if (accept != null) {
            harness.tap(accept);
            harness.run(1);
        }
        return harness;
    }

    /** Steps frames until the menu shows. */
    public void toMenu() {
        runUntil(() -> game.getScreen() instanceof com.lannodor.scopa.screen.MenuScreen, 60);
        frames(10);
    }

    /** One frame: Android's queued work, the launcher's posted runnables, then render. */
    public void frame(float delta) {
        shadowOf(Looper.getMainLooper()).idle();
        Array<Runnable> runnables = new Array<>();
        synchronized (launcher.getRunnables()) {
            runnables.addAll(launcher.getRunnables());
            launcher.getRunnables().clear();
        }
        for (Runnable runnable : runnables) {
            runnable.run();
        }
        setField("deltaTime", delta);
        game.render();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame(FRAME);
        }
    }

    /** Steps frames for the given game time. */
    public void run(float seconds) {
        frames(Math.round(seconds / FRAME));
    }

    /** Steps frames until the condition holds; fails after the given game seconds. */
    public void runUntil(BooleanSupplier condition, float seconds) {
        for (int i = 0; i < seconds / FRAME; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            frame(FRAME);
            if (i % 30 == 0) {
                // Downloads and asset loading happen on other threads.
                sleep(5);
            }
        }
        if (!condition.getAsBoolean()) {
            fail("condition not met after " + seconds + " s; screen " + game.getScreen());
        }
    }

    public Screen screen() {
        return game.getScreen();
    }

    public Stage stage() {
        return ((AbstractScreen) game.getScreen()).stage;
    }

    /** A touch down and up on the actor's centre, through the input processors of the screen. */
    public void tap(Actor actor) {
        assertNotNull("nothing to tap", actor);
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        frames(2);
    }

    /** Taps the button or label showing this text on the current screen. */
    public void tapText(String text) {
        Label label = label(text);
        assertNotNull("no text '" + text + "' on " + screen(), label);
        tap(label);
    }

    /** The label showing this text on the current screen, or null. */
    public Label label(String text) {
        return (Label) find(actor -> actor instanceof Label && ((Label) actor).getText().toString().equals(text));
    }

    /** The image showing this atlas region, or the button of this skin style, on the current screen. */
    public Actor named(String name) {
        Actor actor = find(a -> name.equals(name(a)));
        assertNotNull("nothing named " + name + " on " + screen(), actor);
        return actor;
    }

    /** The atlas region an image shows, or the skin style name of an image-only button. */
    public static String name(Actor actor) {
        if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
            TextureRegion region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
            return region instanceof TextureAtlas.AtlasRegion ? ((TextureAtlas.AtlasRegion) region).name : null;
        }
        if (actor instanceof Button && !(actor instanceof TextButton)) {
            String name = Assets.skin.find(((Button) actor).getStyle());
            return name != null ? name : Assets.popupsSkin.find(((Button) actor).getStyle());
        }
        return null;
    }

    /** Steps frames with real pauses while other threads work (downloads, timers), up to 20 s. */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            frame(FRAME);
            sleep(20);
        }
        assertTrue("not reached on " + screen(), condition.getAsBoolean());
    }

    public void back() {
        Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        frames(2);
    }

    /** The first visible actor on the current stage that matches, depth first. */
    public Actor find(Predicate<Actor> predicate) {
        return find(stage().getRoot(), predicate);
    }

    public <T extends Actor> T find(Class<T> type) {
        return type.cast(find(type::isInstance));
    }

    public String bundle(String key) {
        return ((AbstractScreen) game.getScreen()).myBundle.get(key);
    }

    public static Actor find(Group group, Predicate<Actor> predicate) {
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) {
                continue;
            }
            if (predicate.test(child)) {
                return child;
            }
            if (child instanceof Group) {
                Actor found = find((Group) child, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setSurfaceSize(int width, int height) {
        setField("width", width);
        setField("height", height);
    }

    private void setField(String name, Object value) {
        try {
            declaredField(Gdx.graphics, name).set(Gdx.graphics, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a field the object or one of its superclasses declares, private or not. */
    public static Object field(Object owner, String name) {
        try {
            return declaredField(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field declaredField(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A GL20 that draws nothing: shaders compile and link, every glGen* hands out a new id,
     * framebuffers are complete, every other query answers 0.
     */
    public static GL20 nullGl() {
        AtomicInteger ids = new AtomicInteger(1);
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                            IntBuffer buffer = (IntBuffer) args[1];
                            for (int i = 0; i < (Integer) args[0]; i++) {
                                buffer.put(buffer.position() + i, ids.getAndIncrement());
                            }
                            return null;
                        }
                        return method.getReturnType() == int.class ? ids.getAndIncrement() : null;
                    }
                    if (name.equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    }
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                        ((IntBuffer) args[2]).put(0, 1);
                        return null;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
    }
}
