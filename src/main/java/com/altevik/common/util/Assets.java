/*
 * Keeps the game's sounds, atlases, skins and fonts in static fields backed by one libGDX
 * AssetManager, reached through the singleton instance. load creates the manager, registers
 * loaders for resolution-dependent textures and FreeType fonts, and queues sounds, atlases, fonts
 * and skins. The caller then drives loading with update or finishLoading, and calls init to copy
 * each finished asset into its static field. loadNewDeck swaps deck atlases by unloading every
 * known deck and loading the preferred one synchronously. dispose releases the cached assets and
 * clears the manager.
 */
package com.altevik.common.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.altevik.common.api.DownloadInterface;
import com.altevik.common.api.PreferencesInt;

import java.io.File;

public class Assets implements Disposable, AssetErrorListener {

    public static final String TAG = Assets.class.getSimpleName();

    public static final String GAME_ATLAS = "data/gamedata.atlas";
    public static final String UI_SKIN_ATLAS = "skin/uiskin.atlas";
    public static final String UI_SKIN = "skin/uiskin.json";
    public static final String POPUPS_ATLAS = "data/popups.atlas";
    public static final String POPUPS_SKIN = "data/popups.json";
    public static final String PLUS_ATLAS = "data/plus.atlas";

    public static final String TIC_SOUND = "sound/tic.wav";
    public static final String DEAL_SOUND = "sound/deal.wav";
    public static final String PLING_SOUND = "sound/pling.wav";
    public static final String N_DECK_ATLAS = "deck/n_deck.atlas";
    public static final String F_DECK_ATLAS = "deck/f_deck.atlas";
    public static final String P_DECK_ATLAS = "deck/p_deck.atlas";
    public static final String S_DECK_ATLAS = "deck/s_deck.atlas";

    /**
     * Created eagerly when the class loads. Most loading methods are static and work on the shared
     * assetManager, which is null until load or loadNewDeck creates it.
     */
    public static final Assets instance = new Assets();
    public static Skin skin;
    public static Skin popupsSkin;
    public static Sound tic;
    public static Sound deal;
    public static Sound pling;
    public static AssetManager assetManager;
    public static TextureAtlas uiskinAtlas;
    public static TextureAtlas popupsAtlas;
    public static TextureAtlas gameAtlas;
    public static TextureAtlas plusAtlas;

    // Labels fonts
    private Array<String> fontsNames;
    private FreeTypeFontGeneratorLoader freeTypeFontGeneratorLoader;
    private FreetypeFontLoader freetypeFontLoader;

    // singleton: prevents instantiation from other classes
    private Assets() {
    }

    public void load(FileHandleResolver resolver) {
        // The second argument registers libGDX's default loaders. The setLoader calls below then
        // replace the texture loader and add the FreeType ones.
        assetManager = new AssetManager(resolver, true);
        assetManager.setErrorListener(this);

        // Loader Textures
        ResolutionFileResolver.Resolution[] resolutions = {
                new ResolutionFileResolver.Resolution(480, 800, "800x480"),
                new ResolutionFileResolver.Resolution(1080, 1920, "1080x1920")};

        // Textures, including the page textures that atlases load as dependencies, are resolved
        // through this resolver. It chooses one of the two listed resolutions from the screen size
        // and looks in the folder named after it.
        ResolutionFileResolver resolutionResolver = new ResolutionFileResolver(
                new InternalFileHandleResolver(), resolutions);
        assetManager.setLoader(Texture.class, new TextureLoader(resolutionResolver));

        // Load some default fonts
        freeTypeFontGeneratorLoader = new FreeTypeFontGeneratorLoader(new InternalFileHandleResolver());
        freetypeFontLoader = new FreetypeFontLoader(new InternalFileHandleResolver());
        assetManager.setLoader(FreeTypeFontGenerator.class, freeTypeFontGeneratorLoader);
        // Only BitmapFont paths ending in ".ttf" go to the FreeType loader, so other font files
        // keep the default loader.
        assetManager.setLoader(BitmapFont.class, ".ttf", freetypeFontLoader);

        // load sounds
        assetManager.load(TIC_SOUND, Sound.class);
        assetManager.load(DEAL_SOUND, Sound.class);
        assetManager.load(PLING_SOUND, Sound.class);

        // load texture atlases
        assetManager.load(GAME_ATLAS, TextureAtlas.class);
        assetManager.load(UI_SKIN_ATLAS, TextureAtlas.class);
        assetManager.load(POPUPS_ATLAS, TextureAtlas.class);
        assetManager.load(PLUS_ATLAS, TextureAtlas.class);

        // fonts loader
        Array<String> fontNames = getFontList();
        loadFonts(fontNames);

        // queue the skins
        ObjectMap<String, Object> params = getSkinsParam();
        loadSkins(params);
    }

