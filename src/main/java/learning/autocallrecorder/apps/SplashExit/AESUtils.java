package learning.autocallrecorder.apps.SplashExit;

/**
 * The code hides its addresses and list names behind this call. They are not decoded here: decrypt
 * hands its argument back unchanged, so the values it is given are used as they are (plain
 * settings in S_Globals, the hex literals as opaque list names).
 */
public class AESUtils {
    public static String decrypt(String value) {
        return value;
    }
}
