/*
 * Holds one wallpaper group: a title, a quote, a preview file name and the wallpaper entries. The
 * constructor sets each final field, and the list is kept as passed.
 */
package app.data;

import java.util.List;

public class WallpaperData {
    public final String title;
    public final String quote;
    public final String fileName;
    public final List<String> wallpapers;

    public WallpaperData(String title, String quote, String fileName, List<String> wallpapers) {
        this.title = title;
        this.quote = quote;
        this.fileName = fileName;
        this.wallpapers = wallpapers;
    }
}
