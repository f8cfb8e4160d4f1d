/*
 * A base libGDX screen that builds a Stage on an ExtendViewport of 480x800 world units. Screen
 * content goes in a root group, drawn above an optional full-screen background image. It also
 * loads a message bundle for the language the subclass names and routes input through a
 * multiplexer, where the subclass's processor sees each event before the stage. The constructor
 * calls the abstract hooks, so they run before the subclass constructor body and must not depend
 * on fields that body assigns. resize keeps the root group centred and sets the scale used by
 * scaledDimension. The asset getters load atlases and skins into the shared Assets on first use.
 */
package com.altevik.common;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.altevik.common.api.PreferencesInt;
import com.altevik.common.enums.SoundType;
import com.altevik.common.util.Assets;

import java.util.Locale;

public abstract class AbstractScreen implements Screen {
    public static String TAG = AbstractScreen.class.getSimpleName();
    public static float TARGET_HEIGHT = 800;
    public static float TARGET_WIDTH = 480;
    /**
     * Computed once when the class initialises, as 480 / 800 = 0.6; later writes to the non-final
     * TARGET_WIDTH or TARGET_HEIGHT do not change it.
     */
    private static final float ASPECT_RATIO = TARGET_WIDTH / TARGET_HEIGHT;
    public float scale = 1;

    Group rootGroup;
    public I18NBundle myBundle;
    public Game game;
    protected InputProcessor inputProcessor;
    protected Table table;
    public Stage stage;
    protected boolean playerLogged = false;
    private OrthographicCamera camera;
    private boolean isDisposed;
    SpriteBatch batch;
    protected Locale locale;
    float originY;
    protected PreferencesInt preferences;

