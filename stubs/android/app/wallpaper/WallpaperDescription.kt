// Stands in for Android 16's android.app.wallpaper.WallpaperDescription, which SDK 35's android-all
// lacks but Robolectric 4.18.1's ShadowWallpaperManager names in its methods: without the class,
// WallpaperManager cannot load under Robolectric. Nothing here uses it.
package android.app.wallpaper

class WallpaperDescription