    /**
     * Loads both skins synchronously and assigns skin and popupsSkin without waiting for init. It
     * needs assetManager to exist already, and finishLoading also completes every other queued
     * asset.
     */
    public static void forceLoadSkins() {
        Array<String> fontNames = getFontList();
        loadFonts(fontNames);

        SkinLoader.SkinParameter params = new SkinLoader.SkinParameter(Assets.getSkinsParam());
        assetManager.load(UI_SKIN, Skin.class, params);
        assetManager.load(POPUPS_SKIN, Skin.class, params);

        assetManager.finishLoading();

        skin = assetManager.get(UI_SKIN);
        popupsSkin = assetManager.get(POPUPS_SKIN);
    }

    /**
     * Only queues the skins. skin and popupsSkin are set later by init once the manager has
     * finished them.
     */
    public void loadSkins(ObjectMap<String, Object> params) {
        SkinLoader.SkinParameter par = new SkinLoader.SkinParameter(params);
        assetManager.load(UI_SKIN, Skin.class, par);
        assetManager.load(POPUPS_SKIN, Skin.class, par);
    }

    /**
     * For example, "x" queues "data/x.atlas". getExtraAtlas must be given the same name to find
     * it.
     */
    public void loadExtraAtlas(String atlasToLoad) {
        assetManager.load("data/" + atlasToLoad + ".atlas", TextureAtlas.class);
    }

    /**
     * Returns null and logs until the queued atlas has finished loading. It does not wait for it.
     */
    public TextureAtlas getExtraAtlas(String atlasToLoad) {
        if (assetManager.isLoaded("data/" + atlasToLoad + ".atlas")) {
            return assetManager.get("data/" + atlasToLoad + ".atlas");
        } else {
            Gdx.app.error(TAG, atlasToLoad + " was not loaded properly - getting null");
            return null;
        }
    }

    /**
     * Each field is set only if its asset has finished loading, so calling this early leaves the
     * rest unchanged (null at first). It can be called again after more loading.
     */
    public void init() {
        if (assetManager.isLoaded(TIC_SOUND))
            tic = assetManager.get(TIC_SOUND);
        if (assetManager.isLoaded(DEAL_SOUND))
            deal = assetManager.get(DEAL_SOUND);
        if (assetManager.isLoaded(PLING_SOUND))
            pling = assetManager.get(PLING_SOUND);

        if (assetManager.isLoaded(UI_SKIN_ATLAS))
            uiskinAtlas = assetManager.get(UI_SKIN_ATLAS);
        if (assetManager.isLoaded(GAME_ATLAS))
            gameAtlas = assetManager.get(GAME_ATLAS);
        if (assetManager.isLoaded(POPUPS_ATLAS))
            popupsAtlas = assetManager.get(POPUPS_ATLAS);
        if (assetManager.isLoaded(PLUS_ATLAS))
            plusAtlas = assetManager.get(PLUS_ATLAS);

        if (assetManager.isLoaded(UI_SKIN))
            skin = assetManager.get(UI_SKIN);
        if (assetManager.isLoaded(POPUPS_SKIN))
            popupsSkin = assetManager.get(POPUPS_SKIN);
    }

    /**
     * For example, "Bold25" gives style "Bold" and size 25, is stored under the key
     * "font_25_Bold.ttf" and is generated from "fonts/Quicksand-Bold.ttf". A name shorter than two
     * characters throws StringIndexOutOfBoundsException, and a non-numeric ending throws
     * NumberFormatException.
     */
    public static void loadFonts(Array<String> fontNames) {
        for (int i = 0; i < fontNames.size; i++) {
            String name = fontNames.get(i);

            // entries are "<style><two-digit size>", e.g. "Regular20"
            String fontName = name.substring(0, name.length() - 2);
            Integer fontSize = Integer.valueOf(name.substring(name.length() - 2));

            String fileName = "font_" + fontSize + "_" + fontName + ".ttf";
            loadFreeTypeFont(fileName, fontName, fontSize);
        }
    }

