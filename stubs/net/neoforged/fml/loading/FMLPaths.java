// Stand-in for NeoForge FML's FMLPaths, which cannot be had here: the game directory is the working
// directory unless the host calls loadAbsolutePaths.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    public static void loadAbsolutePaths(Path rootPath) {
        GAMEDIR.path = rootPath.toAbsolutePath();
    }

    public Path get() {
        return path;
    }
}
