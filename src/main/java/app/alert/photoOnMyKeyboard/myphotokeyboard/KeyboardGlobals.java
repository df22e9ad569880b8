package app.alert.photoOnMyKeyboard.myphotokeyboard;

/**
 * The keyboard panels read AppConfig's fields through this class (static imports); it adds the
 * sticker pack that the sticker panel shows.
 */
public class KeyboardGlobals extends AppConfig {
    public static String selectedStickerName = "";
}