    /**
     * path is only the manager's key for the generated font. The real source file is fontFileName,
     * which the FreeType loader loads as a generator dependency.
     */
    private static void loadFreeTypeFont(String path, String name, int size) {
        String fileName = "fonts/Quicksand-" + name + ".ttf";
        FreetypeFontLoader.FreeTypeFontLoaderParameter param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        param.fontFileName = fileName;
        // Linear filtering on both min and mag keeps glyphs smooth when the font is drawn scaled.
        param.fontParameters.size = size;
        param.fontParameters.minFilter = Texture.TextureFilter.Linear;
        param.fontParameters.magFilter = Texture.TextureFilter.Linear;

        assetManager.load(path, BitmapFont.class, param);
    }

    /**
     * Builds the same key as loadFonts, so getFont("Regular", 20) looks up "font_20_Regular.ttf".
     * It returns null, after logging, if that font did not load.
     */
    public static BitmapFont getFont(String fontName, int fontSize) {
        String fileName = "font_" + fontSize + "_" + fontName + ".ttf";
        assetManager.finishLoadingAsset(fileName); // does nothing if font loaded already
        if (assetManager.isLoaded(fileName))
            return assetManager.get(fileName, BitmapFont.class);
        else {
            Gdx.app.error(TAG, fileName + " was not loaded properly - getting null");
            return null;
        }
    }

    public static void forceLoadAtlas(String path) {
        assetManager.load(path, TextureAtlas.class);
        // finishLoading waits for every queued asset, not just this atlas.
        assetManager.finishLoading();
    }

    /**
     * The key is the platform path of the File, so later get and isLoaded calls must use that
     * exact string.
     */
    public void loadAtlas(File pathFile) {
        String path = pathFile.getPath();
        assetManager.load(path, TextureAtlas.class);
    }

    /**
     * The texture is created outside the manager, so clear and dispose here never free it. Whoever
     * holds the image must dispose the texture.
     */
    public static Image loadImage(FileHandle dir) {
        Texture texture = new Texture(dir);
        return new Image(texture);
    }

    public void finishLoading() {
        assetManager.finishLoading();
    }

    /**
     * Advances loading by one step and returns true once every queued asset has loaded, so it is
     * meant to be called repeatedly, for example once per frame.
     */
    public boolean update() {
        return assetManager.update();
    }

    /**
     * Unloads every built-in and downloaded deck atlas, then loads the preferred deck
     * synchronously. A name ending in "_deck" is looked up under deck/. Any other name is a
     * downloaded deck loaded from <name>.atlas if its file exists; otherwise the default deck is
     * loaded. A default manager is created if load was never called.
     */
    public void loadNewDeck(PreferencesInt pref, DownloadInterface download) {
        if (Assets.assetManager == null) {
            Assets.assetManager = new AssetManager();
        }
        // Stays the default unless the preferred deck resolves to another path below.
        String deckAtlasPath = N_DECK_ATLAS;
        if (Assets.assetManager.isLoaded(N_DECK_ATLAS))
            Assets.assetManager.unload(N_DECK_ATLAS);
        if (Assets.assetManager.isLoaded(F_DECK_ATLAS))
            Assets.assetManager.unload(F_DECK_ATLAS);
        if (Assets.assetManager.isLoaded(P_DECK_ATLAS))
            Assets.assetManager.unload(P_DECK_ATLAS);
        if (Assets.assetManager.isLoaded(S_DECK_ATLAS))
            Assets.assetManager.unload(S_DECK_ATLAS);
        // Downloaded deck atlases are recognised only by their key: one that contains "plusdeck_"
        // and ends in ".atlas".
        for (String name : Assets.assetManager.getAssetNames())
            if (name.contains("plusdeck_") && name.endsWith(".atlas"))
                Assets.assetManager.unload(name);

        // For example, a preferred deck "n_deck" becomes "deck/n_deck.atlas".
        if (pref.getPreferedDeck().endsWith("_deck")) {
            deckAtlasPath = "deck/" + pref.getPreferedDeck() + ".atlas";
        } else {
            if (download.retrieveDeckAtlasFile(pref.getPreferedDeck()).exists()) {
                // The key has no directory prefix, so the manager's resolver decides where the
                // downloaded file is read from.
                deckAtlasPath = pref.getPreferedDeck() + ".atlas";
            } else {
                Gdx.app.error(TAG, "PlusDeck in preferences but the file " + pref.getPreferedDeck()
                        + ".atlas does not exists, loading default deck...");
            }
        }
        Assets.assetManager.load(deckAtlasPath, TextureAtlas.class);
        // Blocks until this atlas is loaded, so getDeck can be called with the same path straight
        // after.
        Assets.assetManager.finishLoadingAsset(deckAtlasPath);
    }

