/*
 * The three arrays are parallel: a skin must sit at the same index in each one, or a screen would
 * show one skin and save another.
 */
package skindata;

import com.mods.mcpe.skins.minecraftpe.maps.R;

/**
 * The bundled skins, index for index: the grid shows skins, the 3D view and "add to the game" use
 * skinPreviewResIds, "save to gallery" writes skinResIds.
 */
public class SkinResources {
    public static int[] skins = {R.drawable.skin1, R.drawable.skin2};
    public static int[] skinPreviewResIds = {R.drawable.skin1, R.drawable.skin2};
    public static int[] skinResIds = {R.drawable.skin1, R.drawable.skin2};
}