    public AbstractScreen(Game game) {
        this.game = game;
        // Fetched first because playSound and the back button read preferences.
        preferences = getPreferences();
        rootGroup = new Group();
        rootGroup.setName("rootGroup");
        rootGroup.setDebug(true);
        rootGroup.setOriginY(getOriginY());

        createStage();

        // A null background skips this block. The image is added before rootGroup, so the stage
        // draws it behind all screen content.
        if (getBackgroundImage() != null) {
            Image backgroundImage = getBackgroundImage();
            backgroundImage.setName("backgroundImage");
            backgroundImage.setFillParent(true);
            backgroundImage.setZIndex(0);
            stage.addActor(backgroundImage);
        }
        stage.addActor(rootGroup);

        // load language
        FileHandle baseFileHandle = Gdx.files.internal("i18n/myBundle");
        // I18NBundle picks the i18n/myBundle properties file that matches this locale, falling
        // back to more general ones.
        String lang = getLanguageName();
        locale = new Locale(lang);
        myBundle = I18NBundle.createBundle(baseFileHandle, locale);

        // The hook must assign inputProcessor before it is added below. The multiplexer passes an
        // event to the stage only when this processor does not report it as handled.
        createInputProcessor();
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(inputProcessor);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    private void createStage() {
        camera = new OrthographicCamera();
        batch = new SpriteBatch();
        // ExtendViewport keeps at least 480x800 world units visible and extends the world along
        // one axis to fill other aspect ratios.
        Viewport viewport = new ExtendViewport(TARGET_WIDTH, TARGET_HEIGHT, camera);
        stage = new Stage(viewport, batch);
        // Catching the back key sends it to the input processors instead of leaving it to the
        // system.
        Gdx.input.setCatchBackKey(true);
    }

    public Group getRootGroup() {
        return rootGroup;
    }

    /**
     * Null actors are ignored.
     */
    protected void addActor(Actor actor) {
        if (actor != null)
            rootGroup.addActor(actor);
    }


    /**
     * If the atlas is not loaded yet, it is loaded synchronously on first request.
     */
    public TextureAtlas getGameTextureAtlas() {
        if (Assets.gameAtlas == null)
            Assets.forceLoadAtlas(Assets.GAME_ATLAS);
        return Assets.gameAtlas;
    }

    protected TextureAtlas getGameUiSkinTextureAtlas() {
        if (Assets.uiskinAtlas == null)
            Assets.forceLoadAtlas(Assets.UI_SKIN_ATLAS);
        return Assets.uiskinAtlas;
    }

    /**
     * forceLoadSkins runs when the skin is null or when either the UI or the popups skin is not
     * loaded in the asset manager. Each check can trigger it again.
     */
    protected Skin getSkin() {
        if (Assets.skin == null) {
            Assets.forceLoadSkins();
        }
        if (!Assets.assetManager.isLoaded(Assets.UI_SKIN)) {
            Assets.forceLoadSkins();
        }
        if (!Assets.assetManager.isLoaded(Assets.POPUPS_SKIN)) {
            Assets.forceLoadSkins();
        }

        return Assets.skin;
    }

    /**
     * Runs the same three load checks as getSkin but returns the popups skin.
     */
    public Skin getPopupsSkin() {
        if (Assets.skin == null) {
            Assets.forceLoadSkins();
        }
        if (!Assets.assetManager.isLoaded(Assets.UI_SKIN)) {
            Assets.forceLoadSkins();
        }
        if (!Assets.assetManager.isLoaded(Assets.POPUPS_SKIN)) {
            Assets.forceLoadSkins();

        }
        return Assets.popupsSkin;
    }

    /**
     * Replaces the global input routing. The inputProcessor field keeps its old value, so the iOS
     * back button still sends BACK to the processor from createInputProcessor.
     */
    public void updateInputProcessor(InputProcessor updatedInputProcessor) {
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(updatedInputProcessor);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * The button is placed at x, y in rootGroup coordinates with a fixed 55x55 size. It reads the
     * style "iosback" from Assets.skin directly, so that skin must already be loaded.
     */
    public void addIosBackButton(float x, float y) {
        Button backBut = new Button(Assets.skin, "iosback");
        backBut.setBounds(x, y, 55f, 55f);
        backBut.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                if (preferences.isSoundEnabled()) Assets.tic.play();
                // Simulates a BACK key press so the screen's own back handling runs.
                if (inputProcessor != null) inputProcessor.keyDown(Input.Keys.BACK);
            }
        });
        rootGroup.addActor(backBut);
    }

    /**
     * The flag makes repeated dispose calls dispose the stage and this screen's own batch only once.
     */
    @Override
    public void dispose() {
        if (!isDisposed) {
            isDisposed = true;
            stage.dispose();
            batch.dispose();
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black each frame before the stage draws.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stage != null) {
            stage.act(delta);
            stage.draw();
        }
    }

    /**
     * On screens wider than 0.6, scale becomes height / 800 and rootGroup is centred in world
     * units. For example, 1200x1000 gives scale 1.25 and x = (1200 - 600) / 2 / 1.25 = 240. On
     * narrower screens scale and x keep their previous values.
     */
    @Override
    public void resize(int width, int height) {
        // Both values are cast to float so the ratio is not truncated by integer division.
        float screenRatio = (float) width / (float) height;
        // Passing true recentres the camera on the world.
        stage.getViewport().update(width, height, true);

        if (screenRatio > ASPECT_RATIO) {
            scale = height / TARGET_HEIGHT;
            rootGroup.setPosition((width - TARGET_WIDTH * scale) / 2 / scale, getOriginY());
        } else {
            // Only y is refreshed from getOriginY; x stays where the last wide resize put it.
            rootGroup.setPosition(rootGroup.getX(), getOriginY());
        }
    }

    /**
     * Plays only when sound is enabled and the matching sound is loaded. Constants without a case
     * here play nothing.
     */
    public void playSound(SoundType soundName){

        if (preferences.isSoundEnabled()){
            switch (soundName){
                case TIC:
                    if (Assets.tic!=null)
                        Assets.tic.play();
                    break;
                case DEAL:
                    if (Assets.deal!=null)
                        Assets.deal.play();
                    break;
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    /**
     * Uses the scale set by the last wide resize, or 1 if there has been none.
     */
    public float scaledDimension(int dimension) {
        return dimension * scale;
    }

    public abstract PreferencesInt getPreferences();

    public abstract String getLanguageName();

    public abstract void createInputProcessor();

    public abstract Image getBackgroundImage();

    public abstract float getOriginY();
}