    /**
     * The argument must be the full atlas path. AssetManager.get throws when the asset is not
     * loaded, and that case is turned into a logged null.
     */
    public TextureAtlas getDeck(String deck) {
        try {
            return assetManager.get(deck, TextureAtlas.class);
        } catch (RuntimeException e) {
            Gdx.app.error(TAG, "getDeck() error for " + deck);
            return null;
        }
    }

    /**
     * Checks only the built-in location under deck/, so a downloaded deck counts as not loaded
     * here. isPlusDeckLoaded checks those instead.
     */
    public boolean isDeckLoaded(PreferencesInt pref) {
        return assetManager.isLoaded("deck/" + pref.getPreferedDeck() + ".atlas");
    }

    /**
     * For example, directory "d" with preferred deck "p" checks the key "d/p.atlas".
     */
    public boolean isPlusDeckLoaded(String path, PreferencesInt pref) {
        return assetManager.isLoaded(path + "/" + pref.getPreferedDeck() + ".atlas");
    }

    /**
     * Because this listener is registered in load, the manager reports a failed asset here instead
     * of throwing from update, and loading carries on without that asset.
     */
    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        Gdx.app.error(TAG,
                "Couldn't load asset '" + asset.fileName + "'", throwable);
    }

    /**
     * Sounds and atlases are disposed directly. Fonts are first removed from both skins, because
     * Skin.dispose disposes its resources and the fonts belong to the manager, which frees them in
     * clear. Any exception, such as a field that was never set, is logged and skips all the
     * remaining steps.
     */
    @Override
    public void dispose() {
        Gdx.app.log(TAG, "disposing skins");
        try {
            tic.dispose();
            deal.dispose();
            uiskinAtlas.dispose();
            popupsAtlas.dispose();
            gameAtlas.dispose();
            plusAtlas.dispose();

            // remove fonts from the skins until none are left
            ObjectMap<String, BitmapFont> fonts;
            fonts = skin.getAll(BitmapFont.class);
            // Each pass takes a fresh iterator and removes the first font key from the skin, so
            // the loop ends once removals have emptied the skin's font map.
            while (fonts.iterator().hasNext)
                skin.remove(fonts.iterator().next().key, BitmapFont.class);

            fonts = popupsSkin.getAll(BitmapFont.class);
            while (fonts.iterator().hasNext)
                popupsSkin.remove(fonts.iterator().next().key, BitmapFont.class);

            skin.dispose();
            popupsSkin.dispose();
            assetManager.clear();
            // getLoadedAssets returns a count, expected to be zero after clear.
            Gdx.app.log(TAG, "there are " + assetManager.getLoadedAssets() + " assets still loaded");
        } catch (RuntimeException e) {
            Gdx.app.error(TAG, "dispose() -- " + e.toString(), e);
        }
    }

    /**
     * Eight entries, each a style followed by a two-digit size. getSkinsParam asks for exactly
     * these combinations, so changing one here means changing it there too.
     */
    public static Array<String> getFontList() {
        Array<String> fontNames = new Array<String>();
        fontNames.add("Regular20");
        fontNames.add("Regular22");
        fontNames.add("Regular25");
        fontNames.add("Bold25");
        fontNames.add("Regular28");
        fontNames.add("Regular32");
        fontNames.add("Medium30");
        fontNames.add("Medium28");
        return fontNames;
    }

    /**
     * The keys are the resource names the skin JSON files can refer to, such as "base-font". A
     * font that failed to load is stored as a null value.
     */
    public static ObjectMap<String, Object> getSkinsParam() {
        ObjectMap<String, Object> params = new ObjectMap<String, Object>();
        BitmapFont base_font = Assets.getFont("Regular", 20);
        BitmapFont medium_font = Assets.getFont("Regular", 22);
        BitmapFont font25 = Assets.getFont("Regular", 25);
        BitmapFont font25bold = Assets.getFont("Bold", 25);
        BitmapFont font28 = Assets.getFont("Regular", 28);
        BitmapFont big_font = Assets.getFont("Regular", 32);
        BitmapFont button_30 = Assets.getFont("Medium", 30);
        BitmapFont buttonFont28 = Assets.getFont("Medium", 28);
        params.put("base-font", base_font);
        params.put("medium-font", medium_font);
        params.put("25_font", font25);
        params.put("25_bold", font25bold);
        params.put("28_font", font28);
        params.put("big-font", big_font);
        params.put("button_30", button_30);
        params.put("button_28", buttonFont28);
        return params;
    }
}
