/*
 * Resolves asset file names for the libGDX loaders. Names containing "plusdeck_" always resolve to
 * local storage; other names use local storage when the file exists there and fall back to the
 * internal assets otherwise.
 */
package com.lannodor.scopa.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.lannodor.scopa.MyGdxGame;

public class MyFileHandleResolver implements FileHandleResolver {

    public MyFileHandleResolver() {

    }

    @Override
    public FileHandle resolve(String fileName) {
        // There is no internal fallback here, so such a file resolves to a local handle even when
        // it does not exist.
        if (fileName.contains("plusdeck_")) {
            MyGdxGame.log("MyFileHandleResolver", "LOCAL FILEHANDLERESOLVER for plusdeck " + fileName);
            return Gdx.files.local(fileName);
        }
        FileHandle local = Gdx.files.local(fileName);
        if (local.exists()) {
            MyGdxGame.log("MyFileHandleResolver", "LOCAL FILEHANDLERESOLVER for " + fileName);
            return local;
        }
        MyGdxGame.log("MyFileHandleResolver", "INTERNAL FILEHANDLERESOLVER for " + fileName);
        return Gdx.files.internal(fileName);
    }
}
